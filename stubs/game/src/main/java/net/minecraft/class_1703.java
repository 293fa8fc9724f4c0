// Stand-in for Minecraft's ScreenHandler: the slots of an open menu and the moves between them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class class_1703 {
	public final List<class_1735> field_7761 = new ArrayList<>();
	public final int field_7763;
	@Nullable
	private final class_3917<?> type;
	private class_1799 cursorStack = class_1799.field_8037;

	protected class_1703(@Nullable class_3917<?> type, int syncId) {
		this.type = type;
		this.field_7763 = syncId;
	}

	public class_3917<?> method_17358() {
		return type;
	}

	protected class_1735 method_7621(class_1735 slot) {
		slot.field_7874 = field_7761.size();
		field_7761.add(slot);
		return slot;
	}

	public class_1735 method_7611(int index) {
		return field_7761.get(index);
	}

	public void method_7623() {
	}

	public abstract boolean method_7597(class_1657 player);

	public abstract class_1799 method_7601(class_1657 player, int index);

	public void method_7595(class_1657 player) {
	}

	public class_1799 method_34255() {
		return cursorStack;
	}

	/**
	 * A click on a slot: a pickup takes the slot's stack (up to a stack's size) onto an empty
	 * cursor and calls onTakeItem; a quick move shift-clicks until nothing more moves.
	 */
	public void method_7593(int slotIndex, int button, class_1713 action, class_1657 player) {
		class_1735 slot = field_7761.get(slotIndex);
		if (action == class_1713.field_7794) {
			for (class_1799 moved = method_7601(player, slotIndex);
					!moved.method_7960() && slot.method_7677().method_31574(moved.method_7909());
					moved = method_7601(player, slotIndex)) {
			}
		} else if (cursorStack.method_7960() && slot.method_7681()) {
			class_1799 taken = slot.method_7671(Math.min(slot.method_7677().method_7947(), slot.method_7677().method_7914()));
			slot.method_7667(player, taken);
			cursorStack = taken;
		}
	}

	/** Merges the stack into the slots start..end, matching stacks first, then empty slots. */
	protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
		boolean moved = false;
		for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
			for (int step = 0; step < end - start && !stack.method_7960(); step++) {
				class_1735 slot = field_7761.get(fromLast ? end - 1 - step : start + step);
				class_1799 current = slot.method_7677();
				if (pass == 0 && !current.method_7960() && class_1799.method_31577(stack, current)) {
					int room = slot.method_7676(current) - current.method_7947();
					if (room > 0) {
						int amount = Math.min(room, stack.method_7947());
						current.method_7933(amount);
						stack.method_7934(amount);
						slot.method_7668();
						moved = true;
					}
				} else if (pass == 1 && current.method_7960() && slot.method_7680(stack)) {
					slot.method_48931(stack.method_7971(Math.min(stack.method_7947(), slot.method_7676(stack))));
					moved = true;
				}
			}
		}
		return moved;
	}
}
