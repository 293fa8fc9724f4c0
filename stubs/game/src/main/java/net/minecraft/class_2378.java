// Stand-in for Minecraft's Registry: values under ids, with raw ids in registration order.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class class_2378<T> {
	private final class_2960 key;
	private final Map<class_2960, T> byId = new HashMap<>();
	private final Map<T, class_2960> ids = new IdentityHashMap<>();
	private final List<T> byRawId = new ArrayList<>();

	public class_2378(class_2960 key) {
		this.key = key;
	}

	public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
		if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate " + registry.key + " entry " + id);
		registry.byId.put(id, entry);
		registry.ids.put(entry, id);
		registry.byRawId.add(entry);
		return entry;
	}

	/** The entry under the id, or null. */
	public T method_10223(class_2960 id) {
		class_7923.bootstrap();
		// Missing ids give null here even in registries Minecraft defaults, such as blocks and
		// items, which give air.
		return byId.get(id);
	}

	public class_2960 method_10221(T entry) {
		return ids.get(entry);
	}

	public int method_10206(T entry) {
		return byRawId.indexOf(entry);
	}

	public T method_10200(int rawId) {
		class_7923.bootstrap();
		return rawId >= 0 && rawId < byRawId.size() ? byRawId.get(rawId) : null;
	}
}
