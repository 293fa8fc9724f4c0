// Stand-in for Minecraft's Vec3d: an immutable point of three doubles.
package net.minecraft;

public record class_243(double field_1352, double field_1351, double field_1350) {
	public double method_1025(class_243 other) {
		double dx = other.field_1352 - field_1352, dy = other.field_1351 - field_1351, dz = other.field_1350 - field_1350;
		return dx * dx + dy * dy + dz * dz;
	}
}
