/*
 * Builds and sends the client-to-server packets for the storage browser: refresh, page requests,
 * radius changes and the source or receiver role. Every packet starts with the var-int sync id
 * written by packet(), followed by the action's fields. The field order must match what the server
 * reads. The overloads that take a block position wrap it with StorageTarget.vanilla and delegate.
 */
package dev.yami.megasmelter.client;

import dev.yami.megasmelter.net.StorageSync;
import dev.yami.megasmelter.storage.StorageTarget;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

public final class StorageClientNetwork {
    private StorageClientNetwork() {}

    public static void refresh(int syncId) {
        ClientPlayNetworking.send(StorageSync.REFRESH, packet(syncId));
    }

    /**
     * Layout: sync id, then the target, then the offset as a var-int. A negative offset is sent as
     * 0.
     */
    public static void requestContents(int syncId, StorageTarget target, int offset) {
        class_2540 buf = packet(syncId);
        target.write(buf);
        buf.method_10804(Math.max(0, offset));
        ClientPlayNetworking.send(StorageSync.CONTENTS_REQUEST, buf);
    }

    public static void requestContents(int syncId, class_2338 pos, int offset) {
        requestContents(syncId, StorageTarget.vanilla(pos), offset);
    }

    public static void setRadius(int syncId, int radius) {
        class_2540 buf = packet(syncId);
        // The radius is sent exactly as given; the screen clamps it before calling.
        buf.method_10804(radius);
        ClientPlayNetworking.send(StorageSync.SET_RADIUS, buf);
    }

    public static void setSource(int syncId, StorageTarget target, boolean enabled) {
        class_2540 buf = packet(syncId);
        target.write(buf);
        // Layout: sync id, then the target, then a flag that sets the role explicitly rather than
        // toggling it on the server.
        buf.writeBoolean(enabled);
        ClientPlayNetworking.send(StorageSync.SET_SOURCE, buf);
    }

    public static void setSource(int syncId, class_2338 pos, boolean enabled) {
        setSource(syncId, StorageTarget.vanilla(pos), enabled);
    }

    public static void setReceiver(int syncId, StorageTarget target, boolean enabled) {
        class_2540 buf = packet(syncId);
        target.write(buf);
        buf.writeBoolean(enabled);
        ClientPlayNetworking.send(StorageSync.SET_RECEIVER, buf);
    }

    public static void setReceiver(int syncId, class_2338 pos, boolean enabled) {
        setReceiver(syncId, StorageTarget.vanilla(pos), enabled);
    }

    private static class_2540 packet(int syncId) {
        // Each packet gets a fresh buffer with the sync id already written.
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_10804(syncId);
        return buf;
    }
}
