// Stand-in for Minecraft's MathHelper: clamping and flooring.
package net.minecraft;

public final class class_3532 {
	private class_3532() {
	}

	public static int method_15340(int value, int min, int max) {
		return value < min ? min : Math.min(value, max);
	}

	public static int method_15375(float value) {
		return (int) Math.floor(value);
	}
}
