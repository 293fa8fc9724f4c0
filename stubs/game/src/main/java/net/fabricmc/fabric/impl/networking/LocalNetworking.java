// Stand-in for Fabric API's networking internals: delivers play packets between the in-process server and client.
package net.fabricmc.fabric.impl.networking;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalNetworking {
	public static final Map<class_2960, ServerPlayNetworking.PlayChannelHandler> SERVER_RECEIVERS = new ConcurrentHashMap<>();
	public static final Map<class_2960, ClientPlayNetworking.PlayChannelHandler> CLIENT_RECEIVERS = new ConcurrentHashMap<>();

	private LocalNetworking() {}

	// A copy of the readable bytes, released once the receiver returns (as the game does with packet buffers).
	private static class_2540 copy(class_2540 buf) {
		return new class_2540(Unpooled.copiedBuffer(buf));
	}

	public static void sendToClient(class_3222 player, class_2960 channel, class_2540 buf) {
		Objects.requireNonNull(channel, "channel");
		Objects.requireNonNull(buf, "buf");
		class_310 client = class_310.method_1551();
		// Only the player whom this client plays has a connection to it.
		if (client == null || client.getServerPlayer() != player) return;
		ClientPlayNetworking.PlayChannelHandler handler = CLIENT_RECEIVERS.get(channel);
		if (handler == null) return;
		class_2540 copy = copy(buf);
		try {
			handler.receive(client, null, copy, (ch, b) -> sendToServer(ch, b));
		} finally {
			if (copy.refCnt() > 0) copy.release();
		}
	}

	public static void sendToServer(class_2960 channel, class_2540 buf) {
		Objects.requireNonNull(channel, "channel");
		Objects.requireNonNull(buf, "buf");
		class_310 client = class_310.method_1551();
		if (client == null) return;
		class_3222 player = client.getServerPlayer();
		if (player == null) return;
		ServerPlayNetworking.PlayChannelHandler handler = SERVER_RECEIVERS.get(channel);
		if (handler == null) return;
		class_2540 copy = copy(buf);
		try {
			handler.receive(player.method_5682(), player, null, copy, (ch, b) -> sendToClient(player, ch, b));
		} finally {
			if (copy.refCnt() > 0) copy.release();
		}
	}
}
