// Stand-in for Minecraft's BlockState: one block with one value per property; states are shared.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2680 {
	private final class_2248 block;
	private final Map<class_2769<?>, Comparable<?>> values;

	public class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
		this.block = block;
		this.values = values;
	}

	@SuppressWarnings("unchecked")
	public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
		Comparable<?> value = values.get(property);
		if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
		return (T) value;
	}

	public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
		if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
		if (!property.method_11898().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value);
		Map<class_2769<?>, Comparable<?>> changed = new HashMap<>(values);
		changed.put(property, value);
		return block.method_9595().stateOf(Map.copyOf(changed));
	}

	public boolean method_28498(class_2769<?> property) {
		return values.containsKey(property);
	}

	public class_2248 method_26204() {
		return block;
	}

	public boolean method_27852(class_2248 other) {
		return block == other;
	}

	public boolean method_26215() {
		return block.isAir();
	}

	public class_2680 method_26186(class_2470 rotation) {
		return block.method_9598(this, rotation);
	}

	public class_2680 method_26185(class_2415 mirror) {
		return block.method_9569(this, mirror);
	}

	public int method_26213() {
		return block.settings().luminance.applyAsInt(this);
	}

	/**
	 * Only subclasses of class_2237 count here, unlike Minecraft, which counts any block
	 * implementing its block-entity provider interface.
	 */
	public boolean method_31709() {
		return block instanceof class_2237;
	}

	public int method_26176(class_1937 world, class_2338 pos) {
		return block.method_9572(this, world, pos);
	}

	@Override
	public String toString() {
		return block + values.toString();
	}
}
