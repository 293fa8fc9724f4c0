/*
 * Implements the smelter block shared by all three tiers, each instance holding its tier. The
 * block state stores FACING and LIT. LIT sets the light level to 13 and drives the flame
 * particles. The block creates a MegaSmelterBlockEntity and attaches its tick method. On use it
 * opens that entity's screen, and on placement by a player it assigns the entity's storage owner.
 * Drops bypass the loot list: removal hands the block item and its contents to dropPacked, and
 * breaking in creative mode first flags the next drop to be suppressed. Comparator output is
 * computed from how full the counted slots are.
 */
package dev.yami.megasmelter.block;

import dev.yami.megasmelter.MegaSmelter;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2498;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_5819;
import net.minecraft.class_8567;

import org.jetbrains.annotations.Nullable;

public class MegaSmelterBlock extends class_2237 {
	public static final class_2753 FACING = class_2741.field_12481;
	public static final class_2746 LIT = class_2741.field_12548;

	private final SmelterTier tier;

	public MegaSmelterBlock(SmelterTier tier) {
		// The light level is 13 while LIT is true and 0 otherwise.
		super(class_4970.class_2251.method_9630(class_2246.field_16333)
				.method_9629(4.5f, 12.0f)
				.method_9626(class_2498.field_22150)
				.method_9631(state -> state.method_11654(LIT) ? 13 : 0));
		this.tier = tier;
		// The default state is unlit and faces class_2350.field_11043. Placement then overrides
		// FACING.
		this.method_9590(this.method_9595().method_11664().method_11657(FACING, class_2350.field_11043).method_11657(LIT, false));
	}

	public SmelterTier tier() {
		return tier;
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(FACING, LIT);
	}

	@Override
	public class_2680 method_9605(class_1750 context) {
		// FACING is set to method_10153 of the placement context's method_8042 direction.
		return this.method_9564().method_11657(FACING, context.method_8042().method_10153());
	}

	@Override
	public class_2680 method_9598(class_2680 state, class_2470 rotation) {
		// Rotation and mirroring change only FACING. LIT carries over unchanged.
		return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
	}

	@Override
	public class_2680 method_9569(class_2680 state, class_2415 mirror) {
		return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
	}

	@Override
	public class_2464 method_9604(class_2680 state) {
		return class_2464.field_11458;
	}

	@Nullable
	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new MegaSmelterBlockEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
		// When world.field_9236 is set, no ticker is returned, so tick runs only in worlds where
		// it is false.
		if (world.field_9236) {
			return null;
		}
		// method_31618 yields the ticker only when the requested type matches
		// MegaSmelter.BLOCK_ENTITY.
		return method_31618(type, MegaSmelter.BLOCK_ENTITY, (w, pos, st, e) -> MegaSmelterBlockEntity.tick(w, pos, st, e));
	}

	@Override
	public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
		if (world.field_9236) {
			return class_1269.field_5812;
		}
		// The screen opens only if the block entity at pos is a MegaSmelterBlockEntity. In every
		// other case the use is still reported with field_21466.
		if (world.method_8321(pos) instanceof MegaSmelterBlockEntity smelter) {
			player.method_17355(smelter);
		}
		return class_1269.field_21466;
	}

	@Override
	public void method_9567(class_1937 world, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 itemStack) {
		super.method_9567(world, pos, state, placer, itemStack);
		// The owner is assigned only on the side where field_9236 is false, and only when the
		// placer is a class_1657.
		if (!world.field_9236 && placer instanceof class_1657 player
				&& world.method_8321(pos) instanceof MegaSmelterBlockEntity smelter) {
			smelter.assignStorageOwner(player);
		}
	}

	@Override
	public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
		// When the block is really removed, the block entity drops its contents along with the block item.
		if (!state.method_27852(newState.method_26204())) {
			if (world.method_8321(pos) instanceof MegaSmelterBlockEntity smelter) {
				smelter.dropPacked(world, pos, new class_1799(this));
				world.method_8455(pos, this);
			}
		}
		super.method_9536(state, world, pos, newState, moved);
	}

	@Override
	public void method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
		// The flag is set in method_9576, which runs before the removal handled in method_9536, so
		// it is already in place when dropPacked runs.
		if (player.method_7337() && world.method_8321(pos) instanceof MegaSmelterBlockEntity smelter) {
			// Creative-mode breaking drops nothing.
			smelter.suppressNextDrop();
		}
		super.method_9576(world, pos, state, player);
	}

	@Override
	public List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
		// Returning an empty list leaves dropPacked as the only source of drops, so the block item
		// is not dropped twice.
		return List.of();
	}

	@Override
	public boolean method_9498(class_2680 state) {
		// Enables the comparator output computed below.
		return true;
	}

	@Override
	public int method_9572(class_2680 state, class_1937 world, class_2338 pos) {
		if (world.method_8321(pos) instanceof MegaSmelterBlockEntity smelter) {
			// The fuel slot counts only for tiers that need fuel. Other tiers start counting at
			// FIRST_INPUT.
			int first = smelter.tier().needsFuel()
					? MegaSmelterBlockEntity.FUEL_SLOT : MegaSmelterBlockEntity.FIRST_INPUT;
			int slots = MegaSmelterBlockEntity.SLOT_COUNT - first;
			double fill = 0;
			boolean any = false;
			for (int i = first; i < MegaSmelterBlockEntity.SLOT_COUNT; i++) {
				int c = smelter.method_5438(i).method_7947();
				// Each slot adds its fraction of MAX_COUNT, capped at 1, so an oversized stack
				// cannot push the total past one slot's share.
				fill += Math.min(c, MegaSmelterBlockEntity.MAX_COUNT) / (double) MegaSmelterBlockEntity.MAX_COUNT;
				any |= c > 0;
			}
			// Any non-empty slot gives at least 1. For example, with 4 counted slots and one at
			// MAX_COUNT, fill/slots is 0.25, and 0.25*14 = 3.5 floors to 3, giving 4. Every slot
			// full gives 15.
			return any ? Math.min(15, 1 + (int) Math.floor((fill / slots) * 14.0)) : 0;
		}
		return 0;
	}

	@Override
	public void method_9496(class_2680 state, class_1937 world, class_2338 pos, class_5819 random) {
		// Particles appear only while LIT is set.
		if (!state.method_11654(LIT)) {
			return;
		}
		class_2350 facing = state.method_11654(FACING);
		double x = pos.method_10263() + 0.5;
		double y = pos.method_10264() + random.method_43058() * 0.4 + 0.3;
		double z = pos.method_10260() + 0.5;
		// The wobble lies in [-0.3, 0.3) and spreads particles sideways across the front face. The
		// y value above lies in [0.3, 0.7) of the block height.
		double wobble = random.method_43058() * 0.6 - 0.3;
		double off = 0.52;
		// On the axis the block faces, the coordinate is 0.52 times the facing's component from
		// the center, just past the 0.5 half-width. The other horizontal axis gets the wobble
		// instead.
		world.method_8406(class_2398.field_11251,
				x + (facing.method_10166() == class_2350.class_2351.field_11048 ? off * facing.method_10148() : wobble),
				y,
				z + (facing.method_10166() == class_2350.class_2351.field_11051 ? off * facing.method_10165() : wobble),
				0, 0, 0);
	}
}
