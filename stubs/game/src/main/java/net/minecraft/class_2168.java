// Stand-in for Minecraft's ServerCommandSource: who runs a command, at which permission level.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class class_2168 {
	private final class_2165 output;
	@Nullable
	private final class_3218 world;
	private final int level;
	private final String name;
	private final MinecraftServer server;

	public class_2168(class_2165 output, @Nullable class_3218 world, int level, String name, MinecraftServer server) {
		this.output = output;
		this.world = world;
		this.level = level;
		this.name = name;
		this.server = server;
	}

	public boolean method_9259(int level) {
		return this.level >= level;
	}

	@Nullable
	public class_3218 method_9225() {
		return world;
	}

	public MinecraftServer method_9211() {
		return server;
	}

	/**
	 * broadcastToOps is ignored in this stub; Minecraft also sends the feedback to other operators
	 * when it is true.
	 */
	public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
		output.method_43496(feedback.get());
	}

	public void method_9213(class_2561 message) {
		output.method_43496(message);
	}
}
