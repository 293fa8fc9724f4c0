/*
 * Runs eleven Mega Smelter checks inside a live server world and returns one named pass or fail
 * result, with a readable detail string, for each check. Eight checks share one scratch position
 * found once near spawn. Each of them records the block state there, places a fresh smelter of the
 * tier under test, drives it by calling the block entity's static tick directly, reads slots or
 * block state, and restores the position in a finally block. The three storage checks instead
 * search for a three-position site, build it through a StorageFixture that remembers what it
 * placed, and tear it down in close. Every check runs through guarded, so a thrown error becomes a
 * failed result and the remaining checks still run.
 */
package dev.yami.megasmelter;

import dev.yami.megasmelter.block.MegaSmelterBlock;
import dev.yami.megasmelter.block.MegaSmelterBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_1263;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;

/**
 * The Mega Smelter's checks, runnable against any world.
 */
public final class SelfTest {
    /**
     * Used twice: as the radius configured on the test smelter, and as the farthest straight-line
     * distance allowed between the smelter and either chest when choosing a site (24 squared is
     * 576).
     */
    private static final int STORAGE_TEST_RADIUS = 24;
    /**
     * Half-width of the square searched around spawn. The storage site search covers 33 by 33
     * columns, and the scratch search stops after ring 16.
     */
    private static final int STORAGE_SITE_SEARCH_RADIUS = 16;
    /**
     * Only bounds how many single ticks fullReceiverBlocksExport waits for the source chest to
     * empty.
     */
    private static final int STORAGE_AUTOMATION_INTERVAL = 10;
    /**
     * Number of input items put in the source chest. The storage check passes only if exactly this
     * many smelted items reach the receiver and the total across both chests and the smelter still
     * equals it.
     */
    private static final int STORAGE_TEST_ITEMS = 5;

    /**
     * The name matches the label given to guarded, so a check that throws and a check that returns
     * report under the same name.
     */
    public record Result(String name, boolean passed, String detail) {}

    private SelfTest() {}

    /**
     * Finds the scratch position once, before any check, and hands it to every scratch-based
     * check. Those checks run in sequence and each leaves the position as air, so the next
     * placement finds it free. If no scratch position exists, scratchPos throws here, outside any
     * guard, and run returns no list at all. The list order matches the order of the calls below.
     */
    public static List<Result> run(class_3218 world) {
        List<Result> results = new ArrayList<>();
        class_2338 pos = scratchPos(world);
        results.add(guarded("Slot layout", () -> layout(world, pos)));
        results.add(guarded("All lanes smelt", () -> allLanes(world, pos)));
        results.add(guarded("Tier II needs no fuel", () -> tierTwoWithoutFuel(world, pos)));
        results.add(guarded("Tier III speed and light", () -> tierThreeSpeedAndLight(world, pos)));
        results.add(guarded("Fuelless tiers reject fuel", () -> fuellessFuelAccess(world, pos)));
        results.add(guarded("Comparator output", () -> comparatorOutput(world, pos)));
        // The storage checks take no scratch position; each one searches for its own site when it
        // runs.
        results.add(guarded("Storage automation", () -> storageAutomation(world)));
        results.add(guarded("Full receiver blocks export", () -> fullReceiverBlocksExport(world)));
        results.add(guarded("Storage settings survive saving", () -> storageSettingsPersistence(world)));
        results.add(guarded("Slots hold a million", () -> bigStacks(world, pos)));
        results.add(guarded("Big counts survive saving", () -> persistence(world, pos)));
        return results;
    }

    // A throw from one self-test must not cost the caller every remaining check.
    private static Result guarded(String name, Supplier<Result> check) {
        // Throwable is caught, not just Exception, so errors also become a failed Result. The full
        // stack trace goes to the log, while only the class name and message go into the detail.
        try {
            return check.get();
        } catch (Throwable t) {
            MegaSmelter.LOGGER.error("Self test \"{}\" threw", name, t);
            return new Result(name, false, t.getClass().getSimpleName() + ": " + t.getMessage());
        }
    }

