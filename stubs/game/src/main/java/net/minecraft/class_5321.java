// Stand-in for Minecraft's RegistryKey: the id of an entry of some registry.
package net.minecraft;

public record class_5321<T>(class_2960 registry, class_2960 value) {
	public static <T> class_5321<T> of(class_2960 registry, class_2960 value) {
		return new class_5321<>(registry, value);
	}

	public class_2960 method_29177() {
		return value;
	}
}
