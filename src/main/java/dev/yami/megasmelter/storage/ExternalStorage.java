package dev.yami.megasmelter.storage;

import java.util.function.ToIntFunction;

import net.minecraft.class_1799;

import org.jetbrains.annotations.Nullable;

/** Mutable view over an external storage container. */
public interface ExternalStorage {
    StorageTarget target();

    /** Identity used to recognize duplicate storage views. */
    Object identity();

    String name();

    class_1799 icon();

    int slots();

    /**
     * May return null, so callers must handle a storage that gives no contents.
     */
    @Nullable StorageContents snapshot(int pageOffset);

    int insert(class_1799 stack, int count);

    /** Extracts one filtered stack. */
    class_1799 extractMatching(ToIntFunction<class_1799> filter);
}
