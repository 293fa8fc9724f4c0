// Stand-in for Minecraft's MinecraftServer: one integrated server with a flat overworld, its
// players, its commands and a queue of tasks run on its turn.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import net.minecraft.class_1703;
import net.minecraft.class_2165;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_7157;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
	private final class_3324 playerManager = new class_3324();
	private final class_3218 overworld = new class_3218(this);
	private final class_2170 commandManager = new class_2170(class_2170.class_5364.field_25421, new class_7157());
	private final Queue<Runnable> tasks = new ArrayDeque<>();

	public class_3324 method_3760() {
		return playerManager;
	}

	public class_3218 method_30002() {
		return overworld;
	}

	public class_2170 method_3734() {
		return commandManager;
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	/** The console's command source: permission level 4, feedback to the given output. */
	public class_2168 method_3739(class_2165 output) {
		return new class_2168(output, overworld, 4, "Server", this);
	}

	/** A player joining at the world spawn. */
	public class_3222 addPlayer(GameProfile profile) {
		class_3222 player = new class_3222(this, overworld, profile);
		var spawn = overworld.method_43126();
		player.method_5814(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5);
		playerManager.method_14570(player);
		return player;
	}

	/** Runs the queued tasks in order, including those they queue. */
	public void runTasks() {
		for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
	}

	/** One server tick: queued tasks, the world, then each player's open menu. */
	public void tick() {
		runTasks();
		overworld.method_18765();
		for (class_3222 player : List.copyOf(playerManager.method_14571())) player.method_14226();
	}

	/** A menu opened on the server opens on the client of the player, when one runs. */
	public void onMenuOpened(class_3222 player, class_1703 handler, class_2561 title, @Nullable class_2540 openingData) {
		class_310 client = class_310.method_1551();
		if (client != null && client.getServerPlayer() == player) client.openMenu(handler, title, openingData);
	}
}
