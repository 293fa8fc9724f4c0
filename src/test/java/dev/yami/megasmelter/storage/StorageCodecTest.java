package dev.yami.megasmelter.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2540;

import org.junit.jupiter.api.Test;

class StorageCodecTest {
    private static final class_2338 POS = new class_2338(-12, 70, 300);

    private static class_2540 buffer() {
        return new class_2540(Unpooled.buffer());
    }

    private static class_1799 taggedStack(int count) {
        class_1799 stack = new class_1799(class_1802.field_33400, count);
        stack.method_7948().method_10582("Name", "secret");
        return stack;
    }

    @Test
    void targetsRoundTripThroughPacketsAndNbt() {
        for (StorageTarget target : List.of(StorageTarget.vanilla(POS), new StorageTarget(POS, class_2350.field_11034))) {
            class_2540 buf = buffer();
            target.write(buf);
            assertEquals(target, StorageTarget.read(buf));
            assertEquals(target, StorageTarget.readNbt(target.writeNbt()));
        }
    }

    @Test
    void targetDecodingRejectsUnknownOrMistypedSides() {
        class_2540 buf = buffer();
        buf.method_10807(POS);
        buf.writeByte(6);
        assertThrows(DecoderException.class, () -> StorageTarget.read(buf));

        class_2487 unknown = new StorageTarget(POS, class_2350.field_11036).writeNbt();
        unknown.method_10567("Side", (byte) 9);
        assertNull(StorageTarget.readNbt(unknown));
        class_2487 mistyped = StorageTarget.vanilla(POS).writeNbt();
        mistyped.method_10569("Side", 1);
        assertNull(StorageTarget.readNbt(mistyped));
        class_2487 noPos = new class_2487();
        noPos.method_10569("Pos", 5);
        assertNull(StorageTarget.readNbt(noPos));
    }

    @Test
    void reusedCompoundLosesAStaleSide() {
        class_2487 nbt = new StorageTarget(POS, class_2350.field_11043).writeNbt();
        StorageTarget.vanilla(POS).writeNbt(nbt);
        assertTrue(StorageTarget.readNbt(nbt).isVanilla());
    }

    @Test
    void entriesAreSanitizedAndRoundTrip() {
        StorageEntry entry = new StorageEntry(POS, "\tChest\n", taggedStack(5), -3.5, -2, true, false);
        assertEquals("Chest", entry.name());
        assertEquals(0.0, entry.distance());
        assertEquals(0, entry.slots());
        assertEquals(1, entry.icon().method_7947());
        assertNull(entry.icon().method_7969());

        class_2540 buf = buffer();
        StorageEntry external = new StorageEntry(new StorageTarget(POS, class_2350.field_11033), "Net", new class_1799(class_1802.field_8466), 12.25, 27, false, true);
        external.write(buf);
        StorageEntry read = StorageEntry.read(buf);
        assertEquals(external.target(), read.target());
        assertEquals("Net", read.name());
        assertEquals(12.25, read.distance());
        assertEquals(27, read.slots());
        assertFalse(read.source());
        assertTrue(read.receiver());
        assertTrue(read.icon().method_31574(class_1802.field_8466));
    }

    @Test
    void namesAreCappedAndBlankNamesBecomeContainer() {
        assertEquals("Container", StorageEntry.sanitizeName(null));
        assertEquals("Container", StorageEntry.sanitizeName(" \u0007 "));
        assertEquals(StorageEntry.MAX_NAME_LENGTH, StorageEntry.sanitizeName("x".repeat(300)).length());
        String cutPair = "a".repeat(StorageEntry.MAX_NAME_LENGTH - 1) + "\uD83D\uDE00";
        assertEquals("a".repeat(StorageEntry.MAX_NAME_LENGTH - 1), StorageEntry.sanitizeName(cutPair));

        class_2540 buf = buffer();
        StorageTarget.vanilla(POS).write(buf);
        buf.method_10788("y".repeat(200), 200);
        assertThrows(DecoderException.class, () -> StorageEntry.read(buf));
    }

