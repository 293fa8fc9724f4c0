/*
 * Runs the shared client and server in lockstep to check the smelter screen as a player sees it.
 * Drawing goes through a recording context whose calls print as strings, so each frame is matched
 * against expected textures, texts and counts at exact pixels. The tests cover state sync, the
 * count-shortening mixin, the storage browser's list, pages, radius and roles, request cooldowns
 * and sync-id checks, and filtering chests through the permission event and use callbacks. Storage
 * tests use isolated positions so other tests' chests never show up in a scan.
 */
package dev.yami.megasmelter.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.yami.megasmelter.MegaSmelter;
import dev.yami.megasmelter.TestGame;
import dev.yami.megasmelter.block.MegaSmelterBlockEntity;
import dev.yami.megasmelter.screen.MegaSmelterScreenHandler;
import dev.yami.megasmelter.storage.StorageEntry;
import dev.yami.megasmelter.storage.StoragePermissions;

import java.util.List;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.impl.launch.knot.KnotClassLoader;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class ClientTest {
    /** Where the browser screen (352 x 216) sits in the 427 x 240 window, and its panel's parts. */
    private static final int LEFT = (class_310.WIDTH - 352) / 2, TOP = (class_310.HEIGHT - 216) / 2;
    /**
     * With the 427 x 240 window the screen's corner is LEFT 37 and TOP 12 (integer halves of 75
     * and 24), so the storage list starts at 221, 52.
     */
    private static final int LIST_X = LEFT + 184, LIST_Y = TOP + 40, ROLES_Y = TOP + 121, CONTENT_Y = TOP + 154;
    /**
     * Both denied positions lie at negative coordinates, away from the sites TestGame hands out,
     * and the listeners registered below refuse exactly these two chests.
     */
    private static final class_2338 DENIED_BY_POLICY = new class_2338(-40, -60, -40);
    private static final class_2338 DENIED_BY_USE = new class_2338(-40, -60, -34);

    static {
        // The client starts first, so the loader runs the mods' entrypoints before the test's own
        // listeners are added.
        TestGame.client();
        StoragePermissions.EVENT.register((player, world, pos, inventory) -> !pos.equals(DENIED_BY_POLICY));
        UseBlockCallback.EVENT.register((player, world, hand, hit) ->
                hit.method_17777().equals(DENIED_BY_USE) ? class_1269.field_5814 : class_1269.field_5811);
    }

    private static int isolatedSites;

    /** A position with no other test's blocks within 40 blocks. */
    private static class_2338 isolatedSite() {
        // Sites step 60 blocks along z from -120, so even at a 40-block radius no scan reaches
        // another site's chests.
        return new class_2338(-120, -60, -120 + 60 * isolatedSites++);
    }

    private final MinecraftServer server = TestGame.server();
    private final class_3218 world = server.method_30002();
    private final class_310 client = TestGame.client();
    private final class_3222 player = client.getServerPlayer();

    /**
     * The server ticks before the client in each turn, so whatever the server sends in that tick
     * reaches the client in the same turn.
     */
    private void turns(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
            client.tick();
        }
    }

    /**
     * The same spot TestGame.player uses, 2.5 blocks south of the block's base centre, so the
     * block is within reach.
     */
    private class_2338 standAt(class_2338 pos) {
        player.method_5814(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 2.5);
        return pos;
    }

    private MegaSmelterBlockEntity placeAndOpen(class_2338 pos, class_2248 block) {
        standAt(pos);
        player.method_31548().method_5447(0, new class_1799(block));
        // Aiming at the block below with the top face places the new block at pos.
        class_3965 top = new class_3965(pos.method_46558(), class_2350.field_11036, pos.method_10074(), false);
        player.field_13974.method_14262(player, world, player.method_31548().method_5438(0), class_1268.field_5808, top);
        player.field_13974.method_14262(player, world, class_1799.field_8037, class_1268.field_5808, new class_3965(pos.method_46558(), class_2350.field_11036, pos, false));
        // Two turns let the open-screen packet and the first sync reach the client.
        turns(2);
        return (MegaSmelterBlockEntity) world.method_8321(pos);
    }

    private MegaSmelterScreen screen() {
        return assertInstanceOf(MegaSmelterScreen.class, client.field_1755);
    }

    private MegaSmelterScreenHandler clientHandler() {
        return assertInstanceOf(MegaSmelterScreenHandler.class, client.field_1724.field_7512);
    }

    /** The calls of a frame, after one frame that lets the buttons follow the synced roles. */
    private List<String> frame(int mouseX, int mouseY) {
        // The first render is thrown away because the buttons only follow the synced roles after
        // one frame.
        screen().method_25394(new class_332(), mouseX, mouseY, 0);
        class_332 context = new class_332();
        screen().method_25394(context, mouseX, mouseY, 0);
        List<String> calls = context.calls().stream().map(Object::toString).toList();
        // A call still holding a gui.megasmelter. or block.megasmelter. key means a translation
        // was missing.
        assertTrue(calls.stream().noneMatch(call -> call.contains("gui.megasmelter.") || call.contains("block.megasmelter.")), calls::toString);
        return calls;
    }

    private class_1263 chest(class_2338 pos) {
        world.method_8652(pos, class_2246.field_10034.method_9564(), 3);
        return (class_1263) world.method_8321(pos);
    }

    private List<String> names() {
        return clientHandler().storageEntries().stream().map(StorageEntry::name).toList();
    }

    @Test
    void stateSyncFillsTheClientSlotsAndTheFrameShowsFlameProgressAndCounts() {
        MegaSmelterBlockEntity smelter = placeAndOpen(TestGame.site(), MegaSmelter.BLOCK);
        smelter.method_5447(MegaSmelterBlockEntity.FUEL_SLOT, new class_1799(class_1802.field_8713, 3));
        smelter.method_5447(MegaSmelterBlockEntity.input(0), new class_1799(class_1802.field_33400, 12));
        smelter.method_5447(MegaSmelterBlockEntity.input(2), new class_1799(class_1802.field_33400, 5));
        turns(100);
        MegaSmelterScreenHandler handler = clientHandler();
        // Client and server handlers share the sync id, and client slot 1 mirrors the first
        // input's 12 raw iron.
        assertEquals(player.field_7512.field_7763, handler.field_7763);
        assertEquals(12, handler.method_7611(1).method_7677().method_7947());
        assertEquals(smelter.burnTime(), handler.state().burnTime());
        List<String> frame = frame(0, 0);
        // The 176 x 216 smelter screen sits at 125, 12 in the window.
        int left = (class_310.WIDTH - 176) / 2, top = (class_310.HEIGHT - 216) / 2;
        assertTrue(frame.contains("texture @" + left + "," + top + " megasmelter:textures/gui/mega_smelter.png \"0,0 176x216\""), frame::toString);
        assertTrue(frame.stream().anyMatch(call -> call.startsWith("texture @" + (left + 27) + ",") && call.contains("\"176,")), frame::toString);
        // Only lanes 0 and 2 hold items, so progress arrows are drawn only at rows 18 and 58, one
        // lane every 20 pixels.
        assertTrue(frame.contains("texture @" + (left + 86) + "," + (top + 18) + " minecraft:textures/gui/container/furnace.png \"176,14 13x16\""), frame::toString);
        assertTrue(frame.contains("texture @" + (left + 86) + "," + (top + 58) + " minecraft:textures/gui/container/furnace.png \"176,14 13x16\""), frame::toString);
        assertTrue(frame.contains("count @" + (left + 62) + "," + (top + 18) + " 12 minecraft:raw_iron \"12\""), frame::toString);
        // The title is centred at 6 pixels per character: twelve characters give 72, so it starts
        // (176 - 72) / 2 = 52 in.
        assertTrue(frame.contains("text @" + (left + (176 - 6 * 12) / 2) + "," + (top + 6) + " \"Mega Smelter\""), frame::toString);
    }

    @Test
    void theLoaderAppliesTheCountMixinToSlotsDrawnAnywhere() {
        // The mixin only applies if the drawing class was loaded by the loader's class loader, so
        // that is asserted first.
        assertInstanceOf(KnotClassLoader.class, class_332.class.getClassLoader());
        class_332 context = new class_332();
        for (int count : new int[] {1250, 123_999, 1_250_000, 12}) {
            context.method_51432(new class_327(), new class_1799(class_1802.field_8620, count), 0, 0, null);
        }
        context.method_51432(new class_327(), new class_1799(class_1802.field_8620, 5000), 0, 0, "x");
        // Counts are shortened by truncating, not rounding: 1250 shows 1.2k, 123999 shows 123k,
        // 1250000 shows 1.2M, small counts stay as they are, and given text wins over a count of
        // 5000.
        assertEquals(List.of("1.2k", "123k", "1.2M", "12", "x"), context.calls().stream().map(class_332.Call::text).toList());

        MegaSmelterBlockEntity smelter = placeAndOpen(TestGame.site(), MegaSmelter.BLOCK_2);
        class_1799 million = new class_1799(class_1802.field_33400);
        million.method_7939(1_000_000);
        smelter.method_5447(MegaSmelterBlockEntity.input(3), million);
        turns(1);
        int left = (class_310.WIDTH - 176) / 2, top = (class_310.HEIGHT - 216) / 2;
        // Lane 3 sits at row 18 + 3 * 20 = 78, and its million raw iron shows as 1M.
        assertTrue(frame(0, 0).contains("count @" + (left + 62) + "," + (top + 78) + " 1000000 minecraft:raw_iron \"1M\""));
    }

    @Test
    void theStoragePanelListsPagesAndSetsRolesThatAutomationUses() {
        class_2338 pos = isolatedSite();
        class_1263 first = chest(pos.method_10069(3, 0, 0));
        class_1263 second = chest(pos.method_10069(-6, 0, 0));
        first.method_5447(0, new class_1799(class_1802.field_33400, 2));
        first.method_5447(25, new class_1799(class_1802.field_20412, 7));
        MegaSmelterBlockEntity smelter = placeAndOpen(pos, MegaSmelter.BLOCK_3);
        assertEquals(List.of("Chest", "Chest"), names());
        // Entries are listed nearest first, so the chest 3 blocks east comes before the one 6
        // west.
        assertEquals(3.0, clientHandler().storageEntries().get(0).distance());
        assertTrue(frame(0, 0).contains("text @" + (LIST_X + 21) + "," + (LIST_Y + 2) + " \"Chest\""));

        screen().method_25402(LIST_X + 5, LIST_Y + 5, 0);
        turns(2);
        // A 27-slot chest at 24 slots a page gives 2 pages.
        assertTrue(frame(0, 0).contains("text @" + LIST_X + "," + (CONTENT_Y - 11) + " \"Chest  1/2\""));
        assertEquals(24, clientHandler().storageContents().slots().size());
        // Scrolling down over the contents moves to the next page, offset 24.
        screen().method_25401(LIST_X + 5, CONTENT_Y + 5, -1);
        turns(2);
        assertEquals(24, clientHandler().storageContents().pageOffset());
        List<String> secondPage = frame(0, 0);
        assertTrue(secondPage.contains("text @" + LIST_X + "," + (CONTENT_Y - 11) + " \"Chest  2/2\""));
        // Slot 25 is the second slot of page two, so its 7 cobblestone appear in column 1, 18
        // pixels right of the first.
        assertTrue(secondPage.contains("count @" + (LIST_X + 19) + "," + (CONTENT_Y + 1) + " 1 minecraft:cobblestone \"7\""), secondPage::toString);

        screen().method_25402(LIST_X + 62 + 5, LIST_Y - 15, 0);
        turns(1);
        // The radius button changes the value on the server too, shown by client and smelter both
        // reading 40.
        assertEquals(40, clientHandler().storageRadius());
        assertEquals(40, smelter.storageRadius());

        screen().method_25402(LIST_X + 5, ROLES_Y + 5, 0);
        // The ten turns wait out the request cooldown so the refreshed roles reach the frame.
        turns(10);
        List<String> roles = frame(0, 0);
        assertTrue(roles.contains("text @" + (LIST_X + 40 - 24) + "," + (ROLES_Y + 5) + " \"Source ✔\""), roles::toString);
        screen().method_25402(LIST_X + 5, LIST_Y + 25, 0);
        turns(1);
        screen().method_25402(LIST_X + 84 + 5, ROLES_Y + 5, 0);
        // With the first chest as source and the second as receiver, automation pulls the 2 raw
        // iron and delivers 2 ingots within 40 turns.
        turns(40);
        assertEquals(2, second.method_5438(0).method_7947());
        assertTrue(second.method_5438(0).method_31574(class_1802.field_8620));
        assertTrue(first.method_5438(0).method_7960());
        assertTrue(clientHandler().storageEntries().get(1).receiver());

        // Clicking the receiver button again for the same chest clears the role.
        screen().method_25402(LIST_X + 84 + 5, ROLES_Y + 5, 0);
        turns(1);
        assertNull(smelter.storageReceiver());
    }

    @Test
    void theRadiusButtonsStayWithinEightToAHundred() {
        class_2338 pos = standAt(TestGame.site());
        MegaSmelterBlockEntity smelter = placeAndOpen(pos, MegaSmelter.BLOCK_3);
        smelter.setStorageRadius(96);
        player.method_7346();
        // Reopening makes the client pick up the radius changed directly on the block entity.
        player.method_17355(smelter);
        turns(2);
        screen().method_25402(LIST_X + 62 + 5, LIST_Y - 15, 0);
        turns(1);
        // 96 plus one step lands on 100, the upper bound; later a step down from 8 stays at 8.
        assertEquals(100, smelter.storageRadius());
        smelter.setStorageRadius(8);
        screen().method_25402(LIST_X + 5, LIST_Y - 15, 0);
        turns(12);
        assertEquals(8, smelter.storageRadius());
    }

    @Test
    void requestsWaitForTheirCooldownAndNeedTheOpenSyncId() {
        class_2338 pos = isolatedSite();
        chest(pos.method_10069(2, 0, 0));
        placeAndOpen(pos, MegaSmelter.BLOCK_3);
        MegaSmelterScreenHandler server = (MegaSmelterScreenHandler) player.field_7512;
        // Straight after opening, a list request is still in its cooldown; after 10 turns it goes
        // through, and a contents request is allowed once and refused if repeated at once.
        assertFalse(server.tryStorageListRequest(player));
        turns(10);
        assertTrue(server.tryStorageListRequest(player));
        assertTrue(server.tryStorageContentsRequest(player));
        assertFalse(server.tryStorageContentsRequest(player));

        // A request carrying any id but the open handler's is ignored, so no contents arrive until
        // the right id is used.
        StorageClientNetwork.requestContents(server.field_7763 + 1, pos.method_10069(2, 0, 0), 0);
        turns(3);
        assertNull(clientHandler().storageContents());
        StorageClientNetwork.requestContents(server.field_7763, pos.method_10069(2, 0, 0), 0);
        turns(1);
        assertEquals(27, clientHandler().storageContents().totalSlots());
    }

    @Test
    void aPlayerWhoMayNotManageTheSmelterGetsNoList() {
        class_2338 pos = standAt(TestGame.site());
        chest(pos.method_10069(2, 0, 0));
        // Setting the block through the world leaves it ownerless until an owner is assigned; the
        // client player is then neither owner nor operator.
        world.method_8652(pos, MegaSmelter.BLOCK_3.method_9564(), 3);
        MegaSmelterBlockEntity smelter = (MegaSmelterBlockEntity) world.method_8321(pos);
        smelter.assignStorageOwner(TestGame.player("someone else", pos));
        player.method_17355(smelter);
        turns(12);
        StorageClientNetwork.refresh(player.field_7512.field_7763);
        turns(2);
        assertTrue(screen().method_17577().tier().hasStorageBrowser());
        assertTrue(clientHandler().storageEntries().isEmpty());
        // The empty message is centred on LIST_X + 82: twenty characters at 6 pixels give 120, so
        // it starts 60 to the left.
        assertTrue(frame(0, 0).contains("text @" + (LIST_X + 82 - 60) + "," + (LIST_Y + 31) + " \"No storages in range\""));
    }

    @Test
    void chestsHiddenByAPolicyOrAFailingUseCallbackAreLeftOut() {
        // Standing 2 east and 3 south of the policy-denied chest places the smelter at -38, -60,
        // -37; the three chests sit at -40, -60, -40, at -40, -60, -34 and at -38, -60, -34.
        class_2338 pos = standAt(DENIED_BY_POLICY.method_10069(2, 0, 3));
        chest(DENIED_BY_POLICY);
        chest(DENIED_BY_USE);
        chest(pos.method_10069(0, 0, 3));
        placeAndOpen(pos, MegaSmelter.BLOCK_3);
        assertEquals(1, names().size());
        // Only the third chest is listed, since the other two are refused by the permission event
        // and the use callback.
        assertEquals(pos.method_10069(0, 0, 3), clientHandler().storageEntries().get(0).pos());
    }
}
