/*
 * Describes one storage container for display and network transfer: its target, a display name, an
 * icon, a distance, a slot count and source/receiver flags. The compact constructor cleans every
 * field, so each instance holds usable values whether it was built locally or decoded by read.
 * write and read must stay in the same field order.
 */
package dev.yami.megasmelter.storage;

import java.util.Objects;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;

public record StorageEntry(StorageTarget target, String name, class_1799 icon, double distance,
        int slots, boolean source, boolean receiver) {
    public static final int MAX_NAME_LENGTH = 128;

    /**
     * Turns NaN, infinite or negative distances into 0.0 and negative slot counts into 0, so
     * values decoded by read are clamped too.
     */
    public StorageEntry {
        target = Objects.requireNonNull(target, "target");
        name = sanitizeName(name);
        icon = DisplayStack.sanitize(icon);
        distance = Double.isFinite(distance) && distance >= 0.0 ? distance : 0.0;
        slots = Math.max(0, slots);
    }

    /**
     * Wraps the position as a vanilla target with a null side.
     */
    public StorageEntry(class_2338 pos, String name, class_1799 icon, double distance,
            int slots, boolean source, boolean receiver) {
        this(StorageTarget.vanilla(pos), name, icon, distance, slots, source, receiver);
    }

    public class_2338 pos() {
        return target.pos();
    }

    /**
     * Changing this order requires the same change in read.
     */
    public void write(class_2540 buf) {
        target.write(buf);
        buf.method_10788(this.name, MAX_NAME_LENGTH);
        buf.method_10793(this.icon);
        buf.writeDouble(this.distance);
        buf.method_10804(this.slots);
        buf.writeBoolean(this.source);
        buf.writeBoolean(this.receiver);
    }

    /**
     * Java evaluates arguments left to right, so the reads run in the order write produced them.
     */
    public static StorageEntry read(class_2540 buf) {
        return new StorageEntry(StorageTarget.read(buf), buf.method_10800(MAX_NAME_LENGTH), buf.method_10819(),
                buf.readDouble(), buf.method_10816(), buf.readBoolean(), buf.readBoolean());
    }

    /** Returns a defensive copy for mutating callers/renderers. */
    @Override
    public class_1799 icon() {
        return icon.method_7972();
    }

    /**
     * Control characters become spaces and at most MAX_NAME_LENGTH characters are kept, e.g.
     * "\tChest\n" becomes " Chest " and then "Chest"; null, empty or blank input gives
     * "Container".
     */
    static String sanitizeName(String value) {
        if (value == null) {
            return "Container";
        }

        StringBuilder safe = new StringBuilder(Math.min(value.length(), MAX_NAME_LENGTH));
        for (int index = 0; index < value.length() && safe.length() < MAX_NAME_LENGTH; index++) {
            char character = value.charAt(index);
            safe.append(Character.isISOControl(character) ? ' ' : character);
        }

        // The length cap can split a surrogate pair, so a dangling high surrogate at the end is
        // dropped.
        if (!safe.isEmpty() && Character.isHighSurrogate(safe.charAt(safe.length() - 1))) {
            safe.setLength(safe.length() - 1);
        }

        String result = safe.toString().trim();
        return result.isEmpty() ? "Container" : result;
    }
}
