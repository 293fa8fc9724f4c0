// Stand-in for Minecraft's WorldChunk: a 16x16 column of a flat world, with the blocks placed in it
// and its block entities.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2818 {
	private final Map<class_2338, class_2680> placed = new HashMap<>();
	private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();

	public Map<class_2338, class_2586> method_12214() {
		return blockEntities;
	}

	public class_2680 method_8320(class_2338 pos) {
		class_2680 state = placed.get(pos);
		return state != null ? state : flat(pos.method_10264()).method_9564();
	}

	void setState(class_2338 pos, class_2680 state) {
		placed.put(pos.method_10062(), state);
	}

	/** The superflat layers: bedrock, two dirt, grass, then air. */
	static class_2248 flat(int y) {
		if (y == -64) return class_2246.field_9987;
		if (y == -63 || y == -62) return class_2246.field_10566;
		if (y == -61) return class_2246.field_10219;
		return class_2246.field_10124;
	}
}
