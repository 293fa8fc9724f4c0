/*
 * Checks the mod's admin command and its registrations against the one shared server from
 * TestGame. Commands go straight to the server's Brigadier dispatcher with a hand-built source.
 * The test picks that source's permission level and collects its feedback lines into a list, so
 * both the result code and every message can be asserted.
 */
package dev.yami.megasmelter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.yami.megasmelter.block.SmelterTier;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class MegaSmelterCommandTest {
    private final MinecraftServer server = TestGame.server();

    /**
     * Each message sent to the source becomes plain text appended to the given list; level is the
     * permission level, and the source acts in the world from method_30002 under the name tester.
     */
    private class_2168 source(int level, List<String> feedback) {
        return new class_2168(message -> feedback.add(message.getString()), server.method_30002(), level, "tester", server);
    }

    @Test
    void selfTestCommandPassesEveryCheck() throws CommandSyntaxException {
        List<String> feedback = new ArrayList<>();
        int result = server.method_3734().method_9235().execute("megasmelter", source(2, feedback));
        assertEquals(1, result, String.join("\n", feedback));
        // Twelve lines: eleven check results at indices 0 to 10, each starting with [PASS], then
        // the summary at index 11.
        assertEquals(12, feedback.size());
        assertTrue(feedback.subList(0, 11).stream().allMatch(line -> line.startsWith("[PASS] ")), String.join("\n", feedback));
        assertEquals("All checks passed.", feedback.get(11));
    }

    @Test
    void sourceBelowLevelTwoCannotRunIt() {
        List<String> feedback = new ArrayList<>();
        // At level 1 the command's requirement fails, so Brigadier cannot parse it and execute
        // throws before the command runs, which is why no feedback arrives.
        assertThrows(CommandSyntaxException.class,
                () -> server.method_3734().method_9235().execute("megasmelter", source(1, feedback)));
        assertTrue(feedback.isEmpty());
    }

    @Test
    void loadingRegistersTheTiersTheirTypesAndGroupEntries() {
        assertSame(MegaSmelter.BLOCK, class_7923.field_41175.method_10223(MegaSmelter.id(SmelterTier.ONE.id())));
        assertSame(MegaSmelter.BLOCK_2, class_7923.field_41175.method_10223(MegaSmelter.id(SmelterTier.TWO.id())));
        assertSame(MegaSmelter.BLOCK_3, class_7923.field_41175.method_10223(MegaSmelter.id(SmelterTier.THREE.id())));
        assertSame(MegaSmelter.ITEM, class_7923.field_41178.method_10223(MegaSmelter.id("mega_smelter")));
        assertSame(MegaSmelter.ITEM_2, class_7923.field_41178.method_10223(MegaSmelter.id("mega_smelter_2")));
        assertSame(MegaSmelter.ITEM_3, class_7923.field_41178.method_10223(MegaSmelter.id("mega_smelter_3")));
        assertSame(MegaSmelter.BLOCK_ENTITY, class_7923.field_41181.method_10223(MegaSmelter.id("mega_smelter")));
        assertSame(MegaSmelter.SCREEN_HANDLER, class_7923.field_41187.method_10223(MegaSmelter.id("mega_smelter")));
        // Entries are compared as an ordered list, so the three items must be added to the group
        // in tier order.
        assertEquals(List.of(MegaSmelter.ITEM, MegaSmelter.ITEM_2, MegaSmelter.ITEM_3),
                ItemGroupEvents.entriesOf(class_7706.field_40197).stream().map(class_1799::method_7909).toList());
    }
}
