// Stand-in for brigadier's LiteralCommandNode: a command node matched by a fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
	private final String literal;

	public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
		super(command, requirement);
		// Brigadier accepts empty or spaced literals; this stub throws on them.
		if (literal == null || literal.isEmpty() || literal.indexOf(' ') >= 0) throw new IllegalArgumentException("Bad literal: '" + literal + "'");
		this.literal = literal;
	}

	public String getLiteral() { return literal; }

	@Override
	public String getName() { return literal; }
}
