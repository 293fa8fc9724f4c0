// Stand-in for Minecraft's ItemStack: an item, a count and an optional NBT tag.
package net.minecraft;

import java.util.Objects;

public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799((class_1935) null);
	private final class_1792 item;
	private int count;
	private class_2487 nbt;

	public class_1799(class_1935 item) {
		this(item, 1);
	}

	public class_1799(class_1935 item, int count) {
		this.item = item == null ? null : item.method_8389();
		this.count = count;
	}

	/** Empty when it is the empty stack, air, or holds no items; worked out at each call. */
	public boolean method_7960() {
		return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
	}

	public class_1792 method_7909() {
		return method_7960() ? class_1802.field_8162 : item;
	}

	public boolean method_31574(class_1792 other) {
		return method_7909() == other;
	}

	public int method_7947() {
		return method_7960() ? 0 : count;
	}

	public void method_7939(int count) {
		this.count = count;
	}

	public void method_7933(int amount) {
		method_7939(count + amount);
	}

	public void method_7934(int amount) {
		method_7933(-amount);
	}

	public int method_7914() {
		return method_7909().method_7882();
	}

	public class_1799 method_7972() {
		if (method_7960()) return field_8037;
		class_1799 copy = new class_1799(item, count);
		copy.nbt = nbt == null ? null : nbt.method_10707();
		return copy;
	}

	public class_1799 method_46651(int count) {
		if (method_7960()) return field_8037;
		class_1799 copy = method_7972();
		copy.method_7939(count);
		return copy;
	}

	/** Takes up to the amount off this stack and returns it as a new stack. */
	public class_1799 method_7971(int amount) {
		int taken = Math.min(amount, method_7947());
		class_1799 split = method_46651(taken);
		method_7934(taken);
		return split;
	}

	public class_2487 method_7969() {
		return nbt;
	}

	public void method_7980(class_2487 nbt) {
		this.nbt = nbt;
	}

	public class_2487 method_7948() {
		if (nbt == null) nbt = new class_2487();
		return nbt;
	}

	public class_2487 method_7941(String key) {
		return nbt != null && nbt.method_10573(key, 10) ? nbt.method_10562(key) : null;
	}

	public void method_7959(String key, class_2520 element) {
		method_7948().method_10566(key, element);
	}

	public class_2561 method_7964() {
		return class_2561.method_43471(method_7909().method_7876());
	}

	/** Same item and same NBT; counts are not compared. */
	public static boolean method_31577(class_1799 a, class_1799 b) {
		if (!a.method_31574(b.method_7909())) return false;
		return a.method_7960() && b.method_7960() || Objects.equals(a.nbt, b.nbt);
	}

	/** Same item, count and NBT. */
	public static boolean method_7973(class_1799 a, class_1799 b) {
		if (a.method_7960() && b.method_7960()) return true;
		return a.method_7947() == b.method_7947() && method_31577(a, b);
	}

	public class_2487 method_7953(class_2487 out) {
		out.method_10582("id", class_7923.field_41178.method_10221(method_7909()).toString());
		out.method_10567("Count", (byte) count);
		if (nbt != null) out.method_10566("tag", nbt.method_10707());
		return out;
	}

	/** Always a new stack, even when the count read is 0 or less. */
	public static class_1799 method_7915(class_2487 in) {
		class_1792 item = class_7923.field_41178.method_10223(new class_2960(in.method_10558("id")));
		class_1799 stack = new class_1799(item, in.method_10571("Count"));
		if (in.method_10573("tag", 10)) stack.nbt = in.method_10562("tag").method_10707();
		return stack;
	}

	@Override
	public String toString() {
		return method_7947() + " " + method_7909();
	}
}
