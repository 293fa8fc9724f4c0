/*
 * Registers a provider that turns the AE2 grid nodes exposed on the six sides of a loaded host
 * block into ExternalStorage entries, and turns a saved StorageTarget back into one. Each
 * Ae2Storage binds to the grid it saw when created. It lists items from that grid's
 * storage-service inventory and moves items through AE2's powered insert and extraction helpers,
 * paid from the grid's energy service and acting as the player. Access needs a non-null player who
 * passes StoragePermissions and canUse. A storage stops moving items once its node is inactive,
 * unbooted or on another grid.
 */
package dev.yami.megasmelter.compat.ae2;

import appeng.api.config.Actionable;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.storage.MEStorage;
import appeng.api.storage.StorageHelper;

import dev.yami.megasmelter.storage.DisplayStack;
import dev.yami.megasmelter.storage.ExternalStorage;
import dev.yami.megasmelter.storage.ExternalStorageProvider;
import dev.yami.megasmelter.storage.ExternalStorageRegistry;
import dev.yami.megasmelter.storage.StorageContents;
import dev.yami.megasmelter.storage.StoragePermissions;
import dev.yami.megasmelter.storage.StorageTarget;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToIntFunction;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

/**
 * Exposes AE2 ME networks as {@link ExternalStorage}s: one entry per distinct grid reachable
 * through the sides of a host block, registered into {@link ExternalStorageRegistry}.
 */
public final class Ae2StorageBridge {
    /**
     * Cap on the items moved by one insert or extraction call; it also limits the amount offered
     * per type to the extractMatching callback.
     */
    private static final int MAX_TRANSFER = 320;
    /**
     * Bound on the inventory entries visited by types(); non-item and skipped entries count toward
     * it as well.
     */
    private static final int MAX_SCANNED_TYPES = 16384;
    /**
     * Translation key for the name shared by every AE2 network entry; it is resolved once per
     * Ae2Storage.
     */
    private static final String NETWORK_NAME_KEY = "gui.megasmelter.storage.ae2_network";

    private Ae2StorageBridge() {
    }

    public static void register() {
        ExternalStorageRegistry.register(new Provider());
    }

    /**
     * Holds no state, so one instance can serve every lookup.
     */
    private static final class Provider implements ExternalStorageProvider {
        @Override
        public boolean isHost(class_3218 world, class_2338 pos) {
            return isLoaded(world, pos) && GridHelper.getNodeHost(world, pos) != null;
        }

        @Override
        public List<ExternalStorage> findAt(class_3218 world, class_2338 pos, @Nullable class_3222 actor) {
            // A null actor yields nothing, because both the action source and the ownership check
            // need a player.
            if (actor == null || !isHost(world, pos) || !StoragePermissions.canAccess(actor, world, pos)) return List.of();
            // Identity set of grid instances: a host that exposes one grid on several sides yields
            // a single entry, taken from the first side in class_2350.values() order that passes
            // canUse.
            Set<IGrid> seen = Collections.newSetFromMap(new IdentityHashMap<>());
            List<ExternalStorage> result = new ArrayList<>();
            for (class_2350 side : class_2350.values()) {
                IGridNode node = GridHelper.getExposedNode(world, pos, side);
                if (!canUse(actor, node)) continue;
                IGrid grid = node.getGrid();
                // The target records that first side, so resolve() later asks the same face for
                // its node.
                if (seen.add(grid)) result.add(new Ae2Storage(new StorageTarget(pos, side), grid, node, IActionSource.ofPlayer(actor)));
            }
            return List.copyOf(result);
        }

        @Override
        @Nullable
        public ExternalStorage resolve(class_3218 world, StorageTarget target, @Nullable class_3222 actor) {
            class_2350 side = target.side();
            // Only targets that have a side and are not vanilla are looked up here; every other
            // target returns null.
            if (actor == null || target.isVanilla() || side == null) return null;
            // Repeats findAt's loaded and permission checks, because a target can be resolved well
            // after it was listed.
            if (!isLoaded(world, target.pos()) || !StoragePermissions.canAccess(actor, world, target.pos())) return null;
            IGridNode node = GridHelper.getExposedNode(world, target.pos(), side);
            // No earlier grid is compared here, so the result binds to whatever grid that side
            // reaches now.
            if (!canUse(actor, node)) return null;
            return new Ae2Storage(target, node.getGrid(), node, IActionSource.ofPlayer(actor));
        }

