// Stand-in for Minecraft's ButtonWidget: a labelled rectangle that runs its action when clicked while active.
package net.minecraft;

public class class_4185 {
	public boolean field_22763 = true;
	private class_2561 message;
	private final class_4241 onPress;
	private final int x, y, width, height;

	protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
		this.onPress = onPress;
	}

	public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
		return new class_7840(message, onPress);
	}

	public void method_25355(class_2561 message) {
		this.message = message;
	}

	public void method_25306() {
		onPress.onPress(this);
	}

	/**
	 * Ignores whether the button is active, unlike Minecraft, which reports no hover for an
	 * inactive or hidden widget.
	 */
	public boolean isMouseOver(double mouseX, double mouseY) {
		return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
	}

	/** A left click inside an active button runs its action. */
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// No click sound plays here, unlike Minecraft.
		if (!field_22763 || button != 0 || !isMouseOver(mouseX, mouseY)) return false;
		method_25306();
		return true;
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		context.method_25294(x, y, x + width, y + height, field_22763 ? 0xFF808080 : 0xFF404040);
		context.method_27534(new class_327(), message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
	}

	@FunctionalInterface
	public interface class_4241 {
		void onPress(class_4185 button);
	}

	public static class class_7840 {
		private final class_2561 message;
		private final class_4241 onPress;
		private int x, y, width = 150, height = 20;

		class_7840(class_2561 message, class_4241 onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public class_7840 method_46434(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public class_4185 method_46431() {
			return new class_4185(x, y, width, height, message, onPress);
		}
	}
}
