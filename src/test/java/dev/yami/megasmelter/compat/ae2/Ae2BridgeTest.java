/*
 * Integration tests for the Mega Smelter's AE2 bridge, run on a live test server. Each test places
 * a MegaSmelterBlockEntity and AE2 controllers bound to hand-built Grid objects, then checks what
 * the smelter lists, links and moves. All helpers share one server and world, so each test takes a
 * fresh TestGame.site() and its own player names to keep blocks and owners apart. Listing goes
 * through scanStorages and automation through real server ticks. The last test starts whole child
 * JVMs to see how startup reacts to the AE2 version on the class path.
 */
package dev.yami.megasmelter.compat.ae2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEItemKey;
import appeng.blockentity.networking.ControllerBlockEntity;
import appeng.core.AppEng;
import appeng.me.Grid;

import dev.yami.megasmelter.MegaSmelter;
import dev.yami.megasmelter.TestGame;
import dev.yami.megasmelter.block.MegaSmelterBlockEntity;
import dev.yami.megasmelter.storage.StorageContents;
import dev.yami.megasmelter.storage.StorageEntry;
import dev.yami.megasmelter.storage.StorageTarget;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Ae2BridgeTest {
    /**
     * Log text that the startup test looks for in child output; the version must be the one quoted
     * in the stub's fabric.mod.json, since that is the string the test rewrites.
     */
    private static final String ENABLED = "AE2 storage integration enabled for 15.4.10";
    private static final String OUTSIDE = "outside supported range";
    private final MinecraftServer server = TestGame.server();
    private final class_3218 world = server.method_30002();

    /**
     * Fails the test if placement is refused. The owner assigned here is whose permissions decide
     * which networks the smelter may list or link.
     */
    private MegaSmelterBlockEntity smelter(class_2338 pos, class_3222 owner) {
        assertTrue(world.method_8652(pos, MegaSmelter.BLOCK_3.method_9564(), 3));
        MegaSmelterBlockEntity smelter = (MegaSmelterBlockEntity) world.method_8321(pos);
        smelter.assignStorageOwner(owner);
        return smelter;
    }

    /**
     * Binds the controller's main node to the given grid and owner, so several controllers can
     * share one grid.
     */
    private ControllerBlockEntity controller(class_2338 pos, Grid grid, class_3222 owner) {
        assertTrue(world.method_8652(pos, AppEng.CONTROLLER.method_9564(), 3));
        ControllerBlockEntity controller = (ControllerBlockEntity) world.method_8321(pos);
        controller.getMainNode().setGrid(grid);
        controller.getMainNode().setOwner(owner.method_5667());
        return controller;
    }

    /**
     * The grid starts booted with the given power. Each stack goes in as its own key under
     * MODULATE, with a source that has no player.
     */
    private static Grid grid(double power, class_1799... stacks) {
        Grid grid = new Grid(100_000);
        grid.setPower(power);
        grid.setBooted(true);
        for (class_1799 stack : stacks) grid.insert(AEItemKey.of(stack), stack.method_7947(), Actionable.MODULATE, Optional::empty);
        return grid;
    }

    /**
     * A key that is absent reads as 0, because KeyCounter.get returns the map's default value.
     */
    private static long count(Grid grid, class_1792 item) {
        return grid.getCachedInventory().get(AEItemKey.of(new class_1799(item)));
    }

    /** The ME networks among the storages the smelter lists to the player, at the given hosts. */
    private static List<StorageEntry> networks(MegaSmelterBlockEntity smelter, class_3222 player, class_2338... hosts) {
        // Keeps only external targets at the given hosts, so vanilla containers near the site
        // cannot skew the counts.
        return smelter.scanStorages(player).stream()
                .filter(entry -> entry.target().isExternal() && List.of(hosts).contains(entry.pos())).toList();
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) server.tick();
    }

    @Test
    void aNetworkIsListedOncePerGridToItsOwnerAndOperatorsOnly() {
        // first and second sit on one grid, and the smelter must list it once, per grid rather
        // than per controller.
        class_2338 pos = TestGame.site(), first = pos.method_10069(2, 0, 0), second = pos.method_10069(0, 0, 2);
        class_3222 alice = TestGame.player("ae-alice", pos), bob = TestGame.player("ae-bob", pos), op = TestGame.player("ae-op", pos);
        server.method_3760().method_14582(op.method_7334());
        Grid grid = grid(1000, new class_1799(class_1802.field_33400, 5));
        controller(first, grid, alice);
        ControllerBlockEntity shared = controller(second, grid, alice);
        // Exposing the shared controller on two sides must still not produce a second entry.
        shared.setExposedSides(Set.of(class_2350.field_11036, class_2350.field_11043));
        MegaSmelterBlockEntity smelter = smelter(pos, alice);
        List<StorageEntry> seen = networks(smelter, alice, first, second);
        assertEquals(1, seen.size());
        assertTrue(seen.get(0).icon().method_31574(AppEng.CONTROLLER_ITEM));
        // slots counts distinct stored types: one key holding five items gives 1.
        assertEquals(1, seen.get(0).slots());
        // op, passed to method_14582 above, sees the single entry even though alice owns the grid.
        assertEquals(1, networks(smelter, op, first, second).size());
        MegaSmelterBlockEntity bobs = smelter(pos.method_10069(0, 0, 4), bob);
        assertTrue(networks(bobs, bob, first, second).isEmpty());
        shared.getMainNode().setOwner(bob.method_5667());
        // Once second's node belongs to bob, bob sees only that host, while alice still sees the
        // grid through first.
        assertEquals(List.of(second), networks(bobs, bob, first, second).stream().map(StorageEntry::pos).toList());
        assertEquals(1, networks(smelter, alice, first, second).size());
    }

    @Test
    void storedItemTypesPageThrough24AtATime() {
        class_2338 pos = TestGame.site(), host = pos.method_10069(2, 0, 0);
        class_3222 alice = TestGame.player("ae-pager", pos);
        // A distinct "n" tag on each stack keeps the 30 stacks as 30 keys with counts 1 to 30
        // instead of one merged entry.
        class_1799[] stacks = new class_1799[30];
        for (int i = 0; i < stacks.length; i++) {
            class_2487 tag = new class_2487();
            tag.method_10569("n", i);
            stacks[i] = new class_1799(class_1802.field_20412, i + 1);
            stacks[i].method_7980(tag);
        }
        controller(host, grid(1000, stacks), alice);
        MegaSmelterBlockEntity smelter = smelter(pos, alice);
        StorageTarget target = networks(smelter, alice, host).get(0).target();
        // The last argument is the first slot index: offset 0 gives slots 0 to 23, and offset 24
        // gives the remaining 6.
        StorageContents first = smelter.storageContents(alice, target, 0);
        StorageContents last = smelter.storageContents(alice, target, 24);
        assertEquals(30, first.totalSlots());
        assertEquals(24, first.slots().size());
        assertEquals(6, last.slots().size());
        long total = 0;
        for (StorageContents page : List.of(first, last)) for (var slot : page.slots()) total += slot.count();
        // The two pages must sum to 1 + 2 + ... + 30 = 465, so no type is dropped or counted twice
        // at the page boundary.
        assertEquals(30 * 31 / 2, total);
    }

    @Test
    void automationPullsSmeltablesFromASourceNetworkAndFillsTheReceiverNetwork() {
        class_2338 pos = TestGame.site(), from = pos.method_10069(2, 0, 0), to = pos.method_10069(0, 0, 2);
        class_3222 alice = TestGame.player("ae-smelter", pos);
        // The test expects all 8 of field_33400 to be pulled and the 5 of field_8713 to stay, as
        // only smeltables are taken.
        Grid source = grid(1000, new class_1799(class_1802.field_33400, 8), new class_1799(class_1802.field_8713, 5));
        Grid receiver = grid(1000);
        controller(from, source, alice);
        controller(to, receiver, alice);
        MegaSmelterBlockEntity smelter = smelter(pos, alice);
        assertTrue(smelter.setStorageSource(alice, new StorageTarget(from, class_2350.field_11036), true));
        assertTrue(smelter.setStorageReceiver(alice, new StorageTarget(to, class_2350.field_11036), true));
        ticks(80);
        assertEquals(0, count(source, class_1802.field_33400));
        assertEquals(5, count(source, class_1802.field_8713));
        // All 8 results must reach the receiver with the first output slot empty, so nothing is
        // left sitting in the smelter.
        assertEquals(8, count(receiver, class_1802.field_8620));
        assertTrue(smelter.method_5438(MegaSmelterBlockEntity.output(0)).method_7960());
    }

    @Test
    void aNodeWithoutPowerOrABootedGridIsLeftOut() {
        class_2338 pos = TestGame.site(), dark = pos.method_10069(2, 0, 0), booting = pos.method_10069(0, 0, 2);
        class_3222 alice = TestGame.player("ae-dark", pos);
        // grid() boots every grid, so the unbooted one is switched off afterwards.
        Grid unpowered = grid(0), unbooted = grid(1000);
        unbooted.setBooted(false);
        controller(dark, unpowered, alice);
        controller(booting, unbooted, alice);
        MegaSmelterBlockEntity smelter = smelter(pos, alice);
        assertTrue(networks(smelter, alice, dark, booting).isEmpty());
        assertFalse(smelter.setStorageSource(alice, new StorageTarget(dark, class_2350.field_11036), true));
        unpowered.setPower(1000);
        unbooted.setBooted(true);
        // The same smelter lists both once power and boot return, with no relinking, so the node
        // state is read on each scan.
        assertEquals(2, networks(smelter, alice, dark, booting).size());
    }

    @Test
    void onlyNetworksWithinTheStorageRadiusAreListedOrLinked() {
        // edge is 32 blocks up and beyond is 33, so the test expects a starting radius that still
        // includes distance 32.
        class_2338 pos = TestGame.site(), edge = pos.method_10069(0, 32, 0), beyond = pos.method_10069(0, 33, 0);
        class_3222 alice = TestGame.player("ae-range", pos);
        controller(edge, grid(1000), alice);
        controller(beyond, grid(1000), alice);
        MegaSmelterBlockEntity smelter = smelter(pos, alice);
        assertEquals(List.of(edge), networks(smelter, alice, edge, beyond).stream().map(StorageEntry::pos).toList());
        assertFalse(smelter.setStorageSource(alice, new StorageTarget(beyond, class_2350.field_11036), true));
        assertTrue(smelter.setStorageRadius(33));
        assertEquals(2, networks(smelter, alice, edge, beyond).size());
        assertTrue(smelter.setStorageSource(alice, new StorageTarget(beyond, class_2350.field_11036), true));
    }

    @Test
    void oneAutomationPassMovesAtMost320Items() {
        class_2338 pos = TestGame.site(), host = pos.method_10069(2, 0, 0);
        class_3222 alice = TestGame.player("ae-bulk", pos);
        // 10_000 power is far more than one pass needs at one AE per item, so only the per-pass
        // cap limits the move.
        Grid source = grid(10_000, new class_1799(class_1802.field_33400, 1000));
        controller(host, source, alice);
        MegaSmelterBlockEntity smelter = smelter(pos, alice);
        assertTrue(smelter.setStorageSource(alice, new StorageTarget(host, class_2350.field_11036), true));
        ticks(10);
        // 1000 - 320 = 680 after 10 ticks, and 680 - 320 = 360 after 10 more, so exactly one
        // capped pass is expected in each 10-tick span.
        assertEquals(680, count(source, class_1802.field_33400));
        ticks(10);
        assertEquals(360, count(source, class_1802.field_33400));
    }

    @Test
    void theStartEnablesTheBridgeOnlyForSupportedAe2Versions(@TempDir Path newer) throws Exception {
        List<String> classpath = List.of(Files.readString(Path.of("target/classpath.txt")).trim().split(File.pathSeparator));
        // Matches the AE2 stub entry, whether it is a jar or a class directory; orElseThrow fails
        // the test if nothing matches.
        String ae2 = classpath.stream().filter(e -> e.contains("ae2-stubs") || e.replace('\\', '/').contains("stubs/ae2/"))
                .findFirst().orElseThrow();
        // A directory needs no file system, and try-with-resources skips closing a null resource,
        // so one block covers both cases.
        try (FileSystem jar = Files.isDirectory(Path.of(ae2)) ? null : FileSystems.newFileSystem(Path.of(ae2))) {
            Path root = jar == null ? Path.of(ae2) : jar.getPath("/");
            try (var files = Files.walk(root)) {
                for (Path file : files.filter(Files::isRegularFile).toList()) {
                    // Going through a string lets a path from the jar's file system resolve
                    // against the temp dir; resolving the Path directly would throw
                    // ProviderMismatchException.
                    Path copy = newer.resolve(root.relativize(file).toString());
                    Files.createDirectories(copy.getParent());
                    Files.copy(file, copy);
                }
            }
        }
        Path json = newer.resolve("fabric.mod.json");
        Files.writeString(json, Files.readString(json).replace("\"15.4.10\"", "\"16.0.0\""));

        // Three starts follow: the stub as is, the copy claiming 16.0.0 in its place, and AE2
        // removed. Only the first may log the enabled line.
        String installed = start(classpath);
        assertTrue(installed.contains(ENABLED), installed);
        assertFalse(installed.contains(OUTSIDE), installed);
        String unsupported = start(classpath.stream().map(e -> e.equals(ae2) ? newer.toString() : e).toList());
        assertTrue(unsupported.contains("AE2 16.0.0 is " + OUTSIDE), unsupported);
        assertFalse(unsupported.contains("integration enabled"), unsupported);
        String absent = start(classpath.stream().filter(e -> !e.equals(ae2)).toList());
        assertTrue(absent.contains("Mega Smelter loaded"), absent);
        assertFalse(absent.contains("integration enabled") || absent.contains(OUTSIDE), absent);
    }

    /** Runs the start with the mod's classes and the class path, types stop, and returns its output. */
    private static String start(List<String> classpath) throws Exception {
        // target/classes comes first, so the mod's compiled classes precede every class path
        // entry.
        List<String> entries = new ArrayList<>(List.of("target/classes"));
        entries.addAll(classpath);
        // Uses the test's own java with Fabric's Knot loader as the system class loader. stderr is
        // merged, so log text on either stream is seen.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.system.class.loader=net.fabricmc.loader.impl.launch.knot.KnotClassLoader",
                "-cp", String.join(File.pathSeparator, entries), "net.minecraft.client.main.Main")
                .redirectErrorStream(true).start();
        // Writing stop and closing stdin lets the child shut itself down instead of waiting on the
        // console.
        try (var input = process.getOutputStream()) {
            input.write("stop\n".getBytes(StandardCharsets.UTF_8));
        }
        // Output is read to the end before waitFor, so a chatty child cannot block on a full pipe
        // while the test waits.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A start that hangs past 60 seconds or exits non-zero fails, with its output as the
        // message.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), output);
        assertEquals(0, process.exitValue(), output);
        return output;
    }
}
