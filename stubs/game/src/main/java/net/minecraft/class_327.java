// Stand-in for Minecraft's TextRenderer: a fixed width of 6 pixels per character.
package net.minecraft;

public class class_327 {
	public static final int CHAR_WIDTH = 6;

	public int method_27525(class_2561 text) {
		return method_1727(text.getString());
	}

	public int method_1727(String text) {
		return text.length() * CHAR_WIDTH;
	}

	public String method_27523(String text, int width) {
		int fits = Math.max(0, width / CHAR_WIDTH);
		return text.length() <= fits ? text : text.substring(0, fits);
	}
}
