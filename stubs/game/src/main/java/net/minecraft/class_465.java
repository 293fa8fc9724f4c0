// Stand-in for Minecraft's HandledScreen: a screen over a menu that draws its background, its
// slots' stacks and counts, its labels, and the tooltip of the slot under the mouse.
package net.minecraft;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class class_465<T extends class_1703> extends class_437 {
	protected final T field_2797;
	protected int field_2792 = 176;
	protected int field_2779 = 166;
	protected int field_25267 = 8;
	protected int field_25268 = 6;
	protected int field_25269 = 8;
	protected int field_25270 = field_2779 - 94;
	protected final class_2561 field_29347;
	protected int field_2776;
	protected int field_2800;
	@Nullable
	protected class_1735 field_2787;

	/**
	 * The inventory argument is ignored here, while the game builds the inventory label from it;
	 * this stub always uses the container.inventory translation.
	 */
	protected class_465(T handler, class_1661 inventory, class_2561 title) {
		super(title);
		this.field_2797 = handler;
		this.field_29347 = class_2561.method_43471("container.inventory");
	}

	public T method_17577() {
		return field_2797;
	}

	@Override
	protected void method_25426() {
		field_2776 = (field_22789 - field_2792) / 2;
		field_2800 = (field_22790 - field_2779) / 2;
	}

	protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		// Unlike the game, this draws no slot highlight and no stack held on the cursor, and it
		// does not skip disabled slots when finding the slot under the mouse.
		method_2389(context, delta, mouseX, mouseY);
		super.method_25394(context, mouseX, mouseY, delta);
		field_2787 = null;
		for (class_1735 slot : field_2797.field_7761) {
			int x = field_2776 + slot.field_7873, y = field_2800 + slot.field_7872;
			context.method_51427(slot.method_7677(), x, y);
			context.method_51432(field_22793, slot.method_7677(), x, y, null);
			if (mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17) field_2787 = slot;
		}
		context.method_51439(field_22793, field_22785, field_2776 + field_25267, field_2800 + field_25268, 0x404040, false);
		context.method_51439(field_22793, field_29347, field_2776 + field_25269, field_2800 + field_25270, 0x404040, false);
	}

	protected void method_2380(class_332 context, int x, int y) {
		// Unlike the game, this shows the tooltip even when the cursor holds a stack.
		if (field_2787 != null && field_2787.method_7681()) {
			context.method_51434(field_22793, method_51454(field_2787.method_7677()), x, y);
		}
	}

	protected List<class_2561> method_51454(class_1799 stack) {
		// Only the stack's name; the game's tooltip list also carries further lines.
		return List.of(stack.method_7964());
	}
}
