/*
 * Builds the smelter's slot menu on both the client and the server, and carries the smelter's
 * progress state and the storage browser's state between them. The server constructor wraps the
 * block entity itself; the client constructor reads position, tier ordinal and radius from the
 * buffer and backs the slots with a plain inventory of SMELTER_SLOTS stacks. Slots run: an
 * optional fuel slot, one input per lane, one output per lane, 27 main player slots, then 9 hotbar
 * slots, so player indices start one lower when the tier burns no fuel. On the server, method_7623
 * pushes a fresh SmelterState to the viewer only when it changed, and the client takes it in
 * through applyState. Storage requests from the viewer pass through per-kind tick cooldowns.
 */
package dev.yami.megasmelter.screen;

import dev.yami.megasmelter.MegaSmelter;
import dev.yami.megasmelter.block.MegaSmelterBlockEntity;
import dev.yami.megasmelter.block.SmelterTier;
import dev.yami.megasmelter.net.SmelterState;
import dev.yami.megasmelter.net.SmelterSync;
import dev.yami.megasmelter.storage.StorageBrowserState;
import dev.yami.megasmelter.storage.StorageContents;
import dev.yami.megasmelter.storage.StorageEntry;
import dev.yami.megasmelter.storage.StorageTarget;

import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

public class MegaSmelterScreenHandler extends class_1703 {
    // Per-viewer request cooldowns, in ticks.
    private static final int STORAGE_LIST_COOLDOWN_TICKS = 10;
    private static final int STORAGE_RADIUS_COOLDOWN_TICKS = 10;
    private static final int STORAGE_ROLE_COOLDOWN_TICKS = 10;
    private static final int STORAGE_CONTENTS_COOLDOWN_TICKS = 2;

    // Screen layout geometry.
    public static final int FUEL_X = 26;
    public static final int FLAME_X = 27;
    public static final int FLAME_Y = 40;
    public static final int INPUT_X = 62;
    public static final int ARROW_X = 86;
    public static final int OUTPUT_X = 124;
    public static final int ROW_TOP = 18;
    public static final int ROW_PITCH = 20;
    public static final int FUEL_Y = 58;

    /** Number of slots the smelter itself owns (fuel + 5 inputs + 5 outputs). */
    public static final int SMELTER_SLOTS = 11;

    /**
     * First and one-past-last handler indices of the 36 player slots; 11 and 47 with a fuel slot,
     * 10 and 46 without.
     */
    private final int playerStart;
    private final int playerEnd;
    private final SmelterTier tier;
    private final class_1263 inventory;
    @Nullable private final MegaSmelterBlockEntity smelter;
    /**
     * Null on the client, or when the opening player is not a class_3222; either case disables
     * state pushes and every storage request check.
     */
    @Nullable private final class_3222 viewer;
    private final class_2338 pos;
    private int storageRadius;
    /**
     * Replaced whole by applyStorageState; cachedServerStorageEntries below is a separate copy set
     * by cacheServerStorageEntries and is the only list the membership checks read.
     */
    private List<StorageEntry> storageEntries = List.of();
    @Nullable private List<StorageEntry> cachedServerStorageEntries;
    @Nullable private StorageContents storageContents;
    /**
     * Starting at Long.MIN_VALUE lets the first request of each kind pass at any world tick.
     */
    private long nextStorageListTick = Long.MIN_VALUE;
    private long nextStorageRadiusTick = Long.MIN_VALUE;
    private long nextStorageRoleTick = Long.MIN_VALUE;
    private long nextStorageContentsTick = Long.MIN_VALUE;

    private SmelterState state = SmelterState.empty();
    /**
     * Starts null, so the first comparison in method_7623 fails and the first state is always
     * sent.
     */
    @Nullable private SmelterState lastSent;

    /** Client-side constructor. */
    public MegaSmelterScreenHandler(int syncId, class_1661 playerInventory, class_2540 buf) {
        // Java evaluates arguments left to right, so position, tier ordinal and radius are read in
        // that order and must have been written in that order.
        this(syncId, playerInventory, new class_1277(SMELTER_SLOTS), null,
                buf.method_10811(), readTier(buf), buf.method_10816());
    }

    /** Server-side constructor. */
    public MegaSmelterScreenHandler(int syncId, class_1661 playerInventory,
                                    MegaSmelterBlockEntity smelter) {
        this(syncId, playerInventory, smelter, smelter, smelter.method_11016(),
                smelter.tier(), smelter.storageRadius());
    }

