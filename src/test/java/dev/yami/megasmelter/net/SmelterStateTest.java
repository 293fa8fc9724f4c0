/*
 * Checks SmelterState's packet form: write and read must agree byte for byte, read clamps counts,
 * and arrays longer than expected are rejected.
 */
package dev.yami.megasmelter.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2540;

import org.junit.jupiter.api.Test;

class SmelterStateTest {
    /**
     * Sets slot 1 in an empty state's arrays, so samples differ only in the count given.
     */
    private static SmelterState sample(int count) {
        SmelterState empty = SmelterState.empty();
        class_1799[] stacks = empty.stacks();
        int[] counts = empty.counts();
        stacks[1] = new class_1799(class_1802.field_33400);
        counts[1] = count;
        return new SmelterState(stacks, counts, 700, 1600, new int[] {3, 0, 0, 0, 9}, new int[] {200, 0, 0, 0, 200});
    }

    @Test
    void stateRoundTripsWithMegaCounts() {
        SmelterState state = sample(750_000);
        class_2540 buf = new class_2540(Unpooled.buffer());
        state.write(buf);
        SmelterState read = SmelterState.read(buf);
        assertEquals(state, read);
        assertEquals(750_000, read.counts()[1]);
        assertArrayEquals(new int[] {3, 0, 0, 0, 9}, read.cookTime());
        // Nothing may be left over, so read consumes exactly what write produced.
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void decodingClampsCountsAndRejectsLongArrays() {
        class_2540 buf = new class_2540(Unpooled.buffer());
        // Lays out by hand what read expects: 11 stacks, each followed by a varint count, then two
        // varints and two five-entry arrays.
        for (int slot = 0; slot < 11; slot++) {
            buf.method_10793(class_1799.field_8037);
            buf.method_10804(slot == 0 ? 2_000_000 : -5);
        }
        buf.method_10804(0);
        buf.method_10804(0);
        buf.method_10806(new int[5]);
        buf.method_10806(new int[5]);
        SmelterState read = SmelterState.read(buf);
        // Counts clamp rather than fail: 2,000,000 reads as 1,000,000 and -5 as 0.
        assertEquals(1_000_000, read.counts()[0]);
        assertEquals(0, read.counts()[1]);

        class_2540 longArrays = new class_2540(Unpooled.buffer());
        SmelterState.empty().write(longArrays);
        // Backing off 12 bytes drops the two trailing all-zero five-entry arrays, 6 bytes each, so
        // the decoder meets a six-entry array instead.
        longArrays.writerIndex(longArrays.writerIndex() - 12);
        longArrays.method_10806(new int[6]);
        assertThrows(DecoderException.class, () -> SmelterState.read(longArrays));
    }

    @Test
    void statesDifferingInAStackOrCountAreNotEqual() {
        // Separate samples compare equal only because SmelterState compares its arrays by content.
        assertEquals(sample(5), sample(5));
        assertTrue(!sample(5).equals(sample(6)));
        SmelterState other = sample(5);
        // stacks() hands back the state's own array, so this assignment changes other itself.
        other.stacks()[1] = new class_1799(class_1802.field_8713);
        assertTrue(!sample(5).equals(other));
    }
}
