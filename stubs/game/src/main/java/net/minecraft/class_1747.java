// Stand-in for Minecraft's BlockItem: the item that places a block, named after it.
package net.minecraft;

public class class_1747 extends class_1792 {
	private final class_2248 block;

	public class_1747(class_2248 block, class_1792.class_1793 settings) {
		super(settings);
		this.block = block;
		field_8003.put(block, this);
	}

	/**
	 * Places the block as a player does: the state from getPlacementState, the stack's
	 * BlockEntityTag merged into the new block entity, then onPlaced.
	 */
	public class_1269 method_7712(class_1750 context) {
		class_1937 world = context.method_8036().method_37908();
		class_2338 pos = context.method_8037();
		class_2680 state = block.method_9605(context);
		if (!world.method_22347(pos) || state == null || !world.method_8652(pos, state, 11)) return class_1269.field_5814;
		class_1799 stack = context.method_8041();
		class_2487 data = stack.method_7941("BlockEntityTag");
		class_2586 entity = world.method_8321(pos);
		if (data != null && entity != null) {
			class_2487 merged = entity.method_38244().method_10543(data);
			entity.method_11014(merged);
			entity.method_5431();
		}
		block.method_9567(world, pos, state, context.method_8036(), stack);
		if (!context.method_8036().method_7337()) stack.method_7934(1);
		return class_1269.field_5812;
	}

	@Override
	public String method_7876() {
		return block.method_9539();
	}
}
