// Stand-in for Minecraft's StateManager: every combination of a block's property values, each one state.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class class_2689<O, S> {
	private final List<S> states = new ArrayList<>();
	private final Map<Map<class_2769<?>, Comparable<?>>, S> byValues = new HashMap<>();
	private final List<class_2769<?>> properties;

	private class_2689(O owner, List<class_2769<?>> properties, BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
		this.properties = List.copyOf(properties);
		List<Map<class_2769<?>, Comparable<?>>> combinations = new ArrayList<>();
		combinations.add(new LinkedHashMap<>());
		// States follow the order properties were added in, unlike Minecraft, which sorts
		// properties by name, so the list of states and its first state can differ.
		for (class_2769<?> property : properties) {
			List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
			for (var partial : combinations) {
				for (Comparable<?> value : property.method_11898()) {
					var extended = new LinkedHashMap<>(partial);
					extended.put(property, value);
					next.add(extended);
				}
			}
			combinations = next;
		}
		for (var values : combinations) {
			S state = factory.apply(owner, Map.copyOf(values));
			states.add(state);
			byValues.put(Map.copyOf(values), state);
		}
	}

	public S method_11664() {
		return states.get(0);
	}

	public List<class_2769<?>> properties() {
		return properties;
	}

	/** The state with exactly these values. */
	public S stateOf(Map<class_2769<?>, Comparable<?>> values) {
		S state = byValues.get(values);
		if (state == null) throw new IllegalArgumentException("no state with " + values);
		return state;
	}

	public static class class_2690<O, S> {
		private final O owner;
		private final List<class_2769<?>> properties = new ArrayList<>();

		public class_2690(O owner) {
			this.owner = owner;
		}

		public class_2690<O, S> method_11667(class_2769<?>... added) {
			properties.addAll(List.of(added));
			return this;
		}

		public class_2689<O, S> build(BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
			return new class_2689<>(owner, properties, factory);
		}
	}
}
