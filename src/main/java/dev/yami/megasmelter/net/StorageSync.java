/*
 * Server side of the storage browser, with five request channels (refresh, contents page, radius,
 * source role and receiver role) and two reply channels, LIST and CONTENTS. Each receiver reads
 * its fields on the network thread, then defers the work to server.execute. Every request must
 * pass currentScreen and a per-kind try check on the screen before anything runs. sendList rescans
 * and fills the screen cache that role selections are checked against.
 */
package dev.yami.megasmelter.net;

import dev.yami.megasmelter.MegaSmelter;
import dev.yami.megasmelter.block.MegaSmelterBlockEntity;
import dev.yami.megasmelter.screen.MegaSmelterScreenHandler;
import dev.yami.megasmelter.storage.StorageBrowserState;
import dev.yami.megasmelter.storage.StorageContents;
import dev.yami.megasmelter.storage.StorageEntry;
import dev.yami.megasmelter.storage.StorageTarget;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

/**
 * Storage-browser packets, kept separate from smelter state sync. Requests carry the screen's
 * sync id and are ignored unless it matches the player's open, usable Mega Smelter screen with
 * a storage browser that the player may manage.
 */
public final class StorageSync {
    public static final class_2960 REFRESH = MegaSmelter.id("storage_refresh");
    public static final class_2960 CONTENTS_REQUEST = MegaSmelter.id("storage_contents_request");
    public static final class_2960 SET_RADIUS = MegaSmelter.id("storage_set_radius");
    public static final class_2960 SET_SOURCE = MegaSmelter.id("storage_set_source");
    public static final class_2960 SET_RECEIVER = MegaSmelter.id("storage_set_receiver");
    public static final class_2960 LIST = MegaSmelter.id("storage_list");
    public static final class_2960 CONTENTS = MegaSmelter.id("storage_contents");

    private StorageSync() {
    }

    public static void registerServerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(REFRESH, (server, player, handler, buf, sender) -> {
            // Fields are read before server.execute because the deferred task does not read the
            // buffer.
            int syncId = buf.method_10816();
            server.execute(() -> {
                MegaSmelterScreenHandler screen = currentScreen(player, syncId);
                // A request that is refused gets no reply.
                if (screen != null && screen.tryStorageListRequest(player)) sendList(player, screen);
            });
        });
        ServerPlayNetworking.registerGlobalReceiver(CONTENTS_REQUEST, (server, player, handler, buf, sender) -> {
            int syncId = buf.method_10816();
            // Fields are read in the order sync id, target, page offset, which must match the
            // sender.
            StorageTarget target = StorageTarget.read(buf);
            int offset = buf.method_10816();
            server.execute(() -> {
                MegaSmelterScreenHandler screen = currentScreen(player, syncId);
                if (screen == null || !screen.tryStorageContentsRequest(player)) return;
                // The offset is passed through unclamped; a null result sends nothing.
                StorageContents contents = screen.serverSmelter().storageContents(player, target, offset);
                if (contents != null) sendContents(player, syncId, contents);
            });
        });
        ServerPlayNetworking.registerGlobalReceiver(SET_RADIUS, (server, player, handler, buf, sender) -> {
            int syncId = buf.method_10816();
            // The radius is not validated here. Only a true return from setStorageRadius clears
            // the screen cache and sends a fresh list.
            int radius = buf.method_10816();
            server.execute(() -> {
                MegaSmelterScreenHandler screen = currentScreen(player, syncId);
                if (screen != null && screen.tryStorageRadiusMutation(player)
                        && screen.serverSmelter().setStorageRadius(radius)) {
                    screen.clearServerStorageCache();
                    sendList(player, screen);
                }
            });
        });
        ServerPlayNetworking.registerGlobalReceiver(SET_SOURCE, (server, player, handler, buf, sender) -> {
            int syncId = buf.method_10816();
            StorageTarget target = StorageTarget.read(buf);
            boolean selected = buf.readBoolean();
            // The trailing true selects setStorageSource in updateRole; SET_RECEIVER passes false.
            server.execute(() -> updateRole(player, syncId, target, selected, true));
        });
        ServerPlayNetworking.registerGlobalReceiver(SET_RECEIVER, (server, player, handler, buf, sender) -> {
            int syncId = buf.method_10816();
            StorageTarget target = StorageTarget.read(buf);
            boolean selected = buf.readBoolean();
            server.execute(() -> updateRole(player, syncId, target, selected, false));
        });
    }

    /**
     * Shared by both role channels; a role that actually changes is answered with a fresh list.
     */
    private static void updateRole(class_3222 player, int syncId, StorageTarget target, boolean selected,
                                   boolean source) {
        MegaSmelterScreenHandler screen = currentScreen(player, syncId);
        if (screen == null || !screen.tryStorageRoleMutation(player)) return;
        // Only targets from the last list sent to this player may be selected.
        if (selected && !screen.isInCachedServerStorageList(target)) return;
        boolean changed = source
                ? screen.serverSmelter().setStorageSource(player, target, selected)
                : screen.serverSmelter().setStorageReceiver(player, target, selected);
        // Nothing is sent when the role did not change.
        if (changed) sendList(player, screen);
    }

    @Nullable
    private static MegaSmelterScreenHandler currentScreen(class_3222 player, int syncId) {
        // serverSmelter() is checked for null here before canManageStorage uses it below. A sync
        // id from a closed or replaced screen fails at this point.
        if (!(player.field_7512 instanceof MegaSmelterScreenHandler screen)
                || screen.field_7763 != syncId || !screen.tier().hasStorageBrowser()
                || screen.serverSmelter() == null || !screen.method_7597(player)) {
            return null;
        }
        // Management permission is checked again on every request rather than stored with the
        // screen.
        return screen.serverSmelter().canManageStorage(player) ? screen : null;
    }

    private static void sendList(class_3222 player, MegaSmelterScreenHandler screen) {
        MegaSmelterBlockEntity smelter = screen.serverSmelter();
        if (smelter == null) return;
        // The same scanned entries go to the screen cache and to the packet, so role checks match
        // exactly what the client was shown.
        List<StorageEntry> entries = smelter.scanStorages(player);
        screen.cacheServerStorageEntries(smelter.storageRadius(), entries);
        StorageBrowserState state = new StorageBrowserState(smelter.storageRadius(), entries);
        class_2540 buf = new class_2540(Unpooled.buffer());
        // Uses the screen's own field_7763, which currentScreen has already matched to the
        // request's id.
        buf.method_10804(screen.field_7763);
        state.write(buf);
        ServerPlayNetworking.send(player, LIST, buf);
    }

    private static void sendContents(class_3222 player, int syncId, StorageContents contents) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_10804(syncId);
        contents.write(buf);
        ServerPlayNetworking.send(player, CONTENTS, buf);
    }
}
