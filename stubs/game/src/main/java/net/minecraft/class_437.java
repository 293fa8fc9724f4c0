// Stand-in for Minecraft's Screen: a titled screen with its buttons.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
	protected final class_2561 field_22785;
	protected class_327 field_22793 = new class_327();
	public int field_22789;
	public int field_22790;
	private final List<class_4185> children = new ArrayList<>();

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	public List<class_4185> children() {
		return children;
	}

	/** Sizes the screen and builds its widgets again. */
	public final void method_25423(class_310 client, int width, int height) {
		this.field_22789 = width;
		this.field_22790 = height;
		children.clear();
		method_25426();
	}

	protected void method_25426() {
	}

	protected <T extends class_4185> T method_37063(T widget) {
		children.add(widget);
		return widget;
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		for (class_4185 child : children) child.method_25394(context, mouseX, mouseY, delta);
	}

	public void method_25420(class_332 context) {
		context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
	}

	/**
	 * No focus or dragging is set on a click, unlike Minecraft.
	 */
	public boolean method_25402(double mouseX, double mouseY, int button) {
		for (class_4185 child : children) {
			if (child.method_25402(mouseX, mouseY, button)) return true;
		}
		return false;
	}

	/**
	 * Always declines the scroll, unlike Minecraft, which passes it to the element under the
	 * mouse.
	 */
	public boolean method_25401(double mouseX, double mouseY, double amount) {
		return false;
	}
}
