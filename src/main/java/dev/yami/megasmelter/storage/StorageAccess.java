/*
 * Lists and resolves storage inventories around a smelter position, reading only chunks that are
 * already loaded. It combines vanilla block inventories with third-party targets described by
 * ExternalStorageRegistry adapters. scanTargets first describes the configured external sources
 * and receiver, then walks each loaded chunk in the square around the radius, then sorts and caps
 * the list. Single positions go through resolveLoaded, which joins the two halves of a double
 * chest into one ResolvedStorage keyed by its lower position, so requesting either half gives the
 * same result. Overloads that take an actor also apply StoragePermissions to every block, while a
 * null actor skips that check.
 */
package dev.yami.megasmelter.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.class_1258;
import net.minecraft.class_1263;
import net.minecraft.class_1275;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2621;
import net.minecraft.class_2624;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_2818;
import net.minecraft.class_3215;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

/**
 * Access to inventories in already-loaded chunks. Chunks are never loaded or generated here.
 */
public final class StorageAccess {
    /**
     * scanTargets clamps the radius into 0..100, and StorageBrowserState uses the same bound.
     * Distances are straight-line and compared in squared form, so 100 allows a squared distance
     * of up to 10000.
     */
    public static final int MAX_RADIUS = 100;
    /**
     * Caps the scan result after sorting, and bounds the entry count StorageBrowserState accepts
     * when it decodes.
     */
    public static final int MAX_ENTRIES = 512;

    /**
     * Because false sorts before true, source and receiver entries come first. Ties are then
     * broken by nearer distance, then by case-insensitive name, then by the position's long value
     * as a last tie-breaker.
     */
    private static final Comparator<StorageEntry> ENTRY_ORDER = Comparator
            .comparing((StorageEntry entry) -> !entry.source() && !entry.receiver())
            .thenComparingDouble(StorageEntry::distance)
            .thenComparing(StorageEntry::name, String.CASE_INSENSITIVE_ORDER)
            .thenComparingLong(entry -> entry.pos().method_10063());

    private StorageAccess() {}

    /**
     * With no sources, no receiver and no actor, every entry is flagged as neither, and no
     * permission check runs.
     */
    public static List<StorageEntry> scan(class_3218 world, class_2338 smelterPos, int radius) {
        return scan(world, smelterPos, radius, Set.of(), null, null);
    }

    public static List<StorageEntry> scan(class_3218 world, class_2338 smelterPos, int radius,
            Set<class_2338> sources, @Nullable class_2338 receiver) {
        return scan(world, smelterPos, radius, sources, receiver, null);
    }

    /**
     * Wraps plain positions as vanilla targets. The LinkedHashSet keeps the caller's order and
     * drops duplicate positions.
     */
    public static List<StorageEntry> scan(class_3218 world, class_2338 smelterPos, int radius,
            Set<class_2338> sources, @Nullable class_2338 receiver, @Nullable class_3222 actor) {
        Set<StorageTarget> vanillaSources = new LinkedHashSet<>();
        for (class_2338 source : sources) vanillaSources.add(StorageTarget.vanilla(source));
        return scanTargets(world, smelterPos, radius, vanillaSources,
                receiver == null ? null : StorageTarget.vanilla(receiver), actor);
    }

