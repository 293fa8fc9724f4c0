// Stand-in for Minecraft's Registries: the registries the mod registers into.
package net.minecraft;

public final class class_7923 {
	public static final class_2378<class_2248> field_41175 = new class_2378<>(new class_2960("block"));
	public static final class_2378<class_1792> field_41178 = new class_2378<>(new class_2960("item"));
	public static final class_2378<class_2591<?>> field_41181 = new class_2378<>(new class_2960("block_entity_type"));
	public static final class_2378<class_3917<?>> field_41187 = new class_2378<>(new class_2960("menu"));

	private class_7923() {
	}

	/** Makes sure the vanilla blocks, items and block entity types are registered before a lookup. */
	static void bootstrap() {
		class_1802.field_8162.hashCode();
		class_2591.field_11914.hashCode();
	}
}
