/*
 * Declares what a storage integration supplies: whether a position hosts its storage, which
 * storages sit at a position for an optional player, and how to find one again from a
 * StorageTarget.
 */
package dev.yami.megasmelter.storage;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

/** Optional discovery/resolution integration; implementations must be API-absent safe. */
public interface ExternalStorageProvider {
    boolean isHost(class_3218 world, class_2338 pos);

    List<ExternalStorage> findAt(class_3218 world, class_2338 pos, @Nullable class_3222 actor);

    @Nullable ExternalStorage resolve(class_3218 world, StorageTarget target, @Nullable class_3222 actor);
}