        /**
         * The node must be active with a booted grid. The actor then passes either through
         * method_5687(2) or when their method_5667 id equals the node's owning profile id. An
         * ownerless node is usable only through the first branch.
         */
        private static boolean canUse(class_3222 actor, @Nullable IGridNode node) {
            if (node == null || !node.isActive() || !node.hasGridBooted()) return false;
            UUID owner = node.getOwningPlayerProfileId();
            return actor.method_5687(2) || (owner != null && owner.equals(actor.method_5667()));
        }

        /**
         * Floor division turns block x and z into column indices: x = -1 gives -1, where plain
         * integer division would give 0. A null lookup result counts as not loaded.
         */
        private static boolean isLoaded(class_3218 world, class_2338 pos) {
            return world.method_14178().method_21730(Math.floorDiv(pos.method_10263(), 16), Math.floorDiv(pos.method_10260(), 16)) != null;
        }
    }

    private static final class Ae2Storage implements ExternalStorage {
        /**
         * Orders types by registry id, then by name ignoring case. The fuzzy search value and the
         * key hash then break ties between distinct keys of the same item.
         */
        private static final Comparator<StoredType> TYPE_ORDER = Comparator.comparing(StoredType::itemId)
                .thenComparing(StoredType::sortName, String.CASE_INSENSITIVE_ORDER)
                .thenComparingInt(type -> type.key().getFuzzySearchValue())
                .thenComparingInt(type -> type.key().hashCode());

        private final StorageTarget target;
        private final IGrid grid;
        private final IGridNode node;
        private final IActionSource source;
        private final MEStorage inventory;
        private final String name;
        private final class_1799 icon;
        @Nullable
        private List<StoredType> cachedTypes;

        private Ae2Storage(StorageTarget target, IGrid grid, IGridNode node, IActionSource source) {
            this.target = target;
            this.grid = grid;
            this.node = node;
            this.source = source;
            this.inventory = grid.getStorageService().getInventory();
            this.name = class_2561.method_43471(NETWORK_NAME_KEY).getString();
            this.icon = makeIcon(node);
        }

        @Override
        public StorageTarget target() {
            return target;
        }

        @Override
        public Object identity() {
            // Two storages on the same grid return the same identity object.
            return grid;
        }

        @Override
        public String name() {
            return name;
        }

        @Override
        public class_1799 icon() {
            // Returns a copy, so callers cannot alter the cached icon.
            return icon.method_7972();
        }

        @Override
        public int slots() {
            // Counts listed item types, not physical slots, and triggers the scan on the first
            // call.
            return types().size();
        }

        @Override
        public StorageContents snapshot(int pageOffset) {
            List<StoredType> types = types();
            // The offset is clamped to 0..size. With 10 types, -5 becomes 0 and 25 becomes 10,
            // which gives an empty page.
            int offset = Math.max(0, Math.min(pageOffset, types.size()));
            int end = Math.min(types.size(), offset + StorageContents.PAGE_SIZE);
            List<StorageContents.SlotSnapshot> page = new ArrayList<>(end - offset);
            for (int index = offset; index < end; index++) {
                StoredType type = types.get(index);
                page.add(new StorageContents.SlotSnapshot(type.display(), type.amount()));
            }
            return new StorageContents(target, name, types.size(), offset, page);
        }

