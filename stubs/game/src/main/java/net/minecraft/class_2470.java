// Stand-in for Minecraft's BlockRotation: quarter turns about the vertical axis.
package net.minecraft;

public enum class_2470 {
	field_11467, field_11463, field_11464, field_11465;

	public class_2350 method_10503(class_2350 direction) {
		if (direction.method_10166() == class_2350.class_2351.field_11052) return direction;
		class_2350 result = direction;
		for (int i = 0; i < ordinal(); i++) result = result.method_10170();
		return result;
	}
}
