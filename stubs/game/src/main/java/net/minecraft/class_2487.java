// Stand-in for Minecraft's NbtCompound: named tags of the game's types, with its lenient getters.
package net.minecraft;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Entries keep insertion order, which toString and encoding follow; Minecraft's NbtCompound uses a
 * hash map with no set order.
 */
public class class_2487 implements class_2520 {
	/** Values are Byte, Short, Integer, Long, Float, Double, String, byte[], int[], long[] or a nested tag. */
	private final Map<String, Object> entries = new LinkedHashMap<>();

	@Override
	public byte method_10711() {
		return 10;
	}

	public static byte typeOf(Object value) {
		if (value instanceof Byte) return 1;
		if (value instanceof Short) return 2;
		if (value instanceof Integer) return 3;
		if (value instanceof Long) return 4;
		if (value instanceof Float) return 5;
		if (value instanceof Double) return 6;
		if (value instanceof byte[]) return 7;
		if (value instanceof String) return 8;
		if (value instanceof class_2520 element) return element.method_10711();
		if (value instanceof int[]) return 11;
		if (value instanceof long[]) return 12;
		return 0;
	}

	public Set<String> method_10541() {
		return entries.keySet();
	}

	/** The raw value under the key, for encoders. */
	public Object rawValue(String key) {
		return entries.get(key);
	}

	public void putRaw(String key, Object value) {
		if (typeOf(value) == 0) throw new IllegalArgumentException("not a tag value: " + value);
		entries.put(key, value);
	}

	public void method_10567(String key, byte value) {
		entries.put(key, value);
	}

	public void method_10569(String key, int value) {
		entries.put(key, value);
	}

	public void method_10544(String key, long value) {
		entries.put(key, value);
	}

	public void method_10548(String key, float value) {
		entries.put(key, value);
	}

	public void method_10582(String key, String value) {
		entries.put(key, Objects.requireNonNull(value));
	}

	public void method_10539(String key, int[] value) {
		entries.put(key, value.clone());
	}

	public class_2520 method_10566(String key, class_2520 element) {
		entries.put(key, element);
		// Returns the new element; Minecraft's put returns the one it replaced, or null.
		return element;
	}

	public void method_25927(String key, UUID uuid) {
		entries.put(key, new int[] {(int) (uuid.getMostSignificantBits() >> 32), (int) uuid.getMostSignificantBits(),
				(int) (uuid.getLeastSignificantBits() >> 32), (int) uuid.getLeastSignificantBits()});
	}

	public boolean method_25928(String key) {
		return entries.get(key) instanceof int[] array && array.length == 4;
	}

	public UUID method_25926(String key) {
		int[] a = method_10561(key);
		if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
		return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
	}

	public boolean method_10545(String key) {
		return entries.containsKey(key);
	}

	/** Type 99 matches any number. */
	public boolean method_10573(String key, int type) {
		byte actual = typeOf(entries.get(key));
		return actual == type || type == 99 && actual >= 1 && actual <= 6;
	}

	public void method_10551(String key) {
		entries.remove(key);
	}

	private Number number(String key) {
		return entries.get(key) instanceof Number n ? n : 0;
	}

	public byte method_10571(String key) {
		return number(key).byteValue();
	}

	public int method_10550(String key) {
		return number(key).intValue();
	}

	public long method_10537(String key) {
		return number(key).longValue();
	}

	public float method_10583(String key) {
		return number(key).floatValue();
	}

	public String method_10558(String key) {
		return entries.get(key) instanceof String s ? s : "";
	}

	public int[] method_10561(String key) {
		return entries.get(key) instanceof int[] a ? a : new int[0];
	}

	public long[] method_10565(String key) {
		return entries.get(key) instanceof long[] a ? a : new long[0];
	}

	public class_2487 method_10562(String key) {
		return entries.get(key) instanceof class_2487 c ? c : new class_2487();
	}

	/** The list under the key when its elements are of the type (or it is empty), else an empty list. */
	public class_2499 method_10554(String key, int elementType) {
		if (entries.get(key) instanceof class_2499 list
				&& (list.isEmpty() || list.get(0).method_10711() == elementType)) {
			return list;
		}
		return new class_2499();
	}

	/** Puts every entry of the other compound into this one, replacing entries under the same keys. */
	public class_2487 method_10543(class_2487 other) {
		// Nested compounds are replaced whole here; Minecraft merges one into a compound already
		// under the same key, entry by entry.
		other.entries.forEach((key, value) -> entries.put(key, copyValue(value)));
		return this;
	}

	public boolean method_33133() {
		return entries.isEmpty();
	}

	@Override
	public class_2487 method_10707() {
		class_2487 copy = new class_2487();
		entries.forEach((key, value) -> copy.entries.put(key, copyValue(value)));
		return copy;
	}

	private static Object copyValue(Object value) {
		if (value instanceof class_2520 e) return e.method_10707();
		if (value instanceof byte[] a) return a.clone();
		if (value instanceof int[] a) return a.clone();
		if (value instanceof long[] a) return a.clone();
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof class_2487 other) || !entries.keySet().equals(other.entries.keySet())) return false;
		for (var entry : entries.entrySet()) {
			if (!Objects.deepEquals(entry.getValue(), other.entries.get(entry.getKey()))) return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		for (var entry : entries.entrySet()) hash += entry.getKey().hashCode() ^ Arrays.deepHashCode(new Object[] {entry.getValue()});
		return hash;
	}

	@Override
	public String toString() {
		// Plain Java text here, without the quoted strings, type suffixes such as b and L, or [I;
		// array prefix of Minecraft's SNBT output.
		StringBuilder out = new StringBuilder("{");
		entries.forEach((key, value) -> out.append(out.length() > 1 ? "," : "").append(key).append(':')
				.append(value instanceof int[] a ? Arrays.toString(a) : value instanceof long[] a ? Arrays.toString(a) : value));
		return out.append('}').toString();
	}
}
