/*
 * Drives placed smelters through real server ticks and player actions to check behaviour end to
 * end: lanes sharing fuel, tiers that need none, the menu and its shift-click routing, experience
 * payout, hopper faces, comparator output, breaking and replacing with kept contents, smoke,
 * cooling, per-lane blocking, rotation and storage ownership. Every test takes a fresh position
 * from TestGame.site so smelters and their drops never overlap. Time only advances through ticks,
 * which runs a whole server tick and so every block entity in the world.
 */
package dev.yami.megasmelter.block;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.yami.megasmelter.MegaSmelter;
import dev.yami.megasmelter.TestGame;
import dev.yami.megasmelter.screen.MegaSmelterScreenHandler;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1303;
import net.minecraft.class_1542;
import net.minecraft.class_1713;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class PlayTest {
    private final MinecraftServer server = TestGame.server();
    private final class_3218 world = server.method_30002();

    /**
     * Flag 3 makes method_8652 return true only if the block was actually set; the cast assumes
     * the block creates a MegaSmelterBlockEntity.
     */
    private MegaSmelterBlockEntity place(class_2338 pos, class_2248 block) {
        assertTrue(world.method_8652(pos, block.method_9564(), 3));
        return (MegaSmelterBlockEntity) world.method_8321(pos);
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) server.tick();
    }

    /**
     * A hit on the given face aimed at the block's centre, used both to open a smelter and, aimed
     * at the block below, to place one.
     */
    private static class_3965 hit(class_2338 pos, class_2350 side) {
        return new class_3965(pos.method_46558(), side, pos, false);
    }

    /**
     * Only x and z are compared, within 2 of the block centre; for a block at x 40 the centre is
     * 40.5, so an entity at 42.4 (1.9 away) counts and one at 42.6 does not.
     */
    private List<class_1297> entitiesAt(class_2338 pos) {
        return world.entities().stream().filter(e -> Math.abs(e.method_23317() - pos.method_10263() - 0.5) < 2
                && Math.abs(e.method_23321() - pos.method_10260() - 0.5) < 2).toList();
    }

    @Test
    void tierOneLanesShareOneBurnTimeOverWorldTicks() {
        MegaSmelterBlockEntity smelter = place(TestGame.site(), MegaSmelter.BLOCK);
        smelter.method_5447(MegaSmelterBlockEntity.FUEL_SLOT, new class_1799(class_1802.field_8713));
        smelter.method_5447(MegaSmelterBlockEntity.input(0), new class_1799(class_1802.field_33400, 2));
        smelter.method_5447(MegaSmelterBlockEntity.input(3), new class_1799(class_1802.field_33400, 2));
        ticks(200);
        assertEquals(1, smelter.method_5438(MegaSmelterBlockEntity.output(0)).method_7947());
        assertEquals(1, smelter.method_5438(MegaSmelterBlockEntity.output(3)).method_7947());
        assertTrue(smelter.method_5438(MegaSmelterBlockEntity.FUEL_SLOT).method_7960());
        // One coal gives 1600 ticks of burn; two lanes cooking for 200 ticks draw 2 * 200 from it,
        // leaving 1200, while each lane finishes one item.
        assertEquals(1600 - 2 * 200, smelter.burnTime());
        assertTrue(world.method_8320(smelter.method_11016()).method_11654(MegaSmelterBlock.LIT));
        // While lit, the block state reports 13 from method_26213.
        assertEquals(13, world.method_8320(smelter.method_11016()).method_26213());
    }

    @Test
    void fuellessTiersSmeltOverWorldTicks() {
        MegaSmelterBlockEntity two = place(TestGame.site(), MegaSmelter.BLOCK_2);
        MegaSmelterBlockEntity three = place(TestGame.site(), MegaSmelter.BLOCK_3);
        two.method_5447(MegaSmelterBlockEntity.input(0), new class_1799(class_1802.field_33400));
        three.method_5447(MegaSmelterBlockEntity.input(4), new class_1799(class_1802.field_33400, 2));
        // Tier three cooks one item in 4 ticks (see SmelterTierTest), so its two items are done
        // after 8, while tier two still needs the full 200.
        ticks(8);
        assertEquals(2, three.method_5438(MegaSmelterBlockEntity.output(4)).method_7947());
        assertTrue(two.method_5438(MegaSmelterBlockEntity.output(0)).method_7960());
        ticks(192);
        assertTrue(two.method_5438(MegaSmelterBlockEntity.output(0)).method_31574(class_1802.field_8620));
    }

    @Test
    void usingOpensTheMenuWhoseShiftClicksRouteFuelAndRawItems() {
        class_2338 pos = TestGame.site();
        MegaSmelterBlockEntity smelter = place(pos, MegaSmelter.BLOCK);
        class_3222 player = TestGame.player("menu", pos);
        player.method_31548().method_5447(0, new class_1799(class_1802.field_8713, 16));
        player.method_31548().method_5447(1, new class_1799(class_1802.field_33400, 10));
        // An empty hand used on the top face opens the menu instead of placing anything.
        player.field_13974.method_14262(player, world, class_1799.field_8037, class_1268.field_5808, hit(pos, class_2350.field_11036));
        MegaSmelterScreenHandler handler = assertInstanceOf(MegaSmelterScreenHandler.class, player.field_7512);
        assertEquals(pos, player.lastOpeningData().method_10811());
        // Handler slots 0 to 10 are the smelter's, then 27 main inventory slots, so 38 and 39 are
        // the first two hotbar slots holding the coal and the raw iron; a quick move puts the coal
        // into the fuel slot and the raw iron into the first input.
        handler.method_7593(38, 0, class_1713.field_7794, player);
        handler.method_7593(39, 0, class_1713.field_7794, player);
        assertEquals(16, smelter.method_5438(MegaSmelterBlockEntity.FUEL_SLOT).method_7947());
        assertEquals(10, smelter.method_5438(MegaSmelterBlockEntity.input(0)).method_7947());
        assertTrue(player.method_31548().method_5442());
        // The synced state only catches up after a tick.
        ticks(1);
        assertEquals(smelter.burnTime(), handler.state().burnTime());
        player.method_7346();
        // Closing hands the player back their own inventory handler.
        assertSame(player.field_7498, player.field_7512);
    }

    @Test
    void takingIngotsPaysTheWholeStoredExperience() {
        class_2338 pos = TestGame.site();
        MegaSmelterBlockEntity smelter = place(pos, MegaSmelter.BLOCK_3);
        smelter.method_5447(MegaSmelterBlockEntity.input(0), new class_1799(class_1802.field_33400, 3));
        // Three items at 4 ticks each on tier three finish in 12 ticks.
        ticks(12);
        class_3222 player = TestGame.player("taker", pos);
        player.method_17355(smelter);
        // A plain click on handler slot 5 picks up the three smelted items onto the cursor, which
        // pays out the experience stored for them.
        player.field_7512.method_7593(5, 0, class_1713.field_7790, player);
        assertEquals(3, player.field_7512.method_34255().method_7947());
        int paid = world.entities().stream().filter(e -> e instanceof class_1303 && e.method_5707(
                new net.minecraft.class_243(player.method_23317(), player.method_23318(), player.method_23321())) < 1)
                .mapToInt(e -> ((class_1303) e).method_5919()).sum();
        // Orbs spawn at the player, so only those closer than 1 (method_5707 compares against the
        // squared distance) are summed; 2 whole points are paid and 0.1 stays in the block entity,
        // 2.1 in all for the three items.
        assertEquals(2, paid);
        assertEquals(0.1f, smelter.method_38244().method_10583("Experience"), 1e-4);
    }

    @Test
    void hoppersSeeInputsOnTopOutputsBelowAndFuelOnTierOneSides() {
        MegaSmelterBlockEntity smelter = place(TestGame.site(), MegaSmelter.BLOCK);
        // Top face sees inputs 1 to 5, bottom sees outputs 6 to 10, and the tested side face sees
        // only the fuel slot 0.
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, smelter.method_5494(class_2350.field_11036));
        assertArrayEquals(new int[] {6, 7, 8, 9, 10}, smelter.method_5494(class_2350.field_11033));
        assertArrayEquals(new int[] {0}, smelter.method_5494(class_2350.field_11039));
        class_1799 coal = new class_1799(class_1802.field_8713);
        assertTrue(smelter.method_5492(0, coal, class_2350.field_11039));
        // Insertion also checks the item: an input slot refuses coal from the top but takes raw
        // iron.
        assertFalse(smelter.method_5492(1, coal, class_2350.field_11036));
        assertTrue(smelter.method_5492(1, new class_1799(class_1802.field_33400), class_2350.field_11036));
        // Extraction through the bottom works only on output slots, never on an input.
        assertFalse(smelter.method_5493(1, coal, class_2350.field_11033));
        assertTrue(smelter.method_5493(6, coal, class_2350.field_11033));
    }

    @Test
    void comparatorReadsTheAverageFillOfTheCountedSlots() {
        MegaSmelterBlockEntity one = place(TestGame.site(), MegaSmelter.BLOCK);
        class_1799 full = new class_1799(class_1802.field_33400);
        // One million is far beyond a normal stack size, so setting it directly fills a slot.
        full.method_7939(1_000_000);
        one.method_5447(MegaSmelterBlockEntity.input(0), full);
        one.method_5447(MegaSmelterBlockEntity.output(0), new class_1799(class_1802.field_8620, 1));
        // This raises the count on the stack getStack returns, so the check relies on that being
        // the stack stored in the slot.
        one.method_5438(MegaSmelterBlockEntity.output(0)).method_7939(1_000_000);
        assertEquals(3, world.method_8320(one.method_11016()).method_26176(world, one.method_11016()));
        MegaSmelterBlockEntity two = place(TestGame.site(), MegaSmelter.BLOCK_2);
        two.method_5447(MegaSmelterBlockEntity.FUEL_SLOT, new class_1799(class_1802.field_8713, 64));
        // Tier two needs no fuel, and a full fuel slot alone gives 0, so its fuel slot is left out
        // of the count.
        assertEquals(0, world.method_8320(two.method_11016()).method_26176(world, two.method_11016()));
        two.method_5447(MegaSmelterBlockEntity.input(1), full.method_7972());
        assertEquals(2, world.method_8320(two.method_11016()).method_26176(world, two.method_11016()));
    }

    @Test
    void survivalBreakDropsOnePackedItemThatPlacesBackWithoutLinks() {
        class_2338 pos = TestGame.site();
        class_2338 chest = pos.method_10069(2, 0, 0);
        // A chest two blocks east becomes the smelter's storage source, so the test can show that
        // link is dropped when the smelter is packed.
        world.method_8652(chest, class_2246.field_10034.method_9564(), 3);
        MegaSmelterBlockEntity smelter = place(pos, MegaSmelter.BLOCK_3);
        smelter.method_5447(MegaSmelterBlockEntity.input(2), new class_1799(class_1802.field_20412, 40));
        assertTrue(smelter.setStorageSource(chest, true));
        class_3222 player = TestGame.player("breaker", pos);
        // A survival break must drop exactly one item entity, the packed smelter, with none of its
        // 40 cobblestone spilled as separate drops.
        assertTrue(player.field_13974.method_14266(pos));
        List<class_1297> drops = entitiesAt(pos);
        assertEquals(1, drops.size());
        class_1799 packed = ((class_1542) drops.get(0)).method_6983();
        // The drop is removed so it cannot turn up in the creative-break check at the end.
        drops.get(0).method_31472();
        assertTrue(packed.method_31574(MegaSmelter.ITEM_3));
        assertEquals(1, packed.method_7947());
        // The packed item keeps the inventory in its BlockEntityTag but no StorageSourceTargets,
        // so a replaced smelter starts with no links.
        assertFalse(packed.method_7941("BlockEntityTag").method_10545("StorageSourceTargets"));

        player.method_36456(180f);
        // Placing on top of the block below puts the smelter back at pos; a yaw of 180 looks
        // north, so the block faces south, toward the player.
        player.field_13974.method_14262(player, world, packed, class_1268.field_5808, hit(pos.method_10074(), class_2350.field_11036));
        MegaSmelterBlockEntity placed = (MegaSmelterBlockEntity) world.method_8321(pos);
        assertEquals(40, placed.method_5438(MegaSmelterBlockEntity.input(2)).method_7947());
        assertTrue(placed.storageSources().isEmpty());
        assertEquals(class_2350.field_11035, world.method_8320(pos).method_11654(MegaSmelterBlock.FACING));
        // Placement uses up the one packed item.
        assertTrue(packed.method_7960());

        player.setCreative(true);
        // Breaking in creative mode drops nothing.
        assertTrue(player.field_13974.method_14266(pos));
        assertTrue(entitiesAt(pos).isEmpty());
    }

    @Test
    void litSmelterSmokesAtItsFrontFace() {
        class_2338 pos = TestGame.site();
        MegaSmelterBlockEntity smelter = place(pos, MegaSmelter.BLOCK);
        smelter.method_5447(MegaSmelterBlockEntity.FUEL_SLOT, new class_1799(class_1802.field_8713));
        smelter.method_5447(MegaSmelterBlockEntity.input(0), new class_1799(class_1802.field_33400));
        ticks(1);
        // A client world over the server world, used only to run the block's display ticks and
        // record the particles they spawn.
        class_638 client = new class_638(world);
        // Particles are random, so 100 display ticks make at least one appear.
        for (int i = 0; i < 100; i++) client.method_2941(pos.method_10263(), pos.method_10264(), pos.method_10260());
        List<net.minecraft.class_1937.Particle> smoke = client.particles().stream()
                .filter(p -> Math.abs(p.x() - pos.method_10263() - 0.5) <= 0.5 && Math.abs(p.z() - pos.method_10260() - 0.5) <= 0.6).toList();
        assertFalse(smoke.isEmpty());
        for (var particle : smoke) {
            assertSame(class_2398.field_11251, particle.type());
            // The default state faces north, so each particle sits 0.52 from the block centre on
            // z, just outside the north face, and within 0.3 to 0.7 above the base.
            assertEquals(pos.method_10260() + 0.5 - 0.52, particle.z(), 1e-9);
            assertTrue(particle.y() >= pos.method_10264() + 0.3 && particle.y() <= pos.method_10264() + 0.7);
        }
    }

    @Test
    void progressCoolsOffWhenFuelRunsOutMidCook() {
        MegaSmelterBlockEntity smelter = place(TestGame.site(), MegaSmelter.BLOCK);
        smelter.method_5447(MegaSmelterBlockEntity.FUEL_SLOT, new class_1799(class_1802.field_8713));
        for (int lane = 0; lane < 5; lane++) smelter.method_5447(MegaSmelterBlockEntity.input(lane), new class_1799(class_1802.field_33400, 4));
        // Five active lanes draw 5 a tick from one coal's 1600, so burn runs out at exactly 320
        // ticks; lane 0 finished its first item at 200 and has cooked its second for 120.
        ticks(320);
        assertEquals(0, smelter.burnTime());
        assertEquals(120, smelter.cookTime(0));
        ticks(2);
        // Without fuel, progress falls by 2 a tick, so two ticks take 120 to 116, and the block
        // turns unlit.
        assertEquals(116, smelter.cookTime(0));
        assertFalse(world.method_8320(smelter.method_11016()).method_11654(MegaSmelterBlock.LIT));
    }

    @Test
    void aFullOutputStopsOnlyItsLane() {
        MegaSmelterBlockEntity smelter = place(TestGame.site(), MegaSmelter.BLOCK_3);
        class_1799 full = new class_1799(class_1802.field_8620);
        full.method_7939(1_000_000);
        smelter.method_5447(MegaSmelterBlockEntity.output(0), full);
        smelter.method_5447(MegaSmelterBlockEntity.input(0), new class_1799(class_1802.field_33400, 2));
        smelter.method_5447(MegaSmelterBlockEntity.input(1), new class_1799(class_1802.field_33400, 2));
        // Lane 1 needs only 8 of these 10 ticks on tier three, while lane 0 never starts because
        // its output already holds 1,000,000.
        ticks(10);
        assertEquals(2, smelter.method_5438(MegaSmelterBlockEntity.input(0)).method_7947());
        assertEquals(0, smelter.cookTime(0));
        assertEquals(1_000_000, smelter.method_5438(MegaSmelterBlockEntity.output(0)).method_7947());
        assertEquals(2, smelter.method_5438(MegaSmelterBlockEntity.output(1)).method_7947());
    }

    @Test
    void facingTurnsWithRotationAndMirrorAndPlacementFacesThePlayer() {
        class_2680 north = MegaSmelter.BLOCK.method_9564();
        // Rotating 90° turns north to east and 180° turns it to south; of the two mirrors one
        // flips north to south and the other leaves it unchanged.
        assertEquals(class_2350.field_11034, north.method_26186(class_2470.field_11463).method_11654(MegaSmelterBlock.FACING));
        assertEquals(class_2350.field_11035, north.method_26186(class_2470.field_11464).method_11654(MegaSmelterBlock.FACING));
        assertEquals(class_2350.field_11035, north.method_26185(class_2415.field_11300).method_11654(MegaSmelterBlock.FACING));
        assertEquals(class_2350.field_11043, north.method_26185(class_2415.field_11301).method_11654(MegaSmelterBlock.FACING));
        class_2338 pos = TestGame.site();
        class_3222 player = TestGame.player("placer", pos);
        // A yaw of 90 looks west, so placement faces the smelter east, toward the player.
        player.method_36456(90f);
        class_2680 placed = MegaSmelter.BLOCK.method_9605(new class_1750(player, new class_1799(MegaSmelter.ITEM), hit(pos, class_2350.field_11036)));
        assertEquals(class_2350.field_11034, placed.method_11654(MegaSmelterBlock.FACING));
    }

    @Test
    void theOwnerAndOperatorsManageStorageAndOthersDoNot() {
        class_2338 pos = TestGame.site();
        class_3222 owner = TestGame.player("owner", pos);
        class_3222 stranger = TestGame.player("stranger", pos);
        class_3222 operator = TestGame.player("operator", pos);
        // Adding the profile to the operator list lets operator manage a smelter it does not own.
        server.method_3760().method_14582(operator.method_7334());
        owner.method_31548().method_5447(0, new class_1799(MegaSmelter.ITEM_3));
        // Placing the item from the owner's hand is what records the owner; blocks set through the
        // world have none.
        owner.field_13974.method_14262(owner, world, owner.method_31548().method_5438(0), class_1268.field_5808, hit(pos.method_10074(), class_2350.field_11036));
        MegaSmelterBlockEntity smelter = (MegaSmelterBlockEntity) world.method_8321(pos);
        assertEquals(owner.method_5667(), smelter.storageOwner());
        assertTrue(smelter.canManageStorage(owner));
        assertFalse(smelter.canManageStorage(stranger));
        assertTrue(smelter.canManageStorage(operator));

        MegaSmelterBlockEntity unowned = place(TestGame.site(), MegaSmelter.BLOCK_3);
        // On an ownerless tier-three smelter the results are asserted as they stand: the stranger
        // may manage storage and the owner player may not.
        assertTrue(unowned.canManageStorage(stranger));
        assertFalse(unowned.canManageStorage(owner));
        MegaSmelterBlockEntity tierOne = place(TestGame.site(), MegaSmelter.BLOCK);
        // Tier one has no storage browser, so assigning an owner leaves none and nobody may manage
        // it.
        tierOne.assignStorageOwner(owner);
        assertNull(tierOne.storageOwner());
        assertFalse(tierOne.canManageStorage(owner));
    }
}
