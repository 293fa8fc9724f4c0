// Stand-in for Minecraft's Item: a registered item kind with its stack limit and recipe remainder.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1792 implements class_1935 {
	/** The item of each block that has one, filled as block items are made. */
	public static final Map<class_2248, class_1792> field_8003 = new HashMap<>();
	private final int maxCount;
	private final class_1792 recipeRemainder;

	public class_1792(class_1793 settings) {
		this.maxCount = settings.maxCount;
		this.recipeRemainder = settings.recipeRemainder;
	}

	@Override
	public class_1792 method_8389() {
		return this;
	}

	public int method_7882() {
		return maxCount;
	}

	public class_1792 method_7858() {
		return recipeRemainder;
	}

	public String method_7876() {
		class_2960 id = class_7923.field_41178.method_10221(this);
		return "item." + id.method_12836() + "." + id.method_12832();
	}

	@Override
	public String toString() {
		return String.valueOf(class_7923.field_41178.method_10221(this));
	}

	public static class class_1793 {
		private int maxCount = 64;
		private class_1792 recipeRemainder;

		public class_1793 method_7889(int maxCount) {
			this.maxCount = maxCount;
			return this;
		}

		public class_1793 method_7896(class_1792 remainder) {
			this.recipeRemainder = remainder;
			return this;
		}
	}
}
