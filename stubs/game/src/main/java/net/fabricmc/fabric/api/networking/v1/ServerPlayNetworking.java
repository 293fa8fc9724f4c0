// Stand-in for Fabric API's ServerPlayNetworking: server-side custom packet receivers and sending to a player's client.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.LocalNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import java.util.Objects;

public final class ServerPlayNetworking {
	private ServerPlayNetworking() {}

	// False when the channel already has a receiver.
	public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
		Objects.requireNonNull(channel, "channel");
		Objects.requireNonNull(handler, "handler");
		return LocalNetworking.SERVER_RECEIVERS.putIfAbsent(channel, handler) == null;
	}

	// Delivers a copy of the buffer's readable bytes to the in-process client's receiver; dropped without a client or receiver.
	public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
		LocalNetworking.sendToClient(player, channel, buf);
	}

	@FunctionalInterface
	public interface PlayChannelHandler {
		void receive(MinecraftServer server, class_3222 player, Object handler, class_2540 buf, PacketSender responseSender);
	}
}
