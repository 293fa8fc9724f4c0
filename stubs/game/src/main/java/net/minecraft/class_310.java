// Stand-in for Minecraft's MinecraftClient: the client of single player, with its player, its
// open screen and a queue of tasks run on its turn.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

import org.jetbrains.annotations.Nullable;

public class class_310 {
	private static class_310 instance;
	@Nullable
	public class_746 field_1724;
	@Nullable
	public class_437 field_1755;
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	@Nullable
	private final class_3222 serverPlayer;

	public class_310(@Nullable class_3222 serverPlayer) {
		this.serverPlayer = serverPlayer;
		instance = this;
	}

	@Nullable
	public static class_310 method_1551() {
		return instance;
	}

	/** The integrated server's player that this client plays. */
	@Nullable
	public class_3222 getServerPlayer() {
		return serverPlayer;
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void runTasks() {
		for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
	}

	/** Opens the client's side of a menu the server opened (filled in by the client start). */
	public void openMenu(class_1703 serverHandler, class_2561 title, @Nullable class_2540 openingData) {
	}
}
