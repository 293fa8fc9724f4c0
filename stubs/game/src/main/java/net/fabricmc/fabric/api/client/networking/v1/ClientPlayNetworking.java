// Stand-in for Fabric API's ClientPlayNetworking: client-side custom packet receivers and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.impl.networking.LocalNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import java.util.Objects;

public final class ClientPlayNetworking {
	private ClientPlayNetworking() {}

	// False when the channel already has a receiver.
	public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
		Objects.requireNonNull(channel, "channel");
		Objects.requireNonNull(handler, "handler");
		return LocalNetworking.CLIENT_RECEIVERS.putIfAbsent(channel, handler) == null;
	}

	// Delivers a copy of the buffer's readable bytes to the server receiver as the client's server-side player;
	// dropped without a client, a server player or a receiver.
	public static void send(class_2960 channel, class_2540 buf) {
		LocalNetworking.sendToServer(channel, buf);
	}

	@FunctionalInterface
	public interface PlayChannelHandler {
		void receive(class_310 client, Object handler, class_2540 buf, PacketSender responseSender);
	}
}