    // Searches outward from spawn, ring by ring, for surface air with no block entity.
    private static class_2338 scratchPos(class_3218 world) {
        class_2338 spawn = world.method_43126();
        for (int radius = 0; radius <= STORAGE_SITE_SEARCH_RADIUS; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Skips interior cells so each ring visits only its border. Radius 0 tests the
                    // single spawn column, radius 1 its 8 neighbours, and radius 2 the 16 edge
                    // cells of the 5 by 5 square. For example, at radius 2 the cell dx = 1, dz = 0
                    // is skipped because neither offset equals 2.
                    if (radius > 0 && Math.abs(dx) != radius && Math.abs(dz) != radius) continue;
                    class_2338 column = new class_2338(
                            spawn.method_10263() + dx, world.method_31607(), spawn.method_10260() + dz);
                    // The y of column is only a starting point; the heightmap lookup supplies the
                    // surface position for that x and z, and that position is then tested.
                    class_2338 candidate = world.method_8598(class_2902.class_2903.field_13197, column);
                    if (isSafeAir(world, candidate)) {
                        return candidate;
                    }
                }
            }
        }
        // Reached only when no ring up to radius 16, a 33 by 33 square, holds a usable surface
        // position.
        throw new IllegalStateException(
                "no safe air block found near spawn for the Mega Smelter self-test");
    }

    /**
     * Passes only for exactly 11 slots and a per-slot limit of 1,000,000, both read from the block
     * entity's own inventory methods.
     */
    private static Result layout(class_3218 world, class_2338 pos) {
        class_2680 previous = world.method_8320(pos);
        try {
            // place throws if the scratch position is not empty air, and the finally block still
            // calls restore.
            MegaSmelterBlockEntity smelter = place(world, pos, MegaSmelter.BLOCK);
            return new Result("Slot layout",
                    smelter.method_5439() == 11 && smelter.method_5444() == 1_000_000,
                    smelter.method_5439() + " slots (1 fuel, 5 in, 5 out), capacity "
                            + smelter.method_5444() + " per slot");
        } finally {
            restore(world, pos, previous);
        }
    }

    // Stocks every lane, then verifies that the shared fuel stack smelts at least one ingot in each lane.
    private static Result allLanes(class_3218 world, class_2338 pos) {
        class_2680 previous = world.method_8320(pos);
        try {
            MegaSmelterBlockEntity smelter = place(world, pos, MegaSmelter.BLOCK);
            // One fuel stack of 64 has to feed all five lanes at once, which is what this check is
            // about.
            smelter.method_5447(MegaSmelterBlockEntity.FUEL_SLOT, new class_1799(class_1802.field_8713, 64));
            for (int lane = 0; lane < MegaSmelterBlockEntity.LANES; lane++) {
                smelter.method_5447(MegaSmelterBlockEntity.input(lane), new class_1799(class_1802.field_33400, 8));
            }
            // The check requires only that each lane produced at least one result. The detail
            // lists the per-lane counts and the leftover fuel, so a partial run is visible.
            tick(world, pos, smelter, 210);
            int working = 0;
            StringBuilder detail = new StringBuilder();
            for (int lane = 0; lane < MegaSmelterBlockEntity.LANES; lane++) {
                class_1799 out = smelter.method_5438(MegaSmelterBlockEntity.output(lane));
                if (out.method_31574(class_1802.field_8620) && out.method_7947() > 0) working++;
                // Builds a list such as "1, 1, 1, 1, 1", adding the separator only from the second
                // lane on.
                detail.append(lane == 0 ? "" : ", ").append(out.method_7947());
            }
            // working counts the lanes whose output slot holds the smelted item; the literal 5 is
            // the lane count that layout also expects (5 in, 5 out).
            return new Result("All lanes smelt", working == 5,
                    "ingots per lane: " + detail + ", shared fuel left "
                            + smelter.method_5438(MegaSmelterBlockEntity.FUEL_SLOT).method_7947());
        } finally {
            restore(world, pos, previous);
        }
    }

    // Tier II must smelt with an empty fuel slot.
    private static Result tierTwoWithoutFuel(class_3218 world, class_2338 pos) {
        class_2680 previous = world.method_8320(pos);
        try {
            // BLOCK_2 is the tier under test, and its fuel slot is never filled.
            MegaSmelterBlockEntity smelter = place(world, pos, MegaSmelter.BLOCK_2);
            smelter.method_5447(MegaSmelterBlockEntity.input(0), new class_1799(class_1802.field_33400));
            tick(world, pos, smelter, 200);
            class_1799 output = smelter.method_5438(MegaSmelterBlockEntity.output(0));
            // After 200 ticks the fuel slot must still be empty, the single input gone, and
            // exactly one smelted item in lane 0.
            boolean passed = smelter.method_5438(MegaSmelterBlockEntity.FUEL_SLOT).method_7960()
                    && smelter.method_5438(MegaSmelterBlockEntity.input(0)).method_7960()
                    && output.method_31574(class_1802.field_8620) && output.method_7947() == 1;
            return new Result("Tier II needs no fuel", passed,
                    "fuel " + smelter.method_5438(MegaSmelterBlockEntity.FUEL_SLOT).method_7947()
                            + ", input " + smelter.method_5438(MegaSmelterBlockEntity.input(0)).method_7947()
                            + ", output " + output.method_7947() + " after 200 ticks");
        } finally {
            restore(world, pos, previous);
        }
    }

    /**
     * Expects tier III to finish one item on exactly the fourth tick. LIT must be false before the
     * first tick, true after tick one and tick four, and false again after tick five, once nothing
     * is left to smelt.
     */
    private static Result tierThreeSpeedAndLight(class_3218 world, class_2338 pos) {
        class_2680 previous = world.method_8320(pos);
        try {
            MegaSmelterBlockEntity smelter = place(world, pos, MegaSmelter.BLOCK_3);
            smelter.method_5447(MegaSmelterBlockEntity.input(0), new class_1799(class_1802.field_33400));
            // Read straight after placement, before any tick, with an input already present.
            boolean unlitBefore = !world.method_8320(pos).method_11654(MegaSmelterBlock.LIT);
            tick(world, pos, smelter, 1);
            // Re-reads the block state from the world each time, because ticking may swap the
            // state there; the state object read earlier would not show the change.
            boolean litWhileWorking = world.method_8320(pos).method_11654(MegaSmelterBlock.LIT);
            tick(world, pos, smelter, 2); // tick 3 of the 4-tick cycle.
            // Three ticks have run so far; output here would mean the cycle is shorter than four
            // ticks.
            boolean noEarlyOutput = smelter.method_5438(MegaSmelterBlockEntity.output(0)).method_7960();
            tick(world, pos, smelter, 1);
            class_1799 outputOnFourth = smelter.method_5438(MegaSmelterBlockEntity.output(0));
            boolean litOnFourth = world.method_8320(pos).method_11654(MegaSmelterBlock.LIT);
            boolean exactlyOnFourth = outputOnFourth.method_31574(class_1802.field_8620)
                    && outputOnFourth.method_7947() == 1;
            // This fifth tick, with the input used up, must turn the light off.
            tick(world, pos, smelter, 1);
            boolean unlitNextTick = !world.method_8320(pos).method_11654(MegaSmelterBlock.LIT);
            boolean passed = unlitBefore && litWhileWorking && noEarlyOutput && exactlyOnFourth
                    && litOnFourth && unlitNextTick;
            return new Result("Tier III speed and light", passed,
                    "before=" + unlitBefore + ", working=" + litWhileWorking
                            + ", no output at 3=" + noEarlyOutput
                            + ", output at 4=" + outputOnFourth.method_7947()
                            + ", lit at 4=" + litOnFourth
                            + ", off at 5=" + unlitNextTick);
        } finally {
            restore(world, pos, previous);
        }
    }

    // Fuel has no valid lane to enter, so neither menu automation nor side-specific automation may
    // put an arbitrary item there. Both fuelless tiers are checked through their own placed block entities.
    private static Result fuellessFuelAccess(class_3218 world, class_2338 pos) {
        class_2680 previous = world.method_8320(pos);
        // One stack is reused for both tiers; it is only offered to the checks, never inserted.
        class_1799 coal = new class_1799(class_1802.field_8713);
        try {
            MegaSmelterBlockEntity two = place(world, pos, MegaSmelter.BLOCK_2);
            boolean tierTwo = rejectsFuelFromSides(two, coal);
            // Tier II is removed so the scratch position is air again, because place refuses an
            // occupied position.
            removePlacedSmelter(world, pos);
            MegaSmelterBlockEntity three = place(world, pos, MegaSmelter.BLOCK_3);
            boolean tierThree = rejectsFuelFromSides(three, coal);
            return new Result("Fuelless tiers reject fuel", tierTwo && tierThree,
                    "tier II=" + tierTwo + ", tier III=" + tierThree);
        } finally {
            // Removes the tier III smelter; the tier II one is already gone unless a throw came
            // before removePlacedSmelter.
            restore(world, pos, previous);
        }
    }

    /**
     * Returns false as soon as one path would accept the stack: the slot-validity check, insertion
     * into the fuel slot from the first listed direction, or any of the four listed directions
     * exposing even one slot. Passing therefore requires that those directions expose no slot at
     * all, not just no fuel slot.
     */
    private static boolean rejectsFuelFromSides(MegaSmelterBlockEntity smelter, class_1799 fuel) {
        if (smelter.method_5437(MegaSmelterBlockEntity.FUEL_SLOT, fuel)
                || smelter.method_5492(MegaSmelterBlockEntity.FUEL_SLOT, fuel, class_2350.field_11043)) {
            return false;
        }
        for (class_2350 side : new class_2350[] {
                class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034 }) {
            // A non-empty slot array means automation on that side can reach some slot.
            if (smelter.method_5494(side).length != 0) return false;
        }
        return true;
    }

    // An empty smelter must give 0 and one with every slot at capacity must give 15.
    private static Result comparatorOutput(class_3218 world, class_2338 pos) {
        class_2680 previous = world.method_8320(pos);
        try {
            MegaSmelterBlockEntity smelter = place(world, pos, MegaSmelter.BLOCK);
            // Read through the block state with the world and position, straight after placement,
            // while every slot is still empty.
            int empty = world.method_8320(pos).method_26176(world, pos);
            // All eleven slots are filled to MAX_COUNT, the per-slot limit, which must drive the
            // reading to its top value of 15.
            smelter.method_5447(MegaSmelterBlockEntity.FUEL_SLOT, fullStack(class_1802.field_8713));
            for (int lane = 0; lane < MegaSmelterBlockEntity.LANES; lane++) {
                smelter.method_5447(MegaSmelterBlockEntity.input(lane), fullStack(class_1802.field_33400));
                smelter.method_5447(MegaSmelterBlockEntity.output(lane), fullStack(class_1802.field_8620));
            }
            int full = world.method_8320(pos).method_26176(world, pos);
            return new Result("Comparator output", empty == 0 && full == 15,
                    "empty=" + empty + ", full=" + full);
        } finally {
            restore(world, pos, previous);
        }
    }

    /**
     * Builds a tier III smelter with one source chest and one receiver chest and configures them.
     * After 30 ticks, every item must have moved from the source through the smelter to the
     * receiver.
     */
    private static Result storageAutomation(class_3218 world) {
        StorageFixture fixture = new StorageFixture(world, findStorageSite(world));
        try {
            MegaSmelterBlockEntity smelter = fixture.placeSmelter();
            class_1263 source = fixture.placeSourceChest();
            class_1263 receiver = fixture.placeReceiverChest();
            source.method_5447(0, new class_1799(class_1802.field_33400, STORAGE_TEST_ITEMS));
            source.method_5431();
            // Each setter returns a boolean, and all three must be true for a pass. The detail
            // shows them combined as configured.
            boolean radiusConfigured =
                    smelter.setStorageRadius(STORAGE_TEST_RADIUS);
            boolean sourceConfigured = smelter.setStorageSource(fixture.site.source(), true);
            boolean receiverConfigured = smelter.setStorageReceiver(fixture.site.receiver(), true);
            // Ticks only the smelter, at its site position; nothing here ticks the chests.
            tick(world, fixture.site.smelter(), smelter, 30);
            int sourceRaw = countItem(source, class_1802.field_33400);
            int smelterRaw = countItem(smelter, class_1802.field_33400);
            int smelterIron = countItem(smelter, class_1802.field_8620);
            int receiverIron = countItem(receiver, class_1802.field_8620);
            // Raw items found in the receiver count toward the total but not toward receiverIron,
            // so an item exported unsmelted still fails. Example: 4 smelted plus 1 raw in the
            // receiver gives receiverIron 4 and total 5, which fails.
            int totalItems = sourceRaw + smelterRaw + smelterIron + receiverIron
                    + countItem(receiver, class_1802.field_33400);
            boolean passed = radiusConfigured && sourceConfigured && receiverConfigured
                    && sourceRaw == 0 && smelterRaw == 0 && smelterIron == 0
                    && receiverIron == STORAGE_TEST_ITEMS && totalItems == STORAGE_TEST_ITEMS;
            boolean configured = radiusConfigured && sourceConfigured && receiverConfigured;
            return new Result("Storage automation", passed,
                    "configured=" + configured
                            + ", source raw=" + sourceRaw
                            + ", smelter raw=" + smelterRaw
                            + ", smelter iron=" + smelterIron
                            + ", receiver iron=" + receiverIron
                            + ", conserved=" + totalItems + "/" + STORAGE_TEST_ITEMS);
        } finally {
            // Runs even when a placement or setter throws, and removes only what this fixture
            // placed.
            fixture.close();
        }
    }

    // With a full receiver, the smelter still pulls from the source but its output must stay put.
    private static Result fullReceiverBlocksExport(class_3218 world) {
        StorageFixture fixture = new StorageFixture(world, findStorageSite(world));
        try {
            MegaSmelterBlockEntity smelter = fixture.placeSmelter();
            class_1263 source = fixture.placeSourceChest();
            class_1263 receiver = fixture.placeReceiverChest();
            // Every receiver slot is filled with 64, and the check below expects exactly slot count * 64
            // of that item afterwards.
            for (int slot = 0; slot < receiver.method_5439(); slot++) {
                // The filler gets its own count below, separate from the smelted item, so anything
                // exported into the receiver shows up.
                receiver.method_5447(slot, new class_1799(class_1802.field_20412, 64));
            }
            receiver.method_5431();
            // One input item in the source; the smelter must still pull it even though export is
            // blocked.
            source.method_5447(0, new class_1799(class_1802.field_33400));
            source.method_5431();
            // Lane 0 is preloaded with one smelted item so there is something waiting to export;
            // it must still read exactly one at the end.
            smelter.method_5447(MegaSmelterBlockEntity.output(0), new class_1799(class_1802.field_8620));
            boolean radiusConfigured =
                    smelter.setStorageRadius(STORAGE_TEST_RADIUS);
            boolean sourceConfigured = smelter.setStorageSource(fixture.site.source(), true);
            boolean receiverConfigured = smelter.setStorageReceiver(fixture.site.receiver(), true);
            boolean automationRan = false;
            // Ticks one at a time and stops on the first tick the source is empty, after at most
            // 10 ticks. Stopping at once leaves the pulled item unsmelted, as the raw count
            // checked next requires.
            for (int attempt = 0; attempt < STORAGE_AUTOMATION_INTERVAL; attempt++) {
                tick(world, fixture.site.smelter(), smelter, 1);
                if (countItem(source, class_1802.field_33400) == 0) {
                    automationRan = true;
                    break;
                }
            }
            class_1799 output = smelter.method_5438(MegaSmelterBlockEntity.output(0));
            // Also needs the pulled item to be inside the smelter, so an item that left the source
            // but went elsewhere fails.
            automationRan = automationRan && countItem(smelter, class_1802.field_33400) == 1;
            // The receiver must hold exactly its slot count times 64 of the filler and none of the
            // smelted item. For example, a 27-slot inventory must read 1728.
            boolean receiverUnchanged = countItem(receiver, class_1802.field_20412) == receiver.method_5439() * 64
                    && countItem(receiver, class_1802.field_8620) == 0;
            boolean outputUntouched = output.method_31574(class_1802.field_8620) && output.method_7947() == 1;
            boolean passed = radiusConfigured && sourceConfigured && receiverConfigured
                    && automationRan && receiverUnchanged && outputUntouched;
            boolean configured = radiusConfigured && sourceConfigured && receiverConfigured;
            return new Result("Full receiver blocks export", passed,
                    "configured=" + configured
                            + ", automation ran=" + automationRan
                            + ", receiver full=" + receiverUnchanged
                            + ", output=" + output.method_7947());
        } finally {
            fixture.close();
        }
    }

    /**
     * Checks that the storage radius, the source list and the receiver survive a write and a read
     * of the block entity's data.
     */
    private static Result storageSettingsPersistence(class_3218 world) {
        StorageFixture fixture = new StorageFixture(world, findStorageSite(world));
        try {
            MegaSmelterBlockEntity smelter = fixture.placeSmelter();
            // Chests are placed, though their inventories go unused, so the setters get real chest
            // positions.
            fixture.placeSourceChest();
            fixture.placeReceiverChest();
            boolean radiusConfigured =
                    smelter.setStorageRadius(STORAGE_TEST_RADIUS);
            boolean sourceConfigured = smelter.setStorageSource(fixture.site.source(), true);
            boolean receiverConfigured = smelter.setStorageReceiver(fixture.site.receiver(), true);
            // The saved data goes to a fresh block entity that is never put in the world. It is
            // built for the same position with tier III's default state, so only what the data
            // carries can make the checks pass.
            class_2487 nbt = smelter.method_38244();
            MegaSmelterBlockEntity reloaded = new MegaSmelterBlockEntity(
                    fixture.site.smelter(), MegaSmelter.BLOCK_3.method_9564());
            reloaded.method_11014(nbt);
            boolean radiusSaved = reloaded.storageRadius() == STORAGE_TEST_RADIUS;
            // Exactly one source must come back, and it must be the configured one; an extra or
            // duplicate entry fails.
            boolean sourcesSaved = reloaded.storageSources().size() == 1
                    && reloaded.storageSources().contains(fixture.site.source());
            // Called on the site position, so a null receiver after loading gives false instead of
            // throwing.
            boolean receiverSaved = fixture.site.receiver().equals(reloaded.storageReceiver());
            boolean passed = radiusConfigured && sourceConfigured && receiverConfigured
                    && radiusSaved && sourcesSaved && receiverSaved;
            boolean configured = radiusConfigured && sourceConfigured && receiverConfigured;
            return new Result("Storage settings survive saving", passed,
                    "configured=" + configured
                            + ", radius=" + reloaded.storageRadius()
                            + ", sources=" + reloaded.storageSources().size()
                            + ", receiver=" + receiverSaved);
        } finally {
            fixture.close();
        }
    }

    /**
     * Adds up the counts of every slot that holds item; empty slots add nothing. It works on
     * chests and the smelter alike because both are read through the same inventory type.
     */
    private static int countItem(class_1263 inventory, class_1792 item) {
        int count = 0;
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (stack.method_31574(item)) count += stack.method_7947();
        }
        return count;
    }

    // A site is three surface air blocks without a horizontal chest neighbor, the source and receiver
    // within the storage radius of the smelter and no two of them adjacent.
    private static StorageSite findStorageSite(class_3218 world) {
        class_2338 spawn = world.method_43126();
        List<class_2338> candidates = new ArrayList<>();
        // Unlike scratchPos, scans the full square in one pass and keeps every qualifying
        // position, because the pairing below needs several of them.
        for (int dx = -STORAGE_SITE_SEARCH_RADIUS; dx <= STORAGE_SITE_SEARCH_RADIUS; dx++) {
            for (int dz = -STORAGE_SITE_SEARCH_RADIUS; dz <= STORAGE_SITE_SEARCH_RADIUS; dz++) {
                class_2338 column = new class_2338(
                        spawn.method_10263() + dx, world.method_31607(), spawn.method_10260() + dz);
                class_2338 candidate =
                        world.method_8598(class_2902.class_2903.field_13197, column);
                if (isSafeAir(world, candidate) && !hasHorizontalChestNeighbor(world, candidate)) {
                    candidates.add(candidate);
                }
            }
        }

        // 24 squared is 576, computed as a long to match squaredDistance.
        long radiusSquared = (long) STORAGE_TEST_RADIUS * STORAGE_TEST_RADIUS;
        for (class_2338 smelter : candidates) {
            for (class_2338 source : candidates) {
                long sourceDistance = squaredDistance(smelter, source);
                // A squared distance under 4 means the same block (0), a face neighbour (1), an
                // edge neighbour (2) or a corner neighbour (3). This rejects the smelter itself
                // and anything touching it, while more than 576 is outside the radius. Two blocks
                // apart along x gives 4, which passes.
                if (sourceDistance < 4L || sourceDistance > radiusSquared) continue;
                // Work grows with the cube of the candidate count (up to 1089 columns), though the
                // search returns at the first match.
                for (class_2338 receiver : candidates) {
                    long receiverDistance = squaredDistance(smelter, receiver);
                    if (receiverDistance < 4L || receiverDistance > radiusSquared) continue;
                    // Source and receiver must also be neither the same position nor touching. The
                    // first triple in candidate scan order that passes is returned.
                    if (squaredDistance(source, receiver) >= 4L) {
                        return new StorageSite(smelter.method_10062(), source.method_10062(),
                                receiver.method_10062());
                    }
                }
            }
        }
        throw new IllegalStateException("no safe three-block storage test site found near spawn");
    }

    private static boolean isSafeAir(class_3218 world, class_2338 pos) {
        // Usable only if y lies within the world's height range (bottom inclusive, top exclusive),
        // the block is air, and no block entity is stored there.
        return pos.method_10264() >= world.method_31607() && pos.method_10264() < world.method_31600()
                && world.method_22347(pos)
                && world.method_8321(pos) == null;
    }

    private static boolean hasHorizontalChestNeighbor(class_3218 world, class_2338 pos) {
        // Looks for the chest block in the four listed directions, the same four used in
        // rejectsFuelFromSides, so test chests never sit beside chests already in the world.
        for (class_2350 side : new class_2350[] {
                class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034 }) {
            if (world.method_8320(pos.method_10093(side)).method_27852(class_2246.field_10034)) return true;
        }
        return false;
    }

    private static long squaredDistance(class_2338 first, class_2338 second) {
        // Differences are taken as longs so large coordinates cannot overflow when squared. For
        // example, (0, 64, 0) to (2, 64, 1) gives 4 + 0 + 1 = 5.
        long x = (long) first.method_10263() - second.method_10263();
        long y = (long) first.method_10264() - second.method_10264();
        long z = (long) first.method_10260() - second.method_10260();
        return x * x + y * y + z * z;
    }

    private static class_1799 fullStack(class_1792 item) {
        class_1799 stack = new class_1799(item);
        // The count is raised to MAX_COUNT after construction; comparatorOutput relies on this to
        // fill each slot to its limit.
        stack.method_7939(MegaSmelterBlockEntity.MAX_COUNT);
        return stack;
    }

    // A lane must hold a million items and smelting must take exactly one of them.
    private static Result bigStacks(class_3218 world, class_2338 pos) {
        class_2680 previous = world.method_8320(pos);
        try {
            MegaSmelterBlockEntity smelter = place(world, pos, MegaSmelter.BLOCK);
            class_1799 huge = new class_1799(class_1802.field_33400);
            // bigStacks passes only if this count reads back as exactly 1,000,000 from the slot.
            huge.method_7939(MegaSmelterBlockEntity.MAX_COUNT);
            smelter.method_5447(MegaSmelterBlockEntity.input(0), huge);
            smelter.method_5447(MegaSmelterBlockEntity.FUEL_SLOT, new class_1799(class_1802.field_8713, 64));
            int held = smelter.method_5438(MegaSmelterBlockEntity.input(0)).method_7947();
            // Same fuel and tick budget as allLanes. The check wants exactly one item gone, from
            // 1,000,000 to 999,999, so 210 ticks must allow one smelt on this tier but not two.
            tick(world, pos, smelter, 210);
            int after = smelter.method_5438(MegaSmelterBlockEntity.input(0)).method_7947();
            return new Result("Slots hold a million", held == 1_000_000 && after == 999_999,
                    "held " + held + ", one smelted, " + after + " left");
        } finally {
            restore(world, pos, previous);
        }
    }

    // The block entity's real save/load path must carry overflow counts.
    private static Result persistence(class_3218 world, class_2338 pos) {
        class_2680 previous = world.method_8320(pos);
        try {
            MegaSmelterBlockEntity smelter = place(world, pos, MegaSmelter.BLOCK);
            class_1799 huge = new class_1799(class_1802.field_33400);
            // The check passes only if the reloaded slot reads exactly 750,000; lane 2 is used
            // rather than lane 0.
            huge.method_7939(750_000);
            smelter.method_5447(MegaSmelterBlockEntity.input(2), huge);
            // Writes the block entity's data, then reads it into a separate block entity built at
            // the same position with tier I's default state.
            class_2487 nbt = smelter.method_38244();
            MegaSmelterBlockEntity reloaded =
                    new MegaSmelterBlockEntity(pos, MegaSmelter.BLOCK.method_9564());
            reloaded.method_11014(nbt);
            int after = reloaded.method_5438(MegaSmelterBlockEntity.input(2)).method_7947();
            return new Result("Big counts survive saving", after == 750_000,
                    "750000 saved and read back as " + after);
        } finally {
            restore(world, pos, previous);
        }
    }

    /**
     * Calls the static tick directly, re-reading the block state before every call so changes made
     * by the previous tick, such as LIT, are passed in.
     */
    private static void tick(class_3218 world, class_2338 pos, MegaSmelterBlockEntity smelter, int times) {
        for (int i = 0; i < times; i++) {
            MegaSmelterBlockEntity.tick(world, pos, world.method_8320(pos), smelter);
        }
    }

    /**
     * findStorageSite ensures each pair is at least squared distance 4 apart and both chests lie
     * within the radius of the smelter.
     */
    private record StorageSite(class_2338 smelter, class_2338 source, class_2338 receiver) {}

    // The fixture owns only positions verified as originally air and only removes blocks and
    // block entities it created. A position changed by another system is the responsibility of that
    // system; blindly restoring air would erase unknown state.
    private static final class StorageFixture implements AutoCloseable {
        private final class_3218 world;
        private final StorageSite site;
        /**
         * Each flag is set only after the world accepts the placement, so close removes only
         * blocks this fixture put down.
         */
        private boolean smelterCreated;
        private boolean sourceCreated;
        private boolean receiverCreated;

        private StorageFixture(class_3218 world, StorageSite site) {
            this.world = world;
            this.site = site;
        }

        private MegaSmelterBlockEntity placeSmelter() {
            // Re-checks the position before placing, since the world may have changed since
            // findStorageSite ran, and throws rather than replace anything.
            ensureSafeAir(world, site.smelter());
            if (!world.method_8652(site.smelter(), MegaSmelter.BLOCK_3.method_9564(), 3)) {
                throw new IllegalStateException(
                        "could not place tier III test smelter at " + site.smelter().method_23854());
            }
            // Set before the block entity lookup, so a missing entity still leaves the block
            // marked for removal in close.
            smelterCreated = true;
            class_2586 entity = world.method_8321(site.smelter());
            if (entity instanceof MegaSmelterBlockEntity smelter) return smelter;
            throw new IllegalStateException("tier III test smelter has no block entity");
        }

        private class_1263 placeSourceChest() {
            ensureSafeAir(world, site.source());
            return placeChest(site.source(), true);
        }

        private class_1263 placeReceiverChest() {
            ensureSafeAir(world, site.receiver());
            return placeChest(site.receiver(), false);
        }

        /**
         * source only picks which created flag to set; both chests are placed the same way.
         */
        private class_1263 placeChest(class_2338 pos, boolean source) {
            if (!world.method_8652(pos, class_2246.field_10034.method_9564(), 3)) {
                throw new IllegalStateException("could not place test chest at " + pos.method_23854());
            }
            if (source) sourceCreated = true;
            else receiverCreated = true;
            class_2586 entity = world.method_8321(pos);
            if (entity instanceof class_1263 inventory) return inventory;
            throw new IllegalStateException("test chest has no inventory at " + pos.method_23854());
        }

        @Override
        public void close() {
            // Tears down in reverse order: receiver, source, then smelter. Each step runs even if
            // an earlier one threw, and the first failure is thrown at the end with later ones
            // attached as suppressed.
            RuntimeException failure = null;
            try {
                removeCreatedChest(site.receiver(), receiverCreated);
            } catch (RuntimeException exception) {
                failure = exception;
            }
            try {
                removeCreatedChest(site.source(), sourceCreated);
            } catch (RuntimeException exception) {
                failure = remember(failure, exception);
            }
            try {
                removeCreatedSmelter();
            } catch (RuntimeException exception) {
                failure = remember(failure, exception);
            }
            if (failure != null) throw failure;
        }

        private void removeCreatedChest(class_2338 pos, boolean created) {
            if (!created) return;
            // If something replaced the chest, removal is refused and that position is left
            // untouched.
            if (!world.method_8320(pos).method_27852(class_2246.field_10034)) {
                throw new IllegalStateException(
                        "created test chest was replaced; refusing to remove another block at " + pos.method_23854());
            }
            class_2586 entity = world.method_8321(pos);
            // The chest is emptied before air replaces it.
            if (entity instanceof class_1263 inventory) {
                inventory.method_5448();
                inventory.method_5431();
            } else if (entity != null) {
                throw new IllegalStateException(
                        "created chest position contains another block entity at " + pos.method_23854());
            }
            world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        }

        private void removeCreatedSmelter() {
            if (!smelterCreated) return;
            if (!world.method_8320(site.smelter()).method_27852(MegaSmelter.BLOCK_3)) {
                throw new IllegalStateException(
                        "created test smelter was replaced; refusing to remove another block at "
                                + site.smelter().method_23854());
            }
            class_2586 entity = world.method_8321(site.smelter());
            // Emptied and told to skip its next drop before air replaces it, as
            // removePlacedSmelter also does.
            if (entity instanceof MegaSmelterBlockEntity smelter) {
                smelter.method_5448();
                smelter.suppressNextDrop();
            } else if (entity != null) {
                throw new IllegalStateException(
                        "created smelter position contains another block entity at " + site.smelter().method_23854());
            }
            world.method_8652(site.smelter(), class_2246.field_10124.method_9564(), 3);
        }

        private static RuntimeException remember(RuntimeException first, RuntimeException next) {
            // The first exception stays the one to throw, and later ones are attached to it.
            if (first == null) return next;
            first.addSuppressed(next);
            return first;
        }
    }

    private static void ensureSafeAir(class_3218 world, class_2338 pos) {
        // Stricter than place: it also requires y to lie inside the world's height range.
        if (!isSafeAir(world, pos)) {
            throw new IllegalStateException("test position is occupied; refusing to replace it: "
                    + pos.method_23854());
        }
    }

    private static MegaSmelterBlockEntity place(class_3218 world, class_2338 pos, class_2248 block) {
        // Refuses any position that is not air or already has a block entity. The placement uses
        // flag value 3, like every block change in this class.
        if (!world.method_22347(pos) || world.method_8321(pos) != null) {
            throw new IllegalStateException("scratch position is occupied; refusing to replace it: "
                    + pos.method_23854());
        }
        if (!world.method_8652(pos, block.method_9564(), 3)) {
            throw new IllegalStateException("could not place a Mega Smelter at " + pos.method_23854());
        }
        class_2586 placed = world.method_8321(pos);
        if (placed instanceof MegaSmelterBlockEntity smelter) return smelter;
        throw new IllegalStateException("could not place a Mega Smelter");
    }

    // Clears the smelter and suppresses its drop before replacing it with air, so removing it spawns no items.
    private static void removePlacedSmelter(class_3218 world, class_2338 pos) {
        class_2586 removed = world.method_8321(pos);
        // Only a smelter entity is removed; plain air is left alone, so restore can run after a
        // failed placement.
        if (removed instanceof MegaSmelterBlockEntity smelter) {
            smelter.method_5448();
            smelter.suppressNextDrop();
            world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        } else if (!world.method_22347(pos)) {
            throw new IllegalStateException(
                    "scratch position changed; refusing to remove another block: " + pos.method_23854());
        }
    }

    // Puts the scratch position back to the air it held before the check.
    private static void restore(class_3218 world, class_2338 pos, class_2680 previous) {
        // Removal comes first, so the smelter is emptied and its drop suppressed before the
        // recorded state is written.
        removePlacedSmelter(world, pos);
        // previous is captured before place, and place throws unless the position was air, so a
        // non-air state here means place already refused the position; the block is then left as
        // found.
        if (!previous.method_26215()) {
            throw new IllegalStateException(
                    "self-test scratch position was not originally air: " + pos.method_23854());
        }
        world.method_8652(pos, previous, 3);
    }
}
