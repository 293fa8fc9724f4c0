// Stand-in for Minecraft's RecipeType.
package net.minecraft;

public final class class_3956<T> {
	/**
	 * Smelting is the only type here; Minecraft also has blasting, smoking and others.
	 */
	public static final class_3956<class_3861> field_17546 = new class_3956<>("smelting");
	private final String id;

	private class_3956(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return id;
	}
}
