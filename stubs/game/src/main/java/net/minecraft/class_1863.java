// Stand-in for Minecraft's RecipeManager, holding the vanilla smelting recipes of the items here.
package net.minecraft;

import java.util.List;
import java.util.Optional;

/**
 * Only these two smelting recipes exist here, and every other recipe type gives empty, unlike
 * Minecraft, which serves every loaded recipe.
 */
public class class_1863 {
	private final List<class_3861> smelting = List.of(
			new class_3861(new class_2960("iron_ingot_from_smelting_raw_iron"), class_1802.field_33400,
					new class_1799(class_1802.field_8620), 0.7f, 200),
			new class_3861(new class_2960("stone"), class_1802.field_20412, new class_1799(class_1802.field_20391), 0.1f, 200));

	@SuppressWarnings("unchecked")
	public <T> Optional<T> method_8132(class_3956<T> type, class_1263 inventory, class_1937 world) {
		if (type != class_3956.field_17546) return Optional.empty();
		return (Optional<T>) smelting.stream().filter(recipe -> recipe.method_8115(inventory, world)).findFirst();
	}
}
