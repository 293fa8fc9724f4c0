// Stand-in for Minecraft's LootableContainerBlockEntity: a container that may still hold a loot table.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_2621 extends class_2624 {
	@Nullable
	protected class_2960 field_12037;

	protected class_2621(class_2591<?> type, class_2338 pos, class_2680 state) {
		super(type, pos, state);
	}

	@Override
	protected void method_11007(class_2487 nbt) {
		super.method_11007(nbt);
		// Unlike Minecraft, no loot seed is saved or read with the table.
		if (field_12037 != null) nbt.method_10582("LootTable", field_12037.toString());
	}

	@Override
	public void method_11014(class_2487 nbt) {
		super.method_11014(nbt);
		field_12037 = nbt.method_10573("LootTable", 8) ? new class_2960(nbt.method_10558("LootTable")) : null;
	}
}
