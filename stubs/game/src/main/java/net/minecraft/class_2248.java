// Stand-in for Minecraft's Block: a registered block kind with its states, name and item.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_2248 extends class_4970 {
	private final class_2689<class_2248, class_2680> stateManager;
	private class_2680 defaultState;

	public class_2248(class_4970.class_2251 settings) {
		super(settings);
		class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
		method_9515(builder);
		this.stateManager = builder.build(class_2680::new);
		this.defaultState = stateManager.method_11664();
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
	}

	public class_2689<class_2248, class_2680> method_9595() {
		return stateManager;
	}

	public final class_2680 method_9564() {
		return defaultState;
	}

	protected final void method_9590(class_2680 state) {
		this.defaultState = state;
	}

	@Nullable
	public class_2680 method_9605(class_1750 context) {
		return method_9564();
	}

	public void method_9567(class_1937 world, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 itemStack) {
	}

	public void method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
	}

	public boolean isAir() {
		return settings.air;
	}

	public String method_9539() {
		class_2960 id = class_7923.field_41175.method_10221(this);
		// Slashes in the path stay as they are here; Minecraft turns each into a dot.
		return "block." + id.method_12836() + "." + id.method_12832();
	}

	public class_2561 method_9518() {
		return class_2561.method_43471(method_9539());
	}

	@Override
	public class_1792 method_8389() {
		class_1792 item = itemOf(this);
		return item == null ? class_1802.field_8162 : item;
	}

	/** Spawns an item entity with the stack at the block's centre. */
	public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
		// Unlike Minecraft, no doTileDrops check, random scatter or pickup delay happens here.
		if (world.field_9236 || stack.method_7960()) return;
		world.method_8649(new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack));
	}

	@Override
	public String toString() {
		return "Block{" + class_7923.field_41175.method_10221(this) + "}";
	}
}
