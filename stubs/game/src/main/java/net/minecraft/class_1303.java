// Stand-in for Minecraft's ExperienceOrbEntity: an orb worth some experience points.
package net.minecraft;

public class class_1303 extends class_1297 {
	private static final int[] SIZES = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};
	private final int amount;

	public class_1303(class_1937 world, double x, double y, double z, int amount) {
		super(world);
		method_5814(x, y, z);
		this.amount = amount;
	}

	public int method_5919() {
		return amount;
	}

	/** The largest orb size not above the value. */
	public static int method_5918(int value) {
		for (int size : SIZES) {
			if (value >= size) return size;
		}
		return 1;
	}
}
