// Stand-in for Minecraft's SmeltingRecipe: one input item, its result, cook time and experience.
package net.minecraft;

public class class_3861 {
	private final class_2960 id;
	private final class_1792 input;
	private final class_1799 output;
	private final float experience;
	private final int cookTime;

	public class_3861(class_2960 id, class_1792 input, class_1799 output, float experience, int cookTime) {
		this.id = id;
		this.input = input;
		this.output = output;
		this.experience = experience;
		this.cookTime = cookTime;
	}

	/**
	 * Matches one exact item; Minecraft tests an ingredient that may accept several items.
	 */
	public boolean method_8115(class_1263 inventory, class_1937 world) {
		return inventory.method_5438(0).method_31574(input);
	}

	public class_1799 method_8110(class_5455 registries) {
		return output.method_7972();
	}

	public int method_8167() {
		return cookTime;
	}

	public float method_8171() {
		return experience;
	}
}
