// Stand-in for Minecraft's AbstractBlock: the block hooks the game calls, with their plain defaults.
package net.minecraft;

import java.util.List;
import java.util.function.ToIntFunction;

import org.jetbrains.annotations.Nullable;

public abstract class class_4970 implements class_1935 {
	protected final class_2251 settings;

	protected class_4970(class_2251 settings) {
		this.settings = settings;
	}

	public class_2251 settings() {
		return settings;
	}

	public class_2680 method_9598(class_2680 state, class_2470 rotation) {
		return state;
	}

	public class_2680 method_9569(class_2680 state, class_2415 mirror) {
		return state;
	}

	public class_2464 method_9604(class_2680 state) {
		return class_2464.field_11458;
	}

	public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
		return class_1269.field_5811;
	}

	/** Removes the block entity when the block itself changes. */
	public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
		if (state.method_31709() && !state.method_27852(newState.method_26204())) {
			world.method_8544(pos);
		}
	}

	/** The loot: the block's own item when it has one. */
	public List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
		// The game rolls the block's loot table from the builder, whereas this stub always drops
		// just the block's own item.
		class_1799 stack = new class_1799(method_8389());
		return stack.method_7960() ? List.of() : List.of(stack);
	}

	public boolean method_9498(class_2680 state) {
		return false;
	}

	public int method_9572(class_2680 state, class_1937 world, class_2338 pos) {
		return 0;
	}

	public void method_9496(class_2680 state, class_1937 world, class_2338 pos, class_5819 random) {
	}

	public static class class_2251 {
		ToIntFunction<class_2680> luminance = state -> 0;
		float hardness;
		float resistance;
		boolean air;

		public static class_2251 method_9637() {
			return new class_2251();
		}

		public static class_2251 method_9630(class_4970 block) {
			// Copies only luminance, hardness and resistance, while the game's copy also carries
			// the air flag, sounds and the other settings.
			class_2251 copy = new class_2251();
			copy.luminance = block.settings.luminance;
			copy.hardness = block.settings.hardness;
			copy.resistance = block.settings.resistance;
			return copy;
		}

		public class_2251 method_9629(float hardness, float resistance) {
			this.hardness = hardness;
			this.resistance = resistance;
			return this;
		}

		/**
		 * The sound group is ignored here, while the game stores it in the settings.
		 */
		public class_2251 method_9626(class_2498 sounds) {
			return this;
		}

		public class_2251 method_9631(ToIntFunction<class_2680> luminance) {
			this.luminance = luminance;
			return this;
		}

		public class_2251 air() {
			this.air = true;
			return this;
		}
	}

	@Nullable
	static class_1792 itemOf(class_2248 block) {
		return class_1792.field_8003.get(block);
	}
}
