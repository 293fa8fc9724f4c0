// Stand-in for Minecraft's Nameable.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public interface class_1275 {
	class_2561 method_5476();

	@Nullable
	default class_2561 method_5797() {
		return null;
	}
}
