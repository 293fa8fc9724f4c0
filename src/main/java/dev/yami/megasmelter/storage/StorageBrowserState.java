/*
 * Holds the scan radius and storage listing sent over the network. The constructor clamps the
 * radius into 0..MAX_RADIUS and rejects more than MAX_ENTRIES entries. write emits the radius, the
 * count, then each entry, and read expects exactly that order.
 */
package dev.yami.megasmelter.storage;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;

/** Browser radius and the storage entries found within it, with their network encoding. */
public record StorageBrowserState(int radius, List<StorageEntry> entries) {
    public StorageBrowserState {
        radius = Math.max(0, Math.min(StorageAccess.MAX_RADIUS, radius));
        if (entries.size() > StorageAccess.MAX_ENTRIES) throw new IllegalArgumentException("too many storage entries");
        entries = List.copyOf(entries);
    }

    public void write(class_2540 buf) {
        buf.method_10804(radius);
        buf.method_10804(entries.size());
        for (StorageEntry entry : entries) entry.write(buf);
    }

    public static StorageBrowserState read(class_2540 buf) {
        int radius = buf.method_10816();
        int size = buf.method_10816();
        // The radius and count are checked before any entry is read or the list is sized, so a bad
        // count fails fast with DecoderException.
        if (radius < 0 || radius > StorageAccess.MAX_RADIUS || size < 0 || size > StorageAccess.MAX_ENTRIES) {
            throw new DecoderException("invalid storage browser state");
        }
        List<StorageEntry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) entries.add(StorageEntry.read(buf));
        return new StorageBrowserState(radius, entries);
    }
}
