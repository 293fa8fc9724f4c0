// Stand-in for Minecraft's ItemPlacementContext: a player placing a stack against a block face.
package net.minecraft;

public class class_1750 {
	private final class_1657 player;
	private final class_1799 stack;
	private final class_3965 hit;

	public class_1750(class_1657 player, class_1799 stack, class_3965 hit) {
		this.player = player;
		this.stack = stack;
		this.hit = hit;
	}

	public class_1657 method_8036() {
		return player;
	}

	public class_1799 method_8041() {
		return stack;
	}

	/** The block position the stack goes to: beside the face that was hit. */
	public class_2338 method_8037() {
		return hit.method_17777().method_10093(hit.method_17780());
	}

	public class_2350 method_8042() {
		return player.method_5735();
	}
}
