// Stand-in for brigadier's CommandDispatcher: holds the command tree and runs space-separated literal commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
	public static final String UNKNOWN = "Unknown or incomplete command";
	public static final String INCORRECT_ARGUMENT = "Incorrect argument for command";

	private final RootCommandNode<S> root;

	public CommandDispatcher() {
		this(new RootCommandNode<>());
	}

	public CommandDispatcher(RootCommandNode<S> root) {
		this.root = root;
	}

	// Builds the command and merges it into the root; returns the node now in the tree.
	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> built = command.build();
		root.addChild(built);
		// This returns the merged node already in the tree, where brigadier returns the freshly
		// built node.
		return (LiteralCommandNode<S>) root.getChild(built.getName());
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		if (input == null) throw new NullPointerException("input");
		CommandNode<S> node = root;
		int cursor = 0;
		for (String word : input.split(" ", -1)) {
			CommandNode<S> child = node.getChild(word);
			if (child == null || !child.canUse(source)) {
				throw new CommandSyntaxException(node == root ? UNKNOWN : INCORRECT_ARGUMENT, input, cursor);
			}
			node = child;
			cursor += word.length() + 1;
		}
		Command<S> command = node.getCommand();
		if (command == null) throw new CommandSyntaxException(UNKNOWN, input, input.length());
		return command.run(new CommandContext<>(source, input, command));
	}
}
