// Stand-in for Minecraft's BlockEntity: data kept at a block position, saved to NBT.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_2586 {
	private final class_2591<?> type;
	@Nullable
	protected class_1937 field_11863;
	protected final class_2338 field_11867;
	private class_2680 cachedState;
	protected boolean field_11865;

	public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
		this.type = type;
		this.field_11867 = pos.method_10062();
		this.cachedState = state;
	}

	public class_2591<?> method_11017() {
		return type;
	}

	public void method_31662(class_1937 world) {
		this.field_11863 = world;
	}

	public class_2338 method_11016() {
		return field_11867;
	}

	public class_2680 method_11010() {
		return cachedState;
	}

	public void method_31664(class_2680 state) {
		this.cachedState = state;
	}

	public boolean method_11015() {
		return field_11865;
	}

	public void method_11012() {
		this.field_11865 = true;
	}

	public void method_10996() {
		this.field_11865 = false;
	}

	/**
	 * Does nothing here; Minecraft's BlockEntity marks its chunk as needing saving and updates
	 * neighbouring comparators.
	 */
	public void method_5431() {
	}

	protected void method_11007(class_2487 nbt) {
	}

	public void method_11014(class_2487 nbt) {
	}

	public final class_2487 method_38244() {
		class_2487 nbt = new class_2487();
		method_11007(nbt);
		return nbt;
	}

	/** Puts this block entity's data, with its type id, under the stack's BlockEntityTag. */
	public void method_38240(class_1799 stack) {
		class_2487 nbt = method_38244();
		nbt.method_10582("id", String.valueOf(class_7923.field_41181.method_10221(type)));
		stack.method_7959("BlockEntityTag", nbt);
	}
}
