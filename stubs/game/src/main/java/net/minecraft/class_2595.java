// Stand-in for Minecraft's ChestBlockEntity: 27 slots.
package net.minecraft;

public class class_2595 extends class_2621 {
	private final class_2371<class_1799> inventory = class_2371.method_10213(27, class_1799.field_8037);

	public class_2595(class_2338 pos, class_2680 state) {
		super(class_2591.field_11914, pos, state);
	}

	@Override
	protected class_2561 method_17823() {
		return class_2561.method_43471("container.chest");
	}

	@Override
	public int method_5439() {
		return 27;
	}

	/**
	 * Unlike Minecraft, slot methods here never unpack a pending loot table first.
	 */
	@Override
	public boolean method_5442() {
		return inventory.stream().allMatch(class_1799::method_7960);
	}

	@Override
	public class_1799 method_5438(int slot) {
		return inventory.get(slot);
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		class_1799 removed = class_1262.method_5430(inventory, slot, amount);
		if (!removed.method_7960()) method_5431();
		return removed;
	}

	@Override
	public class_1799 method_5441(int slot) {
		return class_1262.method_5428(inventory, slot);
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		inventory.set(slot, stack);
		if (stack.method_7947() > method_5444()) stack.method_7939(method_5444());
		method_5431();
	}

	@Override
	public void method_5448() {
		inventory.clear();
	}

	@Override
	protected void method_11007(class_2487 nbt) {
		super.method_11007(nbt);
		class_1262.method_5426(nbt, inventory);
	}

	@Override
	public void method_11014(class_2487 nbt) {
		super.method_11014(nbt);
		inventory.clear();
		class_1262.method_5429(nbt, inventory);
	}
}