    @Test
    void contentsCaptureOnePageAndRoundTrip() {
        class_1277 chest = new class_1277(27);
        chest.method_5447(25, taggedStack(40));
        StorageContents page = StorageContents.capture(POS, "Chest", chest, 24);
        assertEquals(3, page.slots().size());
        assertEquals(27, page.pageEndExclusive());
        assertEquals(40, page.slots().get(1).count());
        assertTrue(page.slots().get(0).icon().method_7960());

        class_2540 buf = buffer();
        page.write(buf);
        StorageContents read = StorageContents.read(buf);
        assertEquals(page.target(), read.target());
        assertEquals(24, read.pageOffset());
        assertEquals(27, read.totalSlots());
        assertEquals(40, read.slots().get(1).count());
        assertNull(read.slots().get(1).icon().method_7969());
        assertEquals(0, StorageContents.capture(POS, "Chest", chest, 500).slots().size());
    }

    @Test
    void contentsDecodingRejectsBadBoundsSizesAndCounts() {
        assertThrows(DecoderException.class, () -> StorageContents.read(contents(10, 11, 0)));
        assertThrows(DecoderException.class, () -> StorageContents.read(contents(54, 0, 25)));
        assertThrows(DecoderException.class, () -> StorageContents.read(contents(27, 24, 4)));
        class_2540 negative = contents(27, 0, 1);
        negative.method_10793(new class_1799(class_1802.field_8713));
        negative.method_10791(-1);
        assertThrows(DecoderException.class, () -> StorageContents.read(negative));
        assertThrows(IllegalArgumentException.class, () -> new StorageContents(POS, "x", 5, 6, List.of()));
    }

    private static class_2540 contents(int total, int offset, int size) {
        class_2540 buf = buffer();
        StorageTarget.vanilla(POS).write(buf);
        buf.method_10788("Chest", 128);
        buf.method_10804(total);
        buf.method_10804(offset);
        buf.method_10804(size);
        return buf;
    }

    @Test
    void browserStateClampsOnBuildAndRejectsOnDecode() {
        assertEquals(StorageAccess.MAX_RADIUS, new StorageBrowserState(500, List.of()).radius());
        List<StorageEntry> entries = new ArrayList<>();
        for (int i = 0; i < 3; i++) entries.add(new StorageEntry(POS.method_10069(i, 0, 0), "C" + i, new class_1799(class_1802.field_8106), i, 27, i == 0, false));
        class_2540 buf = buffer();
        new StorageBrowserState(32, entries).write(buf);
        StorageBrowserState read = StorageBrowserState.read(buf);
        assertEquals(32, read.radius());
        assertEquals(List.of("C0", "C1", "C2"), read.entries().stream().map(StorageEntry::name).toList());
        assertTrue(read.entries().get(0).source());

        class_2540 badRadius = buffer();
        badRadius.method_10804(101);
        badRadius.method_10804(0);
        assertThrows(DecoderException.class, () -> StorageBrowserState.read(badRadius));
        class_2540 tooMany = buffer();
        tooMany.method_10804(32);
        tooMany.method_10804(StorageAccess.MAX_ENTRIES + 1);
        assertThrows(DecoderException.class, () -> StorageBrowserState.read(tooMany));
        List<StorageEntry> overCap = new ArrayList<>();
        for (int i = 0; i <= StorageAccess.MAX_ENTRIES; i++) overCap.add(entries.get(0));
        assertThrows(IllegalArgumentException.class, () -> new StorageBrowserState(32, overCap));
    }

    @Test
    void displayStackIsAFreshSingleItemWithoutNbt() {
        assertSame(class_1799.field_8037, DisplayStack.sanitize(null));
        assertSame(class_1799.field_8037, DisplayStack.sanitize(new class_1799(class_1802.field_8713, 0)));
        class_1799 original = taggedStack(64);
        class_1799 shown = DisplayStack.sanitize(original);
        assertNotSame(original, shown);
        assertTrue(shown.method_31574(class_1802.field_33400));
        assertEquals(1, shown.method_7947());
        assertNull(shown.method_7969());
        assertEquals(64, original.method_7947());
    }
}
