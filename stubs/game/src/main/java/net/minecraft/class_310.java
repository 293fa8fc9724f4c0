// Stand-in for Minecraft's MinecraftClient: the client of single player, with its world, its
// player, its open screen and a queue of tasks run on its turn.
package net.minecraft;

import io.netty.buffer.Unpooled;

import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class class_310 {
	/** The scaled window size screens are laid out in. */
	public static final int WIDTH = 427, HEIGHT = 240;
	private static class_310 instance;
	public final class_638 field_1687;
	public final class_746 field_1724;
	@Nullable
	public class_437 field_1755;
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private final class_3222 serverPlayer;

	/** The client of the server's player, in the client's view of the server's overworld. */
	public class_310(MinecraftServer server, class_3222 serverPlayer) {
		this.serverPlayer = serverPlayer;
		this.field_1687 = new class_638(server.method_30002());
		this.field_1724 = new class_746(field_1687, serverPlayer.method_7334());
		instance = this;
	}

	@Nullable
	public static class_310 method_1551() {
		return instance;
	}

	/** The integrated server's player that this client plays. */
	public class_3222 getServerPlayer() {
		return serverPlayer;
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	/** The client's turn: its queued tasks, in order. */
	public void tick() {
		for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
	}

	/**
	 * Opens the client's side of a menu the server opened: the handler from the menu type (an
	 * extended type reads the opening data) under the same sync id, then its registered screen.
	 */
	public void openMenu(class_1703 serverHandler, class_2561 title, @Nullable class_2540 openingData) {
		class_2540 data = openingData == null ? null : new class_2540(Unpooled.copiedBuffer(openingData));
		execute(() -> {
			class_3917<?> type = serverHandler.method_17358();
			class_1661 inventory = field_1724.method_31548();
			class_1703 handler = type instanceof ExtendedScreenHandlerType<?> extended && data != null
					? extended.create(serverHandler.field_7763, inventory, data)
					: type.method_17390(serverHandler.field_7763, inventory);
			field_1724.field_7512 = handler;
			open(type, handler, inventory, title);
		});
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void open(class_3917 type, class_1703 handler, class_1661 inventory, class_2561 title) {
		class_3929.class_3930 provider = class_3929.providerFor(type);
		if (provider == null) return;
		field_1755 = provider.create(handler, inventory, title);
		field_1755.method_25423(this, WIDTH, HEIGHT);
	}
}