        @Override
        public int insert(class_1799 stack, int limit) {
            // Moves nothing if the node is no longer live, or if the stack is null or empty, or if
            // the limit is not positive.
            if (!isLive() || stack == null || stack.method_7960() || limit <= 0) return 0;
            // A stack whose method_7947 value is 500, with limit 400, requests min(320, 400, 500)
            // = 320.
            int requested = Math.min(MAX_TRANSFER, Math.min(limit, stack.method_7947()));
            if (requested <= 0) return 0;
            AEItemKey key = AEItemKey.of(stack);
            if (key == null) return 0;
            // MODULATE performs the transfer and draws energy from the grid. The given stack is
            // never shrunk here; the returned count tells the caller what was taken.
            long inserted = StorageHelper.poweredInsert(grid.getEnergyService(), inventory, key, requested,
                    source, Actionable.MODULATE);
            return boundedResult(inserted, requested);
        }

        @Override
        public class_1799 extractMatching(ToIntFunction<class_1799> requestedAmount) {
            if (!isLive()) return class_1799.field_8037;
            // Walks the types in sorted order using cached amounts, which may be stale. Only the
            // first type that actually yields items is extracted.
            for (StoredType type : types()) {
                int available = (int) Math.min(MAX_TRANSFER, type.amount());
                if (available <= 0) continue;
                class_1799 candidate = type.key().toStack(available);
                // The callback gets a copy of the candidate, and its answer is clamped to
                // 0..available: 1000 with 320 available becomes 320, and a negative answer becomes
                // 0.
                int requested = Math.max(0, Math.min(available, requestedAmount.applyAsInt(candidate.method_7972())));
                if (requested == 0) continue;
                long extracted = StorageHelper.poweredExtraction(grid.getEnergyService(), inventory,
                        type.key(), requested, source, Actionable.MODULATE);
                // Zero, for example from a stale cached amount or a powered extraction cut short,
                // moves on to the next type.
                int actual = boundedResult(extracted, requested);
                if (actual > 0) return type.key().toStack(actual);
            }
            return class_1799.field_8037;
        }

        private boolean isLive() {
            // Reference comparison with the grid bound at construction, so a node that now sits on
            // another grid stops this storage.
            return node.isActive() && node.hasGridBooted() && node.getGrid() == grid;
        }

        /**
         * Item types stored in the grid with their display stacks, sorted and cached on first use.
         * Scanning stops after {@link #MAX_SCANNED_TYPES} entries so a huge network stays bounded.
         */
        private List<StoredType> types() {
            if (cachedTypes != null) return cachedTypes;
            List<StoredType> result = new ArrayList<>();
            int scanned = 0;
            for (Object2LongMap.Entry<AEKey> entry : grid.getStorageService().getCachedInventory()) {
                // The pre-increment counts every entry, so entry 16385 ends the loop whatever its
                // kind.
                if (++scanned > MAX_SCANNED_TYPES) break;
                if (entry.getKey() instanceof AEItemKey key && entry.getLongValue() > 0) {
                    // An item whose sanitized count-1 display stack is empty is left out of the
                    // list.
                    class_1799 display = DisplayStack.sanitize(key.toStack(1));
                    if (display.method_7960()) continue;
                    // Stores the id and name strings once, so TYPE_ORDER does not rebuild them on
                    // each comparison.
                    result.add(new StoredType(key, entry.getLongValue(), display,
                            key.getId().toString(), display.method_7964().method_10858(64)));
                }
            }
            result.sort(TYPE_ORDER);
            cachedTypes = List.copyOf(result);
            return cachedTypes;
        }

        /**
         * Falls back to class_1802.field_8466 when the node has no visual representation or it
         * sanitizes to empty.
         */
        private static class_1799 makeIcon(IGridNode node) {
            AEItemKey visual = node.getVisualRepresentation();
            if (visual != null) {
                class_1799 icon = DisplayStack.sanitize(visual.toStack(1));
                if (!icon.method_7960()) return icon;
            }
            return new class_1799(class_1802.field_8466);
        }

        private static int boundedResult(long amount, int requested) {
            // Clamps to 0..requested before narrowing to int: amount 500 with requested 320 gives
            // 320, and a negative amount gives 0.
            return (int) Math.max(0, Math.min(requested, amount));
        }
    }

    /** One stored item type with its display stack and sort keys. */
    private record StoredType(AEItemKey key, long amount, class_1799 display,
                              String itemId, String sortName) {
    }
}
