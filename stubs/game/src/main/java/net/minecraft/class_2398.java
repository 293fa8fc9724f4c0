// Stand-in for Minecraft's ParticleTypes.
package net.minecraft;

public final class class_2398 {
	public static final class_2394 field_11251 = new Type("smoke");

	private class_2398() {
	}

	private record Type(String name) implements class_2394 {
		@Override
		public String toString() {
			return "minecraft:" + name;
		}
	}
}
