// Stand-in for Minecraft's NbtElement: a tag with a type id that can be deep-copied.
package net.minecraft;

public interface class_2520 {
	byte method_10711();

	class_2520 method_10707();
}
