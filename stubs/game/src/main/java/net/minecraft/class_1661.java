// Stand-in for Minecraft's PlayerInventory: 36 slots, 0..8 the hotbar and 9..35 the main grid.
package net.minecraft;

public class class_1661 implements class_1263 {
	public final class_1657 field_7546;
	private final class_2371<class_1799> main = class_2371.method_10213(36, class_1799.field_8037);

	public class_1661(class_1657 player) {
		this.field_7546 = player;
	}

	@Override
	public int method_5439() {
		return main.size();
	}

	@Override
	public boolean method_5442() {
		return main.stream().allMatch(class_1799::method_7960);
	}

	@Override
	public class_1799 method_5438(int slot) {
		return slot >= 0 && slot < main.size() ? main.get(slot) : class_1799.field_8037;
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		return class_1262.method_5430(main, slot, amount);
	}

	@Override
	public class_1799 method_5441(int slot) {
		return class_1262.method_5428(main, slot);
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		main.set(slot, stack);
	}

	@Override
	public void method_5431() {
	}

	@Override
	public boolean method_5443(class_1657 player) {
		return player == field_7546;
	}

	@Override
	public void method_5448() {
		main.clear();
	}

	/** Puts the stack into matching stacks, then empty slots; what does not fit stays in it. */
	public boolean method_7394(class_1799 stack) {
		for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
			for (int slot = 0; slot < main.size() && !stack.method_7960(); slot++) {
				class_1799 current = main.get(slot);
				if (pass == 0 && !current.method_7960() && class_1799.method_31577(current, stack)) {
					int moved = Math.min(stack.method_7947(), current.method_7914() - current.method_7947());
					if (moved > 0) {
						current.method_7933(moved);
						stack.method_7934(moved);
					}
				} else if (pass == 1 && current.method_7960()) {
					main.set(slot, stack.method_7971(Math.min(stack.method_7947(), stack.method_7914())));
				}
			}
		}
		return stack.method_7960();
	}
}
