// Stand-in for Minecraft's Items: the vanilla items the mod and the host use.
package net.minecraft;

/**
 * Only eleven items exist in this stub; Minecraft registers every vanilla item.
 */
public final class class_1802 {
	public static final class_1792 field_8162 = register("air", new class_1747(class_2246.field_10124, new class_1792.class_1793()));
	public static final class_1792 field_8713 = register("coal", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_33400 = register("raw_iron", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8620 = register("iron_ingot", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_20412 = register("cobblestone", new class_1747(class_2246.field_10445, new class_1792.class_1793()));
	public static final class_1792 field_20391 = register("stone", new class_1747(class_2246.field_10340, new class_1792.class_1793()));
	public static final class_1792 field_8106 = register("chest", new class_1747(class_2246.field_10034, new class_1792.class_1793()));
	public static final class_1792 field_8466 = register("ender_chest", new class_1747(class_2246.field_10443, new class_1792.class_1793()));
	public static final class_1792 field_8732 = register("blast_furnace", new class_1747(class_2246.field_16333, new class_1792.class_1793()));
	public static final class_1792 field_8550 = register("bucket", new class_1792(new class_1792.class_1793().method_7889(16)));
	public static final class_1792 field_8187 = register("lava_bucket", new class_1792(new class_1792.class_1793().method_7889(1).method_7896(field_8550)));

	private class_1802() {
	}

	private static class_1792 register(String path, class_1792 item) {
		return class_2378.method_10230(class_7923.field_41178, new class_2960(path), item);
	}
}
