/*
 * Sends one SmelterState to a single player on the STATE channel. The screen's sync id is written
 * before the state, and a reader must consume them in that order.
 */
package dev.yami.megasmelter.net;

import dev.yami.megasmelter.MegaSmelter;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/** Sends smelter state from the server to a client. */
public final class SmelterSync {
    public static final class_2960 STATE = MegaSmelter.id("state");

    private SmelterSync() {
    }

    public static void send(class_3222 player, int syncId, SmelterState state) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_10804(syncId);
        state.write(buf);
        ServerPlayNetworking.send(player, STATE, buf);
    }
}
