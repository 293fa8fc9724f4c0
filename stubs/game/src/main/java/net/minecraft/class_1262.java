// Stand-in for Minecraft's Inventories: helpers over a list of stacks, and their NBT form.
package net.minecraft;

import java.util.List;

public final class class_1262 {
	private class_1262() {
	}

	public static class_1799 method_5430(List<class_1799> stacks, int slot, int amount) {
		return slot >= 0 && slot < stacks.size() && !stacks.get(slot).method_7960() && amount > 0
				? stacks.get(slot).method_7971(amount) : class_1799.field_8037;
	}

	public static class_1799 method_5428(List<class_1799> stacks, int slot) {
		return slot >= 0 && slot < stacks.size() ? stacks.set(slot, class_1799.field_8037) : class_1799.field_8037;
	}

	public static class_2487 method_5426(class_2487 nbt, List<class_1799> stacks) {
		class_2499 items = new class_2499();
		for (int slot = 0; slot < stacks.size(); slot++) {
			if (stacks.get(slot).method_7960()) continue;
			class_2487 entry = new class_2487();
			entry.method_10567("Slot", (byte) slot);
			items.add(stacks.get(slot).method_7953(entry));
		}
		nbt.method_10566("Items", items);
		return nbt;
	}

	public static void method_5429(class_2487 nbt, List<class_1799> stacks) {
		class_2499 items = nbt.method_10554("Items", 10);
		for (int i = 0; i < items.size(); i++) {
			class_2487 entry = items.method_10602(i);
			int slot = entry.method_10571("Slot") & 255;
			if (slot < stacks.size()) stacks.set(slot, class_1799.method_7915(entry));
		}
	}
}
