/*
 * Holds at most one ExternalStorageProvider and forwards lookups to it, answering with an empty
 * list, false or null when none is registered. Each forward catches runtime exceptions and linkage
 * errors; discovery and resolution log a warning and return empty or null, while isHost answers
 * true.
 */
package dev.yami.megasmelter.storage;

import dev.yami.megasmelter.MegaSmelter;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

/** Provider exceptions are isolated so the vanilla handler remains usable. */
public final class ExternalStorageRegistry {
    /**
     * Each lookup reads this once into a local, so a single call uses one provider throughout.
     */
    @Nullable private static ExternalStorageProvider provider;

    private ExternalStorageRegistry() {
    }

    /**
     * A second registration throws IllegalStateException; no method replaces or removes the
     * provider.
     */
    public static synchronized void register(ExternalStorageProvider implementation) {
        if (provider != null) {
            throw new IllegalStateException("an external storage provider is already registered");
        }
        provider = implementation;
    }

    public static List<ExternalStorage> findAt(class_3218 world, class_2338 pos, @Nullable class_3222 actor) {
        ExternalStorageProvider current = provider;
        if (current == null) return List.of();
        try {
            // List.copyOf gives the caller an unmodifiable list of its own; a null list or element
            // throws, which the catch turns into an empty list.
            return List.copyOf(current.findAt(world, pos, actor));
        } catch (RuntimeException | LinkageError error) {
            MegaSmelter.LOGGER.warn("External storage discovery failed at {}", pos, error);
            return List.of();
        }
    }

    public static boolean isHost(class_3218 world, class_2338 pos) {
        ExternalStorageProvider current = provider;
        if (current == null) return false;
        try {
            return current.isHost(world, pos);
        } catch (RuntimeException | LinkageError error) {
            return true; // Fail closed: treat an ambiguous position as a host.
        }
    }

    @Nullable
    public static ExternalStorage resolve(class_3218 world, StorageTarget target, @Nullable class_3222 actor) {
        ExternalStorageProvider current = provider;
        // Vanilla targets are answered with null and never reach the provider.
        if (current == null || target.isVanilla()) return null;
        try {
            return current.resolve(world, target, actor);
        } catch (RuntimeException | LinkageError error) {
            MegaSmelter.LOGGER.warn("External storage resolution failed for {}", target, error);
            return null;
        }
    }
}
