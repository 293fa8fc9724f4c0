// Stand-in for Minecraft's ServerPlayerInteractionManager: a player using and breaking blocks.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;

public class class_3225 {
	private final class_3222 player;

	public class_3225(class_3222 player) {
		this.player = player;
	}

	/** Use callbacks first, then the block's onUse, then placing a held block item. */
	public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hit) {
		class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, world, hand, hit);
		if (result != class_1269.field_5811) return result;
		class_2680 state = world.method_8320(hit.method_17777());
		result = state.method_26204().method_9534(state, world, hit.method_17777(), player, hand, hit);
		if (result.method_23665()) return result;
		if (stack.method_7909() instanceof class_1747 blockItem) return blockItem.method_7712(new class_1750(player, stack, hit));
		return class_1269.field_5811;
	}

	/** onBreak, then the block becomes air (onStateReplaced), then the loot unless creative. */
	public boolean method_14266(class_2338 pos) {
		class_3218 world = player.method_51469();
		class_2680 state = world.method_8320(pos);
		if (state.method_26215()) return false;
		state.method_26204().method_9576(world, pos, state, player);
		if (!world.method_8652(pos, class_2246.field_10124.method_9564(), 3)) return false;
		if (!player.method_7337()) {
			for (class_1799 drop : state.method_26204().method_9560(state, new class_8567.class_8568(world))) {
				class_2248.method_9577(world, pos, drop);
			}
		}
		return true;
	}
}