    private MegaSmelterScreenHandler(int syncId, class_1661 playerInventory,
                                     class_1263 inventory,
                                     @Nullable MegaSmelterBlockEntity smelter,
                                     class_2338 pos,
                                     SmelterTier tier, int storageRadius) {
        super(MegaSmelter.SCREEN_HANDLER, syncId);
        this.inventory = inventory;
        this.smelter = smelter;
        this.pos = pos;
        this.tier = tier;
        // Only a class_3222 player is kept; any other player type leaves viewer null.
        this.viewer = playerInventory.field_7546 instanceof class_3222 p ? p : null;
        this.storageRadius = storageRadius;
        // Without a fuel slot the smelter part holds one slot fewer, shifting every player slot
        // index down by one.
        this.playerStart = tier.needsFuel() ? SMELTER_SLOTS : SMELTER_SLOTS - 1;
        this.playerEnd = this.playerStart + 36;

        // The fuel slot is added only for fuel-burning tiers, so it is handler index 0 only when
        // present.
        if (tier.needsFuel()) {
            this.method_7621(new FuelSlot(inventory, MegaSmelterBlockEntity.FUEL_SLOT, FUEL_X, FUEL_Y));
        }
        for (int lane = 0; lane < MegaSmelterBlockEntity.LANES; lane++) {
            this.method_7621(new InputSlot(inventory, MegaSmelterBlockEntity.input(lane), INPUT_X, rowY(lane)));
        }
        for (int lane = 0; lane < MegaSmelterBlockEntity.LANES; lane++) {
            this.method_7621(new OutputSlot(inventory, MegaSmelterBlockEntity.output(lane), OUTPUT_X, rowY(lane)));
        }
        // Rows take inventory indices 9 to 35 at y 132, 150 and 168; the hotbar loop below then
        // adds indices 0 to 8 at y 192.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                this.method_7621(new class_1735(playerInventory, column + row * 9 + 9, 8 + column * 18, 132 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            this.method_7621(new class_1735(playerInventory, column, 8 + column * 18, 192));
        }
    }

    /**
     * An ordinal outside the enum, such as -1 or values().length, falls back to SmelterTier.ONE
     * instead of throwing.
     */
    private static SmelterTier readTier(class_2540 buf) {
        int ordinal = buf.method_10816();
        return ordinal >= 0 && ordinal < SmelterTier.values().length ? SmelterTier.values()[ordinal] : SmelterTier.ONE;
    }

    /**
     * Lane 0 sits at y 18 and each later lane 20 pixels lower, so lane 2 is at 18 + 2 * 20 = 58.
     */
    public static int rowY(int lane) {
        return ROW_TOP + lane * ROW_PITCH;
    }

    public class_2338 pos() {
        return this.pos;
    }

    public SmelterState state() {
        return this.state;
    }

    public void applyState(SmelterState state) {
        this.state = state;
    }

    /** Client-side: arrow progress in pixels (0-24) for a lane. */
    public int cookProgress(int lane) {
        // Lane must be a valid index into both arrays; with total 200 and done 50 the arrow is 50
        // * 24 / 200 = 6 pixels, and a zero total or zero done gives 0.
        int total = this.state.cookTimeTotal()[lane];
        int done = this.state.cookTime()[lane];
        return total > 0 && done > 0 ? done * 24 / total : 0;
    }

    /** Client-side: flame height in pixels (0-13). */
    public int fuelProgress() {
        // A missing fuel total is treated as 200 ticks, so burnTime 100 gives 100 * 13 / 200 = 6;
        // the min keeps the flame at 13 when burnTime exceeds the total.
        int total = this.state.fuelTime();
        if (total <= 0) {
            total = 200;
        }
        return Math.min(13, this.state.burnTime() * 13 / total);
    }

    public boolean burning() {
        return this.state.burnTime() > 0;
    }

    public SmelterTier tier() {
        return this.tier;
    }

    @Nullable
    public MegaSmelterBlockEntity serverSmelter() {
        return this.smelter;
    }

    /**
     * A refused call leaves the window unchanged: accepted at tick 100, the next is allowed from
     * tick 110, and a call at tick 105 returns false without pushing that back.
     */
    public boolean tryStorageListRequest(class_3222 actor) {
        if (!this.isStorageViewer(actor)) return false;

        long tick = actor.method_51469().method_8510();
        if (tick < this.nextStorageListTick) return false;
        this.nextStorageListTick = tick + STORAGE_LIST_COOLDOWN_TICKS;
        return true;
    }

    public boolean tryStorageRadiusMutation(class_3222 actor) {
        if (!this.isStorageViewer(actor)) return false;

        long tick = actor.method_51469().method_8510();
        if (tick < this.nextStorageRadiusTick) return false;
        this.nextStorageRadiusTick = tick + STORAGE_RADIUS_COOLDOWN_TICKS;
        return true;
    }

    public boolean tryStorageRoleMutation(class_3222 actor) {
        if (!this.isStorageViewer(actor)) return false;

        long tick = actor.method_51469().method_8510();
        if (tick < this.nextStorageRoleTick) return false;
        this.nextStorageRoleTick = tick + STORAGE_ROLE_COOLDOWN_TICKS;
        return true;
    }

    public boolean tryStorageContentsRequest(class_3222 actor) {
        if (!this.isStorageViewer(actor)) return false;

        long tick = actor.method_51469().method_8510();
        if (tick < this.nextStorageContentsTick) return false;
        this.nextStorageContentsTick = tick + STORAGE_CONTENTS_COOLDOWN_TICKS;
        return true;
    }

    private boolean isStorageViewer(class_3222 actor) {
        // The actor must be the player this handler was built for and must still have this very
        // handler in field_7512.
        return this.viewer == actor && actor.field_7512 == this;
    }

    public void cacheServerStorageEntries(int radius, List<StorageEntry> entries) {
        this.storageRadius = radius;
        // The copy keeps later changes to the caller's list out of the cache; List.copyOf throws
        // if entries or any element is null.
        this.cachedServerStorageEntries = List.copyOf(entries);
    }

    public void clearServerStorageCache() {
        this.cachedServerStorageEntries = null;
    }

    public boolean isInCachedServerStorageList(StorageTarget target) {
        // With no cache set, or after clearServerStorageCache, nothing counts as listed; otherwise
        // targets are compared with equals in a linear scan.
        if (this.cachedServerStorageEntries == null) return false;

        for (StorageEntry entry : this.cachedServerStorageEntries) {
            if (entry.target().equals(target)) return true;
        }
        return false;
    }

    public boolean isInCachedServerStorageList(class_2338 pos) {
        return this.isInCachedServerStorageList(StorageTarget.vanilla(pos));
    }

    public int storageRadius() {
        return this.storageRadius;
    }

    public List<StorageEntry> storageEntries() {
        return this.storageEntries;
    }

    @Nullable
    public StorageContents storageContents() {
        return this.storageContents;
    }

    public void applyStorageState(StorageBrowserState storageState) {
        this.storageRadius = storageState.radius();
        this.storageEntries = storageState.entries();
    }

    public void applyStorageContents(StorageContents contents) {
        this.storageContents = contents;
    }

    /**
     * Maps a smelter inventory slot to its handler index; without fuel the fuel slot has no
     * handler slot, giving -1, and every other slot shifts down by one.
     */
    public int screenIndexOf(int inventorySlot) {
        if (this.tier.needsFuel()) {
            return inventorySlot;
        }
        return inventorySlot == MegaSmelterBlockEntity.FUEL_SLOT ? -1 : inventorySlot - 1;
    }

    @Override
    public void method_7623() {
        super.method_7623();
        // The client handler has no block entity and the server handler may lack a class_3222
        // viewer; neither has anyone to send to.
        if (this.smelter == null || this.viewer == null) {
            return;
        }
        SmelterState current = SmelterState.of(this.smelter);
        // Skipping unchanged states keeps a packet from going out on every call.
        if (current.equals(this.lastSent)) {
            return;
        }
        this.lastSent = current;
        // Also updating state keeps the server handler's state() in step with what the viewer was
        // sent.
        this.state = current;
        SmelterSync.send(this.viewer, this.field_7763, current);
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return this.inventory.method_5443(player);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        // From here a return of the empty stack signals that nothing moved; original is kept to
        // compare counts and to return.
        class_1735 slot = this.field_7761.get(index);
        if (!slot.method_7681()) {
            return class_1799.field_8037;
        }
        class_1799 moving = slot.method_7677();
        class_1799 original = moving.method_7972();

        // Indices below playerStart are smelter slots, so their stack goes into the player range;
        // anything else is routed by insertIntoSmelter.
        if (index < this.playerStart) {
            if (!this.method_7616(moving, this.playerStart, this.playerEnd, true)) {
                return class_1799.field_8037;
            }
            slot.method_7670(moving, original);
        } else {
            if (!this.insertIntoSmelter(moving, index)) {
                return class_1799.field_8037;
            }
        }

        // A drained slot is set to the empty stack; a partly moved one is only marked changed,
        // since moving is the slot's own stack mutated in place.
        if (moving.method_7960()) {
            slot.method_48931(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        // An unchanged count means nothing moved, so the empty stack is returned.
        if (moving.method_7947() == original.method_7947()) {
            return class_1799.field_8037;
        }
        // For an output slot this is where OutputSlot awards the smelter's experience.
        slot.method_7667(player, moving);
        return original;
    }

    /** Shift-clicks route by real item role, not by which smelter section was clicked. */
    private boolean insertIntoSmelter(class_1799 moving, int index) {
        // Offset of the first input slot: 1 past the fuel slot, or 0 when there is none.
        int inputs = this.tier.needsFuel() ? 1 : 0;
        // Fuel is checked first, so an item that is both fuel and smeltable only tries slot 0; if
        // that slot is full, false is returned without trying the input lanes or the player
        // inventory.
        if (this.tier.needsFuel() && MegaSmelterBlockEntity.isFuel(moving)) {
            return pileInto(moving, 0, 1);
        }
        // On the client smelter is null, so smeltable items fall through to the player inventory
        // move below.
        if (this.smelter != null && this.smelter.isSmeltable(moving)) {
            return pileInto(moving, inputs, inputs + MegaSmelterBlockEntity.LANES);
        }

        // Role-less items move between the player's main inventory and hotbar.
        if (index < this.playerStart + 27) {
            // A slot below playerStart + 27 is in the main inventory, so the stack goes to the
            // hotbar; otherwise it comes from the hotbar and goes to the main inventory.
            return this.method_7616(moving, this.playerStart + 27, this.playerEnd, false);
        }
        return this.method_7616(moving, this.playerStart, this.playerStart + 27, false);
    }

    /** Moves into same-stack slots and empty slots only; refusal is a no-op. */
    private boolean pileInto(class_1799 moving, int first, int last) {
        boolean movedAny = false;
        // The loop stops early once moving is empty, so later slots are left alone.
        for (int index = first; index < last && !moving.method_7960(); index++) {
            class_1735 slot = this.field_7761.get(index);
            class_1799 current = slot.method_7677();
            if (current.method_7960()) {
                class_1799 placed = moving.method_7972();
                // Caps by MAX_COUNT rather than the item's own stack limit; the copy keeps
                // moving's components and only the count is set.
                placed.method_7939(Math.min(moving.method_7947(), MegaSmelterBlockEntity.MAX_COUNT));
                slot.method_48931(placed);
                moving.method_7934(placed.method_7947());
                movedAny = true;
            } else if (class_1799.method_31577(current, moving)) {
                // Room is measured against MAX_COUNT, so with 10 of room and 25 moving, 10 are
                // added here and 15 go on to the next slot.
                int room = MegaSmelterBlockEntity.MAX_COUNT - current.method_7947();
                if (room > 0) {
                    int added = Math.min(room, moving.method_7947());
                    current.method_7933(added);
                    moving.method_7934(added);
                    slot.method_7668();
                    movedAny = true;
                }
            }
        }
        return movedAny;
    }

    /**
     * Static, because the fuel check needs no handler state.
     */
    private static class FuelSlot extends class_1735 {
        FuelSlot(class_1263 inventory, int index, int x, int y) {
            super(inventory, index, x, y);
        }

        @Override
        public boolean method_7680(class_1799 stack) {
            return MegaSmelterBlockEntity.isFuel(stack);
        }
    }

    private class InputSlot extends class_1735 {
        InputSlot(class_1263 inventory, int index, int x, int y) {
            super(inventory, index, x, y);
        }

        @Override
        public boolean method_7680(class_1799 stack) {
            // On the client, where smelter is null, every stack is accepted; only a handler
            // holding the block entity filters by isSmeltable.
            return MegaSmelterScreenHandler.this.smelter == null
                    || MegaSmelterScreenHandler.this.smelter.isSmeltable(stack);
        }
    }

    private class OutputSlot extends class_1735 {
        OutputSlot(class_1263 inventory, int index, int x, int y) {
            super(inventory, index, x, y);
        }

        @Override
        public boolean method_7680(class_1799 stack) {
            // Output slots take no stacks from the player; they can only be emptied.
            return false;
        }

        @Override
        public void method_7667(class_1657 player, class_1799 stack) {
            // Experience is granted only where the block entity is present, before the superclass
            // handles the taken stack.
            if (MegaSmelterScreenHandler.this.smelter != null) {
                MegaSmelterScreenHandler.this.smelter.awardExperience(player);
            }
            super.method_7667(player, stack);
        }
    }
}