    /**
     * Lists the loaded storages within the radius, sources and receiver first, capped at
     * {@link #MAX_ENTRIES} entries.
     */
    public static List<StorageEntry> scanTargets(class_3218 world, class_2338 smelterPos, int radius,
            Set<StorageTarget> sources, @Nullable StorageTarget receiver, @Nullable class_3222 actor) {
        Objects.requireNonNull(world, "world");
        class_2338 origin = Objects.requireNonNull(smelterPos, "smelterPos").method_10062();
        Objects.requireNonNull(sources, "sources");
        // Example: radius 150 becomes 100, so maxDistance is 10000. A negative radius becomes 0,
        // which leaves only squared distance 0, and the origin itself is skipped later.
        int boundedRadius = Math.max(0, Math.min(radius, MAX_RADIUS));
        long maxDistance = (long) boundedRadius * boundedRadius;
        // floorDiv rounds toward negative infinity, so an origin x of 5 with radius 20 spans
        // chunks floorDiv(-15,16) = -1 through floorDiv(25,16) = 1. Plain division would give 0
        // for -15 and miss chunk -1.
        int minChunkX = Math.floorDiv(origin.method_10263() - boundedRadius, 16);
        int maxChunkX = Math.floorDiv(origin.method_10263() + boundedRadius, 16);
        int minChunkZ = Math.floorDiv(origin.method_10260() - boundedRadius, 16);
        int maxChunkZ = Math.floorDiv(origin.method_10260() + boundedRadius, 16);
        class_3215 chunkManager = world.method_14178();
        // Positions already covered, so the other half of a double chest, or a host position, is
        // not examined a second time.
        Set<class_2338> represented = new HashSet<>();
        List<StorageEntry> result = new ArrayList<>();
        // Adapters are compared by reference, not by equals, through these identity-keyed sets and
        // through externalReceiver.
        Set<Object> externalAdded = Collections.newSetFromMap(new IdentityHashMap<>());
        Set<Object> externalSources = Collections.newSetFromMap(new IdentityHashMap<>());
        Object externalReceiver = null;
        // Describe directly configured external targets first, deduplicated by adapter identity.
        List<ExternalStorage> configuredExternal = new ArrayList<>();
        // Vanilla sources are matched later during the chunk walk. An external source whose
        // adapter fails to resolve, has a null identity or lies outside the radius is dropped.
        for (StorageTarget source : sources) {
            if (source.isVanilla()) continue;
            ExternalStorage external = ExternalStorageRegistry.resolve(world, source, actor);
            if (external == null || external.identity() == null ||
                    squaredDistance(origin, source.pos()) > maxDistance) continue;
            externalSources.add(external.identity());
            if (externalAdded.add(external.identity())) configuredExternal.add(external);
        }
        if (receiver != null && !receiver.isVanilla()) {
            ExternalStorage external = ExternalStorageRegistry.resolve(world, receiver, actor);
            if (external != null && external.identity() != null &&
                    squaredDistance(origin, receiver.pos()) <= maxDistance) {
                externalReceiver = external.identity();
                if (externalAdded.add(external.identity())) configuredExternal.add(external);
            }
        }
        // This check uses the adapter's own target position, which can differ from the configured
        // position already checked above. The entry is only added when both are in range.
        for (ExternalStorage external : configuredExternal) {
            if (squaredDistance(origin, external.target().pos()) <= maxDistance) {
                addExternalEntry(result, origin, external, externalSources.contains(external.identity()),
                        external.identity() == externalReceiver);
            }
        }

        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                // Only already-loaded chunks are returned; null means the chunk is not loaded.
                class_2818 chunk = chunkManager.method_21730(chunkX, chunkZ);
                if (chunk == null) continue;
                // Iterates a copy of the chunk's block entities, so the loop does not rely on that
                // map staying unchanged while adapters and resolution run.
                for (class_2586 entity : List.copyOf(chunk.method_12214().values())) {
                    class_2338 requested = entity.method_11016();
                    // Skips removed block entities, the smelter's own position, anything out of
                    // range, and positions already covered by an earlier double chest or host.
                    if (entity.method_11015() || requested.equals(origin) ||
                            squaredDistance(origin, requested) > maxDistance || represented.contains(requested)) continue;

                    // External hosts are described by their adapters only, never as vanilla inventories.
                    if (ExternalStorageRegistry.isHost(world, requested)) {
                        // A host can yield several adapters, and each is added once across the
                        // whole scan by identity. The host position is marked covered even when no
                        // adapter was added.
                        for (ExternalStorage external : ExternalStorageRegistry.findAt(world, requested, actor)) {
                            Object adapter = external.identity();
                            if (adapter == null || squaredDistance(origin, external.target().pos()) > maxDistance ||
                                    !externalAdded.add(adapter)) continue;
                            addExternalEntry(result, origin, external, externalSources.contains(adapter),
                                    adapter == externalReceiver);
                        }
                        represented.add(requested.method_10062());
                        continue;
                    }
                    ResolvedStorage storage = resolveLoaded(world, requested);
                    // Positions that cannot be resolved, for example a locked container or a chest
                    // whose partner is missing, are marked covered so they are not retried.
                    if (storage == null) { represented.add(requested.method_10062()); continue; }
                    // Both halves of a double chest are marked, so reaching the partner later in
                    // the walk skips it.
                    represented.addAll(storage.positions);
                    // Distance is measured to the nearest half, so a double chest is in range when
                    // either half is. Any actor denial on either half hides the whole storage.
                    if (storage.squaredDistanceTo(origin) > maxDistance || !storage.canExposeTo(actor, world)) continue;

                    // A vanilla source or receiver naming either half of a double chest flags the
                    // combined entry.
                    boolean isSource = sources.stream().filter(StorageTarget::isVanilla)
                            .anyMatch(target -> storage.positions.contains(target.pos()));
                    boolean isReceiver = receiver != null && receiver.isVanilla() && storage.positions.contains(receiver.pos());
                    // The entry is keyed by the canonical (lower) position, and its slot count
                    // comes from the combined inventory.
                    result.add(new StorageEntry(StorageTarget.vanilla(storage.canonicalPos), storage.name(),
                            storage.icon(), Math.sqrt(storage.squaredDistanceTo(origin)),
                            storage.inventory.method_5439(), isSource, isReceiver));
                }
            }
        }

        result.sort(ENTRY_ORDER);
        // Truncation happens after sorting, so source and receiver entries are kept first. For
        // example, 600 entries keep the first 512 in ENTRY_ORDER.
        return result.size() <= MAX_ENTRIES ? List.copyOf(result) : List.copyOf(result.subList(0, MAX_ENTRIES));
    }

    /**
     * The distance is taken from the adapter's target position. Catching LinkageError as well
     * covers adapters whose classes cannot be linked at runtime.
     */
    private static void addExternalEntry(List<StorageEntry> result, class_2338 origin, ExternalStorage external,
            boolean source, boolean receiver) {
        try {
            result.add(new StorageEntry(external.target(), external.name(), external.icon(),
                    Math.sqrt(squaredDistance(origin, external.target().pos())), external.slots(), source, receiver));
        } catch (RuntimeException | LinkageError ignored) {
            // A failing adapter is skipped so the rest of the list still builds.
        }
    }

    /** Resolve only an already-loaded backing inventory. Never loads/generates chunks. */
    @Nullable
    public static class_1263 resolveLoadedInventory(class_3218 world, class_2338 pos) {
        // Passing a null actor skips the per-block permission check.
        return resolveLoadedInventory(world, pos, null);
    }

    @Nullable
    public static class_1263 resolveLoadedInventory(class_3218 world, class_2338 pos, @Nullable class_3222 actor) {
        ResolvedStorage storage = resolveLoaded(world, pos);
        return storage == null || !storage.canExposeTo(actor, world) ? null : storage.inventory;
    }

    /** Third-party targets are accepted only from their registered adapter, never from block handlers. */
    public static boolean isAccessibleStorage(class_3218 world, StorageTarget target, @Nullable class_3222 actor) {
        // Vanilla targets must resolve and pass permissions. External targets only need
        // ExternalStorageRegistry to resolve them for this actor.
        return target.isVanilla() ? resolveLoadedInventory(world, target.pos(), actor) != null :
                ExternalStorageRegistry.resolve(world, target, actor) != null;
    }

    @Nullable
    public static ExternalStorage resolveExternal(class_3218 world, StorageTarget target, @Nullable class_3222 actor) {
        // Returns null for vanilla targets even when an inventory exists there.
        return target.isVanilla() ? null : ExternalStorageRegistry.resolve(world, target, actor);
    }

    @Nullable
    public static StorageContents snapshotLoaded(class_3218 world, class_2338 pos, int pageOffset) {
        return snapshotLoaded(world, pos, pageOffset, null);
    }

    @Nullable
    public static StorageContents snapshotLoaded(class_3218 world, class_2338 pos, int pageOffset,
            @Nullable class_3222 actor) {
        // A double chest is captured from its combined inventory under the canonical position,
        // whichever half was requested. The page offset is clamped by StorageContents.capture.
        ResolvedStorage storage = resolveLoaded(world, pos);
        return storage == null || !storage.canExposeTo(actor, world) ? null : StorageContents.capture(
                StorageTarget.vanilla(storage.canonicalPos), storage.name(), storage.inventory, pageOffset);
    }

    @Nullable
    public static StorageContents snapshotLoaded(class_3218 world, StorageTarget target, int pageOffset,
            @Nullable class_3222 actor) {
        if (target.isVanilla()) return snapshotLoaded(world, target.pos(), pageOffset, actor);
        ExternalStorage external = ExternalStorageRegistry.resolve(world, target, actor);
        // External pages come entirely from the adapter's snapshot method.
        return external == null ? null : external.snapshot(pageOffset);
    }

    /** Canonicalize double chests and preserve null when any requested half is unavailable. */
    @Nullable
    public static class_2338 canonicalLoadedPos(class_3218 world, class_2338 pos) {
        // The canonical position is the half that is lower by comparePositions, ordering by x,
        // then y, then z.
        ResolvedStorage storage = resolveLoaded(world, pos);
        return storage == null ? null : storage.canonicalPos;
    }

    @Nullable
    public static StorageTarget canonicalLoadedTarget(class_3218 world, StorageTarget target,
            @Nullable class_3222 actor) {
        // External targets are canonicalized to whatever target their adapter reports.
        if (!target.isVanilla()) {
            ExternalStorage external = ExternalStorageRegistry.resolve(world, target, actor);
            return external == null ? null : external.target();
        }
        class_2338 canonical = canonicalLoadedPos(world, target.pos());
        return canonical == null ? null : StorageTarget.vanilla(canonical);
    }

    public static boolean isLoadedWithinRadius(class_3218 world, class_2338 smelterPos, int radius,
            class_2338 requestedPos) {
        ResolvedStorage storage = resolveLoaded(world, requestedPos);
        // Unlike scanTargets, the radius is not clamped here and no actor check runs. The long
        // cast keeps the square from overflowing int: radius 50000 squared is 2.5 billion.
        return storage != null && storage.squaredDistanceTo(smelterPos) <= (long) radius * radius;
    }

    public static boolean isLoadedWithinRadius(class_3218 world, class_2338 smelterPos, int radius,
            StorageTarget target, @Nullable class_3222 actor) {
        if (!target.isVanilla()) {
            // External range is measured from the requested target position, not the adapter's
            // target.
            return ExternalStorageRegistry.resolve(world, target, actor) != null &&
                    squaredDistance(smelterPos, target.pos()) <= (long) radius * radius;
        }
        return isLoadedWithinRadius(world, smelterPos, radius, target.pos());
    }

    public static boolean isSameLoadedStorage(class_3218 world, class_2338 first, class_2338 second) {
        class_2338 canonicalFirst = canonicalLoadedPos(world, first);
        class_2338 canonicalSecond = canonicalLoadedPos(world, second);
        // If either position fails to resolve, the result is false, so two unavailable positions
        // never count as the same storage.
        return canonicalFirst != null && canonicalFirst.equals(canonicalSecond);
    }

    public static boolean isSameLoadedStorage(class_3218 world, StorageTarget first, StorageTarget second,
            @Nullable class_3222 actor) {
        // A vanilla target never matches an external one. Equal targets match without any
        // resolution, even if they are not loaded.
        if (first.isVanilla() != second.isVanilla()) return false;
        if (first.equals(second)) return true;
        if (first.isVanilla()) return isSameLoadedStorage(world, first.pos(), second.pos());
        ExternalStorage firstStorage = ExternalStorageRegistry.resolve(world, first, actor);
        ExternalStorage secondStorage = ExternalStorageRegistry.resolve(world, second, actor);
        // Both must resolve to the same non-null adapter identity by reference.
        return firstStorage != null && secondStorage != null && firstStorage.identity() != null &&
                firstStorage.identity() == secondStorage.identity();
    }

    /** Reject containers that still have a loot table or carry a lock. */
    public static boolean isSafeToExpose(class_2586 entity) {
        // Block entities that are not of the container type always pass.
        if (!(entity instanceof class_2624)) return true;
        try {
            // Any exception while reading the tag rejects the entity rather than exposing it.
            class_2487 tag = entity.method_38244();
            // The loot-table check applies only to the class_2621 subtype.
            if (entity instanceof class_2621 && tag.method_10573("LootTable", 8)) return false;
            // A non-empty "Lock" string means the container is locked.
            if (tag.method_10573("Lock", 8) &&
                    !tag.method_10558("Lock").isEmpty()) return false;
            return true;
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /** Resolve a block or double chest to live backing inventories. Requesting either half is equivalent. */
    @Nullable
    private static ResolvedStorage resolveLoaded(class_3218 world, class_2338 requestedPos) {
        // External hosts may also implement Inventory; they are left to their adapters.
        if (ExternalStorageRegistry.isHost(world, requestedPos)) return null;
        class_2586 requestedEntity = getLoadedBlockEntity(world, requestedPos);
        if (!(requestedEntity instanceof class_1263 requestedInventory) || requestedEntity.method_11015() ||
                !isSafeToExpose(requestedEntity)) return null;

        class_2680 requestedState = requestedEntity.method_11010();
        // Anything other than a chest block entity on a chest block, with a type property that
        // differs from class_2745.field_12569, resolves as a single inventory.
        if (!(requestedEntity instanceof class_2595) || !(requestedState.method_26204() instanceof class_2281) ||
                !requestedState.method_28498(class_2281.field_10770) ||
                requestedState.method_11654(class_2281.field_10770) == class_2745.field_12569) {
            return ResolvedStorage.single(requestedEntity, requestedInventory);
        }

        // The partner is the neighbour in the direction method_9758 derives from the block state.
        // If it is unloaded, not a chest, removed or unsafe, the whole storage is null, so a
        // locked half also hides the unlocked half.
        class_2338 partnerPos = requestedPos.method_10093(class_2281.method_9758(requestedState));
        class_2586 partnerEntity = getLoadedBlockEntity(world, partnerPos);
        if (!(partnerEntity instanceof class_2595) || !(partnerEntity instanceof class_1263 partnerInventory) ||
                partnerEntity.method_11015() || !isSafeToExpose(partnerEntity)) return null;

        class_2680 partnerState = partnerEntity.method_11010();
        // The partner must be the same block, carry the opposite type value, and point back at the
        // requested position. Otherwise the pair is inconsistent and nothing is returned.
        if (partnerState.method_26204() != requestedState.method_26204() ||
                !partnerState.method_28498(class_2281.field_10770) ||
                partnerState.method_11654(class_2281.field_10770) != requestedState.method_11654(class_2281.field_10770).method_11824() ||
                !partnerPos.method_10093(class_2281.method_9758(partnerState)).equals(requestedPos)) return null;

        // Putting the lower position first makes the canonical position and the inventory order
        // the same, whichever half was requested.
        return comparePositions(requestedPos, partnerPos) <= 0
                ? ResolvedStorage.pair(requestedEntity, requestedInventory, partnerEntity, partnerInventory)
                : ResolvedStorage.pair(partnerEntity, partnerInventory, requestedEntity, requestedInventory);
    }

    @Nullable
    private static class_2586 getLoadedBlockEntity(class_3218 world, class_2338 pos) {
        // Converts block coordinates to chunk coordinates, and returns null when that chunk is not
        // loaded, so nothing is loaded here.
        class_2818 chunk = world.method_14178().method_21730(Math.floorDiv(pos.method_10263(), 16),
                Math.floorDiv(pos.method_10260(), 16));
        return chunk == null ? null : chunk.method_12214().get(pos);
    }

    private static long squaredDistance(class_2338 first, class_2338 second) {
        // Long arithmetic keeps squares from overflowing int. For example, dx = 50000 squares to
        // 2.5 billion.
        long dx = (long) first.method_10263() - second.method_10263();
        long dy = (long) first.method_10264() - second.method_10264();
        long dz = (long) first.method_10260() - second.method_10260();
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Orders positions by x, then y, then z. resolveLoaded uses this to pick the canonical half.
     */
    private static int comparePositions(class_2338 first, class_2338 second) {
        int x = Integer.compare(first.method_10263(), second.method_10263());
        if (x != 0) return x;
        int y = Integer.compare(first.method_10264(), second.method_10264());
        return y != 0 ? y : Integer.compare(first.method_10260(), second.method_10260());
    }

    /**
     * The position at index i in positions belongs to the block entity at index i in
     * blockEntities, and canExposeTo relies on this pairing.
     */
    private static final class ResolvedStorage {
        private final class_2338 canonicalPos;
        private final class_1263 inventory;
        private final List<class_2586> blockEntities;
        private final List<class_2338> positions;

        private ResolvedStorage(class_2338 canonicalPos, class_1263 inventory,
                List<class_2586> blockEntities, List<class_2338> positions) {
            this.canonicalPos = canonicalPos.method_10062();
            this.inventory = inventory;
            this.blockEntities = List.copyOf(blockEntities);
            this.positions = List.copyOf(positions);
        }

        private static ResolvedStorage single(class_2586 entity, class_1263 inventory) {
            return new ResolvedStorage(entity.method_11016(), inventory, List.of(entity),
                    List.of(entity.method_11016().method_10062()));
        }

        private static ResolvedStorage pair(class_2586 first, class_1263 firstInventory,
                class_2586 second, class_1263 secondInventory) {
            // Both halves are wrapped in one class_1258, with the first (canonical) half's
            // inventory first.
            return new ResolvedStorage(first.method_11016(), new class_1258(firstInventory, secondInventory),
                    List.of(first, second), List.of(first.method_11016().method_10062(), second.method_11016().method_10062()));
        }

        /**
         * Returns the squared distance to the nearest covered position. Both factories supply at
         * least one position, so Long.MAX_VALUE is not returned from them.
         */
        private long squaredDistanceTo(class_2338 origin) {
            long best = Long.MAX_VALUE;
            for (class_2338 pos : positions) best = Math.min(best, squaredDistance(origin, pos));
            return best;
        }

        /**
         * A custom name on either half wins. Otherwise a pair of chests uses the double-chest
         * translation key, then a nameable entity's display name, then the block's name.
         */
        private String name() {
            for (class_2586 entity : blockEntities) {
                if (entity instanceof class_2624 container && container.method_5797() != null) {
                    return container.method_5797().getString();
                }
            }
            if (blockEntities.size() == 2 && blockEntities.get(0) instanceof class_2595) {
                return class_2561.method_43471("container.chestDouble").getString();
            }
            class_2586 entity = blockEntities.get(0);
            if (entity instanceof class_1275 nameable) return nameable.method_5476().getString();
            return entity.method_11010().method_26204().method_9518().getString();
        }

        private class_1799 icon() {
            // Uses the item form of the block. When that stack is empty, it falls back to
            // class_1802.field_8106.
            class_1799 stack = new class_1799(blockEntities.get(0).method_11010().method_26204().method_8389());
            return stack.method_7960() ? new class_1799(class_1802.field_8106) : stack;
        }

        private boolean canExposeTo(@Nullable class_3222 actor, class_3218 world) {
            // A null actor sees everything. Otherwise each half must be an inventory and pass
            // StoragePermissions at its own position, and one denial hides the whole storage.
            if (actor == null) return true;
            for (int i = 0; i < blockEntities.size(); i++) {
                class_2586 entity = blockEntities.get(i);
                if (!(entity instanceof class_1263 inventory) ||
                        !StoragePermissions.canAccess(actor, world, positions.get(i), inventory)) return false;
            }
            return true;
        }
    }
}
