/*
 * Holds one page of at most PAGE_SIZE slots from an inventory, built on the server by capture and
 * sent with write and read. The compact constructor enforces an offset within 0..totalSlots and no
 * more slots than remain after that offset. SlotSnapshot turns empty stacks or zero counts into
 * the empty stack with count 0, and passes other icons through DisplayStack.sanitize.
 */
package dev.yami.megasmelter.storage;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

/** A bounded page of one inventory's slots. */
public record StorageContents(StorageTarget target, String name, int totalSlots, int pageOffset,
        List<StorageContents.SlotSnapshot> slots) {
    public static final int PAGE_SIZE = 24;

    public StorageContents {
        target = Objects.requireNonNull(target, "target");
        name = StorageEntry.sanitizeName(name);
        if (totalSlots < 0) throw new IllegalArgumentException("totalSlots must not be negative");
        // An offset equal to totalSlots is allowed and gives an empty page.
        if (pageOffset < 0 || pageOffset > totalSlots) throw new IllegalArgumentException("pageOffset is outside the inventory");
        Objects.requireNonNull(slots, "slots");
        // Example: 54 slots at offset 48 allow at most 6 snapshots. Fewer than expected are
        // accepted.
        int expected = Math.min(PAGE_SIZE, totalSlots - pageOffset);
        if (slots.size() > expected) throw new IllegalArgumentException("storage page contains too many slots");
        List<SlotSnapshot> copied = new ArrayList<>(slots.size());
        // Null snapshots are rejected before the list is stored.
        for (SlotSnapshot slot : slots) copied.add(Objects.requireNonNull(slot, "slot snapshot"));
        slots = List.copyOf(copied);
    }

    public StorageContents(class_2338 pos, String name, int totalSlots, int pageOffset, List<SlotSnapshot> slots) {
        this(StorageTarget.vanilla(pos), name, totalSlots, pageOffset, slots);
    }

    public class_2338 pos() { return target.pos(); }

    public static StorageContents capture(class_2338 pos, String name, class_1263 inventory, int requestedOffset) {
        return capture(StorageTarget.vanilla(pos), name, inventory, requestedOffset);
    }

    public static StorageContents capture(StorageTarget target, String name, class_1263 inventory,
            int requestedOffset) {
        Objects.requireNonNull(inventory, "inventory");
        // Out-of-range requests are clamped rather than rejected. With 27 slots, offset 24
        // captures slots 24..26, and offset 100 becomes 27 with an empty page.
        int total = Math.max(0, inventory.method_5439());
        int offset = Math.max(0, Math.min(requestedOffset, total));
        // The long addition keeps offset plus PAGE_SIZE from overflowing when the offset is near
        // Integer.MAX_VALUE.
        int end = (int) Math.min(total, offset + (long) PAGE_SIZE);
        List<SlotSnapshot> slots = new ArrayList<>(end - offset);
        for (int index = offset; index < end; index++) slots.add(SlotSnapshot.of(inventory.method_5438(index)));
        return new StorageContents(target, name, total, offset, slots);
    }

    public void write(class_2540 buf) {
        // The field order here must match read exactly.
        target.write(buf);
        buf.method_10788(name, StorageEntry.MAX_NAME_LENGTH);
        buf.method_10804(totalSlots);
        buf.method_10804(pageOffset);
        buf.method_10804(slots.size());
        for (SlotSnapshot slot : slots) slot.write(buf);
    }

    public static StorageContents read(class_2540 buf) {
        StorageTarget target = StorageTarget.read(buf);
        String name = buf.method_10800(StorageEntry.MAX_NAME_LENGTH);
        int totalSlots = buf.method_10816();
        int pageOffset = buf.method_10816();
        int size = buf.method_10816();
        // The bounds and page size are checked before the slot list is allocated, so an invalid
        // size never reaches the constructor or sizes the list.
        if (totalSlots < 0 || pageOffset < 0 || pageOffset > totalSlots) {
            throw new DecoderException("Invalid storage page bounds");
        }
        if (size < 0 || size > PAGE_SIZE || size > totalSlots - pageOffset) {
            throw new DecoderException("Invalid storage page size: " + size);
        }
        List<SlotSnapshot> slots = new ArrayList<>(size);
        for (int index = 0; index < size; index++) slots.add(SlotSnapshot.read(buf));
        return new StorageContents(target, name, totalSlots, pageOffset, slots);
    }

    /**
     * The offset just past the last slot on this page, for example 24 + 3 = 27.
     */
    public int pageEndExclusive() { return pageOffset + slots.size(); }

    /** One slot's sanitized display stack and its count; empty slots use the empty stack and zero. */
    public record SlotSnapshot(class_1799 icon, long count) {
        public SlotSnapshot {
            // Negative counts are rejected. A null or empty icon, or a zero count, collapses to
            // the empty stack with count 0, so the two always agree.
            if (count < 0) throw new IllegalArgumentException("slot count must not be negative");
            if (icon == null || icon.method_7960() || count == 0) {
                icon = class_1799.field_8037;
                count = 0;
            } else icon = DisplayStack.sanitize(icon);
        }

        public static SlotSnapshot of(class_1799 stack) {
            // The snapshot count is taken from the stack's own count.
            return stack == null || stack.method_7960() ? new SlotSnapshot(class_1799.field_8037, 0)
                    : new SlotSnapshot(stack, stack.method_7947());
        }

        private void write(class_2540 buf) {
            buf.method_10793(icon);
            buf.method_10791(count);
        }

        private static SlotSnapshot read(class_2540 buf) {
            class_1799 icon = buf.method_10819();
            long count = buf.method_10792();
            // The count is re-checked here so a negative value fails as a decoding error rather
            // than an IllegalArgumentException.
            if (count < 0) throw new DecoderException("Storage slot count must not be negative");
            return new SlotSnapshot(icon, count);
        }

        public class_1799 icon() { return icon.method_7972(); }
    }
}
