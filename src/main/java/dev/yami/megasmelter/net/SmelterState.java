/*
 * Carries one smelter's slot stacks and counts, its burnTime and fuelTime, and its per-lane cook
 * progress. of() reads these from a block entity. write() and read() must keep the same order:
 * each slot's stack then its count, then burnTime, fuelTime and the two lane arrays. Counts travel
 * separately from the stacks, which are passed through DisplayStack.sanitize. equals() compares
 * array contents, so two snapshots of an unchanged smelter compare equal.
 */
package dev.yami.megasmelter.net;

import dev.yami.megasmelter.block.MegaSmelterBlockEntity;
import dev.yami.megasmelter.storage.DisplayStack;

import java.util.Arrays;

import net.minecraft.class_1799;
import net.minecraft.class_2540;

/**
 * Snapshot of what the GUI needs to render. Items are sent one per slot with their counts
 * (retaining the true stack size, e.g. mega stacks) and the real max burn time, so the client
 * burn gauge shows the server's exact numbers.
 */
public record SmelterState(class_1799[] stacks, int[] counts, int burnTime, int fuelTime,
                           int[] cookTime, int[] cookTimeTotal) {

    /** State with every slot empty and no burn or cook progress. */
    public static SmelterState empty() {
        class_1799[] stacks = new class_1799[MegaSmelterBlockEntity.SLOT_COUNT];
        // Filling with field_8037 keeps every element non-null for write() and sameStacks.
        Arrays.fill(stacks, class_1799.field_8037);
        return new SmelterState(stacks, new int[MegaSmelterBlockEntity.SLOT_COUNT],
                0, 0, new int[MegaSmelterBlockEntity.LANES], new int[MegaSmelterBlockEntity.LANES]);
    }

    public static SmelterState of(MegaSmelterBlockEntity smelter) {
        class_1799[] stacks = new class_1799[MegaSmelterBlockEntity.SLOT_COUNT];
        int[] counts = new int[MegaSmelterBlockEntity.SLOT_COUNT];
        for (int i = 0; i < counts.length; i++) {
            class_1799 stack = smelter.method_5438(i);
            // The count is read from the raw stack before sanitizing, so the real count is sent
            // even if the display stack differs.
            counts[i] = stack.method_7947();
            stacks[i] = DisplayStack.sanitize(stack);
        }
        int[] cook = new int[MegaSmelterBlockEntity.LANES];
        int[] total = new int[MegaSmelterBlockEntity.LANES];
        for (int i = 0; i < MegaSmelterBlockEntity.LANES; i++) {
            cook[i] = smelter.cookTime(i);
            total[i] = smelter.cookTimeTotal(i);
        }
        return new SmelterState(stacks, counts, smelter.burnTime(), smelter.fuelTime(), cook, total);
    }

    public void write(class_2540 buf) {
        for (int i = 0; i < MegaSmelterBlockEntity.SLOT_COUNT; i++) {
            // Slot fields are interleaved as stack then count, and read() consumes them in that
            // exact order.
            buf.method_10793(stacks[i]);
            buf.method_10804(counts[i]);
        }
        buf.method_10804(burnTime);
        buf.method_10804(fuelTime);
        // The lane arrays go last; read() passes LANES for each of them.
        buf.method_10806(cookTime);
        buf.method_10806(cookTimeTotal);
    }

    public static SmelterState read(class_2540 buf) {
        class_1799[] stacks = new class_1799[MegaSmelterBlockEntity.SLOT_COUNT];
        int[] counts = new int[MegaSmelterBlockEntity.SLOT_COUNT];
        for (int i = 0; i < counts.length; i++) {
            stacks[i] = buf.method_10819();
            // Incoming counts are clamped to 0..MAX_COUNT, so -3 becomes 0.
            counts[i] = Math.max(0, Math.min(MegaSmelterBlockEntity.MAX_COUNT, buf.method_10816()));
        }
        return new SmelterState(stacks, counts,
                buf.method_10816(), buf.method_10816(),
                buf.method_10799(MegaSmelterBlockEntity.LANES),
                buf.method_10799(MegaSmelterBlockEntity.LANES));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SmelterState that)) return false;
        // The default record equals would compare arrays by reference, which would make every
        // fresh of() result look different; this compares their contents instead.
        return burnTime == that.burnTime && fuelTime == that.fuelTime
                && sameStacks(stacks, that.stacks)
                && Arrays.equals(counts, that.counts)
                && Arrays.equals(cookTime, that.cookTime)
                && Arrays.equals(cookTimeTotal, that.cookTimeTotal);
    }

    private static boolean sameStacks(class_1799[] a, class_1799[] b) {
        if (a.length != b.length) return false;
        for (int i = 0; i < a.length; i++) {
            if (!class_1799.method_7973(a[i], b[i])) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses only counts and burnTime, which equal states always share, so the hash stays
        // consistent with equals.
        return Arrays.hashCode(counts) * 31 + burnTime;
    }

    @Override
    public String toString() {
        return "SmelterState[burn=" + burnTime + ", counts=" + Arrays.toString(counts) + "]";
    }
}
