// Stand-in for Minecraft's ItemGroups: the keys of the creative tabs.
package net.minecraft;

public final class class_7706 {
	private static final class_2960 ITEM_GROUP = new class_2960("item_group");
	public static final class_5321<class_1761> field_40197 = class_5321.of(ITEM_GROUP, new class_2960("functional_blocks"));
	public static final class_5321<class_1761> field_40195 = class_5321.of(ITEM_GROUP, new class_2960("building_blocks"));

	private class_7706() {
	}
}
