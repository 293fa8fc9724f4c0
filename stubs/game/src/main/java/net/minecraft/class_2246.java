// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the flat world use.
package net.minecraft;

/**
 * Only nine blocks exist in this stub; Minecraft registers every vanilla block.
 */
public final class class_2246 {
	public static final class_2248 field_10124 = register("air", new class_2248(class_4970.class_2251.method_9637().air()));
	public static final class_2248 field_10340 = register("stone", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6f)));
	public static final class_2248 field_10219 = register("grass_block", new class_2248(class_4970.class_2251.method_9637().method_9629(0.6f, 0.6f)));
	public static final class_2248 field_10566 = register("dirt", new class_2248(class_4970.class_2251.method_9637().method_9629(0.5f, 0.5f)));
	public static final class_2248 field_9987 = register("bedrock", new class_2248(class_4970.class_2251.method_9637().method_9629(-1f, 3600000f)));
	public static final class_2248 field_10445 = register("cobblestone", new class_2248(class_4970.class_2251.method_9637().method_9629(2f, 6f)));
	public static final class_2248 field_10034 = register("chest", new class_2281(class_4970.class_2251.method_9637().method_9629(2.5f, 2.5f)));
	/**
	 * Ender chest and blast furnace are plain blocks here, with no block entity, unlike Minecraft.
	 */
	public static final class_2248 field_10443 = register("ender_chest", new class_2248(class_4970.class_2251.method_9637().method_9629(22.5f, 600f)));
	public static final class_2248 field_16333 = register("blast_furnace", new class_2248(class_4970.class_2251.method_9637().method_9629(3.5f, 3.5f)));

	private class_2246() {
	}

	private static class_2248 register(String path, class_2248 block) {
		return class_2378.method_10230(class_7923.field_41175, new class_2960(path), block);
	}
}
