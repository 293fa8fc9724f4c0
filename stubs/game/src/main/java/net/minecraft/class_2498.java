// Stand-in for Minecraft's BlockSoundGroup (sounds are not played here).
package net.minecraft;

public final class class_2498 {
	public static final class_2498 field_11544 = new class_2498();
	public static final class_2498 field_22150 = new class_2498();
}
