// Stand-in for Minecraft's AbstractFurnaceBlockEntity: only its fuel table is used.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_2609 {
	private class_2609() {
	}

	public static Map<class_1792, Integer> method_11196() {
		Map<class_1792, Integer> fuel = new LinkedHashMap<>();
		fuel.put(class_1802.field_8187, 20000);
		fuel.put(class_1802.field_8713, 1600);
		return fuel;
	}
}
