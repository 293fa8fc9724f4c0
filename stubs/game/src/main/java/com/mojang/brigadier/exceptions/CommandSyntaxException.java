// Stand-in for brigadier's CommandSyntaxException: a command that could not be parsed or run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	private final String input;
	private final int cursor;

	public CommandSyntaxException(String message) {
		this(message, null, -1);
	}

	public CommandSyntaxException(String message, String input, int cursor) {
		super(message);
		this.input = input;
		this.cursor = cursor;
	}

	public String getRawMessage() { return super.getMessage(); }

	public String getInput() { return input; }

	public int getCursor() { return cursor; }

	// The input up to the failing position, marked the way the game shows it, or null without input.
	public String getContext() {
		if (input == null || cursor < 0) return null;
		int c = Math.min(cursor, input.length());
		return (c > 10 ? "..." : "") + input.substring(Math.max(0, c - 10), c) + "<--[HERE]";
	}
}
