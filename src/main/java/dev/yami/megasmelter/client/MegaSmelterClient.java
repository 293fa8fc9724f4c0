/*
 * Registers the client side of the smelter: it binds the screen factory to the mod's screen
 * handler type and installs three receivers for server packets (slot state, storage list and
 * storage contents). Each receiver reads the sync id and payload on the network thread, then
 * schedules the work on the client thread with client.execute. The payload is applied only if the
 * player's open handler is a MegaSmelterScreenHandler whose sync id matches, so packets meant for
 * a closed or replaced screen are dropped. The state packet also rewrites the visible slot stacks
 * from the synced counts.
 */
package dev.yami.megasmelter.client;

import dev.yami.megasmelter.MegaSmelter;
import dev.yami.megasmelter.block.MegaSmelterBlockEntity;
import dev.yami.megasmelter.net.SmelterState;
import dev.yami.megasmelter.net.SmelterSync;
import dev.yami.megasmelter.net.StorageSync;
import dev.yami.megasmelter.screen.MegaSmelterScreenHandler;
import dev.yami.megasmelter.storage.DisplayStack;
import dev.yami.megasmelter.storage.StorageBrowserState;
import dev.yami.megasmelter.storage.StorageContents;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_3929;

public class MegaSmelterClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        class_3929.method_17542(MegaSmelter.SCREEN_HANDLER, MegaSmelterScreen::new);

        ClientPlayNetworking.registerGlobalReceiver(SmelterSync.STATE, (client, handler, buf, sender) -> {
            // The read order must match the server's writer: sync id first as a var-int, then the
            // payload. Decoding happens before scheduling, so the client-thread task captures only
            // decoded objects and not the buffer.
            int syncId = buf.method_10816();
            SmelterState state = SmelterState.read(buf);
            client.execute(() -> {
                if (client.field_1724 == null || !(client.field_1724.field_7512 instanceof MegaSmelterScreenHandler smelter)
                        || smelter.field_7763 != syncId) return;
                smelter.applyState(state);
                // Mirror the synced per-slot counts onto the visible slots.
                for (int slot = 0; slot < MegaSmelterBlockEntity.SLOT_COUNT; slot++) {
                    // Slots with no screen index (a negative result) have no visible slot to
                    // update and are skipped.
                    int screenIndex = smelter.screenIndexOf(slot);
                    if (screenIndex < 0) continue;
                    int count = state.counts()[slot];
                    class_1799 snapshot = state.stacks()[slot];
                    class_1799 current = smelter.method_7611(screenIndex).method_7677();
                    // For example, with a count of 5000 and a non-empty snapshot: if the slot is
                    // empty or holds a different item, a sanitized copy is put in first. Then the
                    // count is set to 5000 on the stack now in the slot. Re-reading current after
                    // the swap makes the count land on the new stack rather than the replaced one.
                    if (count > 0 && !snapshot.method_7960()) {
                        if (current.method_7960() || !current.method_31574(snapshot.method_7909())) {
                            smelter.method_7611(screenIndex).method_48931(DisplayStack.sanitize(snapshot));
                            current = smelter.method_7611(screenIndex).method_7677();
                        }
                        current.method_7939(count);
                    } else {
                        smelter.method_7611(screenIndex).method_48931(class_1799.field_8037);
                    }
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(StorageSync.LIST, (client, handler, buf, sender) -> {
            int syncId = buf.method_10816();
            StorageBrowserState state = StorageBrowserState.read(buf);
            client.execute(() -> {
                if (client.field_1724 == null || !(client.field_1724.field_7512 instanceof MegaSmelterScreenHandler smelter)
                        || smelter.field_7763 != syncId) return;
                smelter.applyStorageState(state);
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(StorageSync.CONTENTS, (client, handler, buf, sender) -> {
            int syncId = buf.method_10816();
            StorageContents contents = StorageContents.read(buf);
            client.execute(() -> {
                if (client.field_1724 == null || !(client.field_1724.field_7512 instanceof MegaSmelterScreenHandler smelter)
                        || smelter.field_7763 != syncId) return;
                smelter.applyStorageContents(contents);
            });
        });
    }
}
