// Stand-in for Minecraft's DrawContext: draws no pixels; it records each call (kind, position,
// text or item, texture) so that a run can tell what a frame shows.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class class_332 {
	private final List<Call> calls = new ArrayList<>();

	public List<Call> calls() {
		return calls;
	}

	private void record(String kind, int x, int y, @Nullable String text, @Nullable class_1799 item, @Nullable class_2960 texture) {
		calls.add(new Call(kind, x, y, text, item == null ? null : item.method_7972(), texture));
	}

	public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) {
		record("texture", x, y, u + "," + v + " " + width + "x" + height, null, texture);
	}

	/**
	 * Reversed corners give a negative size here; Minecraft swaps them and fills the same
	 * rectangle.
	 */
	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		record("fill", x1, y1, (x2 - x1) + "x" + (y2 - y1), null, null);
	}

	public void method_49601(int x, int y, int width, int height, int color) {
		record("border", x, y, width + "x" + height, null, null);
	}

	public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
		record("text", centerX - renderer.method_27525(text) / 2, y, text.getString(), null, null);
	}

	public int method_25303(class_327 renderer, String text, int x, int y, int color) {
		return method_51433(renderer, text, x, y, color, true);
	}

	public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
		record("text", x, y, text, null, null);
		return x + renderer.method_1727(text);
	}

	public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
		return method_51433(renderer, text.getString(), x, y, color, shadow);
	}

	public void method_51427(class_1799 stack, int x, int y) {
		if (!stack.method_7960()) record("item", x, y, null, stack, null);
	}

	/** Draws the override, or the stack's count when it is not 1. */
	public void method_51432(class_327 renderer, class_1799 stack, int x, int y, @Nullable String countOverride) {
		// Only the count is recorded; Minecraft also draws the durability bar and cooldown overlay
		// here.
		if (stack.method_7960()) return;
		String count = countOverride != null ? countOverride : stack.method_7947() != 1 ? String.valueOf(stack.method_7947()) : null;
		if (count != null) record("count", x, y, count, stack, null);
	}

	public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) {
		StringBuilder text = new StringBuilder();
		for (class_2561 line : lines) text.append(text.length() == 0 ? "" : "\n").append(line.getString());
		record("tooltip", x, y, text.toString(), null, null);
	}

	public record Call(String kind, int x, int y, @Nullable String text, @Nullable class_1799 item, @Nullable class_2960 texture) {
		@Override
		public String toString() {
			return kind + " @" + x + "," + y + (texture != null ? " " + texture : "") + (item != null ? " " + item : "")
					+ (text != null ? " \"" + text + "\"" : "");
		}
	}
}
