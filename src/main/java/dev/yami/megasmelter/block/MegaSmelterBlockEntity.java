/*
 * Runs a five-lane furnace whose static tick cooks one item per lane from an input slot into that
 * lane's output slot, spends fuel from slot 0 only on tiers that need it, and banks recipe
 * experience until a player collects it. Tiers with a storage browser also keep an ordered set of
 * linked source storages and at most one receiver. Every AUTOMATION_INTERVAL ticks they push
 * outputs to the receiver and pull smeltable items from the sources, sharing one transfer budget
 * and acting with the owner's permissions. The link setters keep the receiver out of the source
 * set and drop loaded links that fall outside the radius. Links are saved with the smelter's
 * position and dimension and are cleared when the data loads at another position or in another
 * dimension.
 */
package dev.yami.megasmelter.block;

import dev.yami.megasmelter.MegaSmelter;
import dev.yami.megasmelter.screen.MegaSmelterScreenHandler;
import dev.yami.megasmelter.storage.ExternalStorage;
import dev.yami.megasmelter.storage.StorageAccess;
import dev.yami.megasmelter.storage.StorageContents;
import dev.yami.megasmelter.storage.StorageEntry;
import dev.yami.megasmelter.storage.StorageTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1262;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1278;
import net.minecraft.class_1303;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2609;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3861;
import net.minecraft.class_3956;

import org.jetbrains.annotations.Nullable;

public class MegaSmelterBlockEntity extends class_2586 implements class_1278, ExtendedScreenHandlerFactory {
	/**
	 * Slot layout is fuel at 0, inputs 1..5 and outputs 6..10, so lane n pairs input 1+n with
	 * output 6+n and SLOT_COUNT equals 1 + 2 * LANES.
	 */
	public static final int LANES = 5;
	public static final int FUEL_SLOT = 0;
	public static final int FIRST_INPUT = 1;
	public static final int FIRST_OUTPUT = 6;
	public static final int SLOT_COUNT = 11;
	/**
	 * Per-slot cap, far above normal stack sizes; it is the inventory's max count and bounds each
	 * lane's input and output totals.
	 */
	public static final int MAX_COUNT = 1_000_000;
	/**
	 * Any radius passed to setStorageRadius or read from saved data is clamped into MIN..MAX.
	 */
	public static final int MIN_STORAGE_RADIUS = 8;
	public static final int DEFAULT_STORAGE_RADIUS = 32;
	public static final int MAX_STORAGE_RADIUS = 100;
	/**
	 * Cap on linked sources, enforced when adding a new source, when loading and when saving.
	 */
	public static final int MAX_STORAGE_SOURCES = 64;
	/**
	 * Automation runs once per 10 ticks and moves at most 320 items per run, counting pushes and
	 * pulls together.
	 */
	private static final int AUTOMATION_INTERVAL = 10;
	private static final int AUTOMATION_TRANSFER_BUDGET = 320;
	/**
	 * Sided access: the top face exposes the inputs, the bottom face the outputs and the other
	 * faces the fuel slot or nothing.
	 */
	private static final int[] TOP_SLOTS = inputSlots();
	private static final int[] BOTTOM_SLOTS = outputSlots();
	private static final int[] SIDE_SLOTS = {FUEL_SLOT};
	private static final int[] NO_SLOTS = new int[0];

	/**
	 * Built on the first fuelTime call and then shared by every smelter for the rest of the run;
	 * it is never rebuilt.
	 */
	private static Map<class_1792, Integer> fuelTimes;

	private final class_2371<class_1799> inventory = class_2371.method_10213(SLOT_COUNT, class_1799.field_8037);
	/**
	 * One-slot inventory that each recipe lookup refills with a single copy of the item being
	 * tested, so lookups never touch the real input slots.
	 */
	private final class_1277 recipeScratch = new class_1277(1);
	/**
	 * Remaining burn ticks shared by all lanes; fuelTime holds the burnTime total right after the
	 * last refuel.
	 */
	private int burnTime;
	private int fuelTime;
	/**
	 * Reset at the start of every tick and set by any lane that advances; fuel-less tiers use it
	 * for the lit state.
	 */
	private boolean working;
	private final int[] cookTime = new int[LANES];
	private final int[] cookTimeTotal = new int[LANES];
	/**
	 * Fractional experience from finished recipes; only whole points are paid out and the
	 * remainder stays banked.
	 */
	private float storedExperience;
	/**
	 * One-shot flag read by dropPacked and cleared by it either way.
	 */
	private boolean suppressNextDrop;
	private int storageRadius = DEFAULT_STORAGE_RADIUS;
	/**
	 * Insertion order is kept, so automation visits sources in the order they were linked.
	 */
	private final Set<StorageTarget> storageSources = new LinkedHashSet<>();
	private @Nullable StorageTarget storageReceiver;
	private @Nullable UUID storageOwner;
	/**
	 * True when links were set with no player actor; it lets automation run with no owner, and it
	 * is reset whenever an owner is assigned and on every load.
	 */
	private boolean storageInternalAccess;
	private @Nullable String savedStorageDimension;
	/**
	 * Set on load when the saved origin matches; the dimension can only be compared once a world
	 * is attached.
	 */
	private boolean pendingStorageLocationValidation;
	/**
	 * Starting at the position hash mod the interval spreads automation runs of different smelters
	 * across ticks; floorMod keeps the start in 0..9 even for a negative hash.
	 */
	private int automationTicks;
	private final SmelterTier tier;

	public MegaSmelterBlockEntity(class_2338 pos, class_2680 state) {
		super(MegaSmelter.BLOCK_ENTITY, pos, state);
		// Tier comes from the block; any other block falls back to tier ONE.
		this.tier = state.method_26204() instanceof MegaSmelterBlock block ? block.tier() : SmelterTier.ONE;
		this.automationTicks = Math.floorMod(pos.hashCode(), AUTOMATION_INTERVAL);
	}

	public SmelterTier tier() {
		return this.tier;
	}

	public static int input(int lane) {
		return FIRST_INPUT + lane;
	}

	public static int output(int lane) {
		return FIRST_OUTPUT + lane;
	}

	private static int[] inputSlots() {
		var slots = new int[LANES];

		for (int lane = 0; lane < LANES; lane++) {
			slots[lane] = input(lane);
		}

		return slots;
	}

	private static int[] outputSlots() {
		var slots = new int[LANES];

		for (int lane = 0; lane < LANES; lane++) {
			slots[lane] = output(lane);
		}

		return slots;
	}

	/**
	 * The location check runs first so links saved in another dimension are cleared before
	 * automation can use them; automation runs before the lanes so items it pulls in can cook on
	 * the same tick.
	 */
	public static void tick(class_1937 world, class_2338 pos, class_2680 state, MegaSmelterBlockEntity smelter) {
		boolean changed = false;
		smelter.working = false;
		smelter.validateStorageLocation();

		if (smelter.tier.hasStorageBrowser() && ++smelter.automationTicks >= AUTOMATION_INTERVAL) {
			smelter.automationTicks = 0;
			changed |= smelter.runStorageAutomation();
		}

		for (int lane = 0; lane < LANES; lane++) {
			changed |= smelter.tickLane(lane);
		}

		// Fuel tiers stay lit while burn time remains even with every lane idle; fuel-less tiers
		// are lit only on ticks where some lane advanced.
		boolean lit = smelter.tier.needsFuel() ? smelter.burnTime > 0 : smelter.working;

		if (lit != state.method_11654(MegaSmelterBlock.LIT)) {
			// Only a change of the lit state writes the block state, so an unchanged state causes
			// no block update.
			world.method_8652(pos, state.method_11657(MegaSmelterBlock.LIT, lit), 3);
			changed = true;
		}

		if (changed) {
			smelter.method_5431();
		}
	}

	/**
	 * Advances one lane by one tick and returns true only when an item finished. Each advancing
	 * lane takes its own tick of the shared burnTime, so five busy lanes burn fuel five times
	 * faster: 200 burn ticks last 40 ticks.
	 */
	private boolean tickLane(int lane) {
		class_1799 input = this.inventory.get(input(lane));

		if (input.method_7960()) {
			// An empty input loses all progress at once, unlike the gradual cooling when fuel runs
			// out.
			this.cookTime[lane] = 0;
			return false;
		}

		class_3861 smeltingRecipe = this.recipeFor(input);

		if (smeltingRecipe == null || !this.canAccept(lane, smeltingRecipe)) {
			// No recipe, or an output that cannot take the result, resets progress so the lane
			// restarts from zero later.
			this.cookTime[lane] = 0;
			return false;
		}

		if (this.tier.needsFuel()) {
			if (this.burnTime <= 0 && !consumeFuel()) {
				// Fuel ran out mid-cook: progress cools off instead of vanishing outright.
				this.cookTime[lane] = class_3532.method_15340(this.cookTime[lane] - 2, 0, this.cookTimeTotal[lane]);
				return false;
			}

			// Only reached after burnTime is positive, so burnTime never drops below zero.
			this.burnTime--;
		}

		this.working = true;
		// The total is recomputed from the tier and recipe on every active tick, so a swapped
		// input picks up its own cook time.
		this.cookTimeTotal[lane] = this.tier.cookTime(smeltingRecipe.method_8167());
		this.cookTime[lane]++;

		// With a total of 100 the item finishes on the tick cookTime reaches 100, and the counter
		// goes back to 0.
		if (this.cookTime[lane] < this.cookTimeTotal[lane]) {
			return false;
		}

		this.cookTime[lane] = 0;
		craft(lane, smeltingRecipe);
		return true;
	}

	/**
	 * Returns the world's smelting recipe for a single copy of the stack, or null with no world or
	 * no match.
	 */
	private @Nullable class_3861 recipeFor(class_1799 input) {
		if (this.field_11863 == null) {
			return null;
		}

		this.recipeScratch.method_5447(0, input.method_46651(1));
		return this.field_11863.method_8433().method_8132(class_3956.field_17546, this.recipeScratch, this.field_11863)
				.orElse(null);
	}

	/**
	 * The output slot must be empty, or hold the same item and components with room for the whole
	 * result; 999,999 items plus a result of 2 exceeds MAX_COUNT and is refused.
	 */
	private boolean canAccept(int lane, class_3861 smeltingRecipe) {
		if (this.field_11863 == null) {
			return false;
		}

		class_1799 result = smeltingRecipe.method_8110(this.field_11863.method_30349());

		if (result.method_7960()) {
			return false;
		}

		class_1799 existingOutput = this.inventory.get(output(lane));

		if (existingOutput.method_7960()) {
			return true;
		}

		return class_1799.method_31577(existingOutput, result)
				&& existingOutput.method_7947() + result.method_7947() <= MAX_COUNT;
	}

	/**
	 * Callers check canAccept first, so the result is never capped here; a copy goes into an empty
	 * slot so the recipe's own result stack is never stored.
	 */
	private void craft(int lane, class_3861 smeltingRecipe) {
		if (this.field_11863 == null) {
			return;
		}

		class_1799 result = smeltingRecipe.method_8110(this.field_11863.method_30349());
		class_1799 existingOutput = this.inventory.get(output(lane));

		if (existingOutput.method_7960()) {
			this.inventory.set(output(lane), result.method_7972());
		} else {
			existingOutput.method_7933(result.method_7947());
		}

		// Exactly one input item is consumed per result, whatever the result count.
		this.inventory.get(input(lane)).method_7934(1);
		this.storedExperience += smeltingRecipe.method_8171();
	}

	/**
	 * Adds one fuel item's burn time and sets fuelTime to the new total; returns false for an
	 * empty slot or an item with no burn time, leaving the slot untouched.
	 */
	private boolean consumeFuel() {
		class_1799 fuel = this.inventory.get(FUEL_SLOT);

		if (fuel.method_7960()) {
			return false;
		}

		int time = fuelTime(fuel);

		if (time <= 0) {
			return false;
		}

		this.burnTime += time;
		this.fuelTime = this.burnTime;

		var fuelItem = fuel.method_7909();
		fuel.method_7934(1);

		// When the last fuel item is used, its recipe remainder item, if any, replaces it in the
		// fuel slot.
		if (fuel.method_7960()) {
			var remainder = fuelItem.method_7858();
			this.inventory.set(FUEL_SLOT, remainder == null ? class_1799.field_8037 : new class_1799(remainder));
		}

		this.method_5431();
		return true;
	}

	/**
	 * Returns 0 for an empty stack or any item missing from the cached fuel map.
	 */
	public static int fuelTime(class_1799 stack) {
		if (stack.method_7960()) {
			return 0;
		}

		if (fuelTimes == null) {
			fuelTimes = class_2609.method_11196();
		}

		return fuelTimes.getOrDefault(stack.method_7909(), 0);
	}

	public static boolean isFuel(class_1799 stack) {
		return fuelTime(stack) > 0;
	}

	public boolean isSmeltable(class_1799 stack) {
		return !stack.method_7960() && this.recipeFor(stack) != null;
	}

	/**
	 * Server side only and only once at least one whole point is banked; 3.7 stored spawns orbs
	 * worth 3 at the player and keeps 0.7.
	 */
	public void awardExperience(class_1657 player) {
		if (this.field_11863 == null || this.field_11863.field_9236 || this.storedExperience < 1.0f) {
			return;
		}

		int whole = class_3532.method_15375(this.storedExperience);
		this.storedExperience -= whole;

		while (whole > 0) {
			// The split yields orb sizes that sum to the whole amount, so the loop ends once every
			// point is spawned.
			int split = class_1303.method_5918(whole);
			whole -= split;
			this.field_11863.method_8649(new class_1303(this.field_11863, player.method_23317(),
					player.method_23318() + 0.5, player.method_23321() + 0.5, split));
		}

		this.method_5431();
	}

	public int burnTime() {
		return this.burnTime;
	}

	public int fuelTime() {
		return this.fuelTime;
	}

	public int cookTime(int lane) {
		return this.cookTime[lane];
	}

	public int cookTimeTotal(int lane) {
		return this.cookTimeTotal[lane];
	}

	public int storageRadius() {
		return this.storageRadius;
	}

	/**
	 * Returns positions only, as an immutable set; two targets at the same position collapse into
	 * one entry.
	 */
	public Set<class_2338> storageSources() {
		var positions = new LinkedHashSet<class_2338>();

		for (StorageTarget source : this.storageSources) {
			positions.add(source.pos());
		}

		return Set.copyOf(positions);
	}

	public Set<StorageTarget> storageSourceTargets() {
		return Set.copyOf(this.storageSources);
	}

	public @Nullable class_2338 storageReceiver() {
		return this.storageReceiver == null ? null : this.storageReceiver.pos();
	}

	public @Nullable StorageTarget storageReceiverTarget() {
		return this.storageReceiver;
	}

	@Nullable
	public UUID storageOwner() {
		return this.storageOwner;
	}

	/**
	 * A new owner clears internal access, so automation from then on needs that owner online.
	 */
	public void assignStorageOwner(class_1657 player) {
		if (!this.tier.hasStorageBrowser()) {
			return;
		}

		var owner = player.method_5667();

		if (!owner.equals(this.storageOwner)) {
			this.storageOwner = owner;
			this.storageInternalAccess = false;
			this.method_5431();
		}
	}

	/**
	 * Not a pure check: the first player to ask on an unowned smelter becomes its owner. After
	 * that only the owner, or a player passing the server's player-list check on their profile,
	 * may manage links.
	 */
	public boolean canManageStorage(class_3222 player) {
		if (!this.tier.hasStorageBrowser()) {
			return false;
		}

		if (this.storageOwner == null) {
			this.storageOwner = player.method_5667();
			this.storageInternalAccess = false;
			this.method_5431();
			return true;
		}

		return this.storageOwner.equals(player.method_5667())
				|| player.method_5682() != null
						&& player.method_5682().method_3760().method_14569(player.method_7334());
	}

	public List<StorageEntry> scanStorages() {
		return this.scanStorages(null);
	}

	/**
	 * Merges the storages StorageAccess finds near the smelter with every configured source and
	 * receiver, so links appear with their flags even when no scan result matches them. A null
	 * actor skips the permission check.
	 */
	public List<StorageEntry> scanStorages(@Nullable class_3222 actor) {
		if (!this.tier.hasStorageBrowser() || !(this.field_11863 instanceof class_3218 world)) {
			return List.of();
		}

		if (actor != null && !this.canManageStorage(actor)) {
			return List.of();
		}

		var entries = new ArrayList<>(StorageAccess.scanTargets(world, this.field_11867, this.storageRadius,
				this.storageSources, this.storageReceiver, actor));

		// A source that is also the receiver storage gets both flags.
		for (var source : this.storageSources) {
			this.appendStorageGhost(entries, source, true,
					this.storageReceiver != null
							&& this.sameConfiguredStorage(world, source, this.storageReceiver, actor),
					actor);
		}

		if (this.storageReceiver != null) {
			this.appendStorageGhost(entries, this.storageReceiver,
					this.storageSources.stream().anyMatch(source -> this.sameConfiguredStorage(
							world, source, this.storageReceiver, actor)),
					true, actor);
		}

		return List.copyOf(entries);
	}

	@Nullable
	public StorageContents storageContents(class_2338 pos, int pageOffset) {
		return this.storageContents(null, StorageTarget.vanilla(pos), pageOffset);
	}

	@Nullable
	public StorageContents storageContents(@Nullable class_3222 actor,
			class_2338 pos, int pageOffset) {
		return this.storageContents(actor, StorageTarget.vanilla(pos), pageOffset);
	}

	/**
	 * Returns null when the actor may not manage links or the target is not a storage that could
	 * be linked right now.
	 */
	@Nullable
	public StorageContents storageContents(@Nullable class_3222 actor,
			StorageTarget target, int pageOffset) {
		if (actor != null && !this.canManageStorage(actor)) {
			return null;
		}

		if (!this.isConfigurableStorage(actor, target) || !(this.field_11863 instanceof class_3218 world)) {
			return null;
		}

		return StorageAccess.snapshotLoaded(world, target, pageOffset, actor);
	}

	/**
	 * Clamps first, so 5 becomes 8 and 150 becomes 100, and returns false when the clamped value
	 * equals the current radius. Links whose storage is loaded and now outside are dropped;
	 * unloaded ones are kept.
	 */
	public boolean setStorageRadius(int radius) {
		if (!this.tier.hasStorageBrowser()) {
			return false;
		}

		int bounded = class_3532.method_15340(radius, MIN_STORAGE_RADIUS, MAX_STORAGE_RADIUS);

		if (bounded == this.storageRadius) {
			return false;
		}

		this.storageRadius = bounded;
		this.storageSources.removeIf(this::isKnownLoadedOutsideStorageRadius);

		if (this.storageReceiver != null && this.isKnownLoadedOutsideStorageRadius(this.storageReceiver)) {
			this.storageReceiver = null;
		}

		this.method_5431();
		return true;
	}

	public boolean setStorageSource(class_2338 pos, boolean selected) {
		return this.setStorageSource(null, StorageTarget.vanilla(pos), selected);
	}

	public boolean setStorageSource(@Nullable class_3222 actor,
			class_2338 pos, boolean selected) {
		return this.setStorageSource(actor, StorageTarget.vanilla(pos), selected);
	}

	/**
	 * Deselecting removes every source counted as the same storage. Selecting stores the canonical
	 * target, refuses a new storage at the source cap, and unlinks the receiver when it is that
	 * same storage, so one storage is never both roles.
	 */
	public boolean setStorageSource(@Nullable class_3222 actor,
			StorageTarget target, boolean selected) {
		if (actor != null && !this.canManageStorage(actor)) {
			return false;
		}

		boolean changed;

		if (!selected) {
			changed = this.removeMatchingSources(target, actor);
		} else {
			var canonical = this.configurableCanonical(actor, target);

			if (canonical == null) {
				return false;
			}

			boolean alreadySelected = this.containsMatchingSource(canonical, actor);

			if (!alreadySelected && this.storageSources.size() >= MAX_STORAGE_SOURCES) {
				return false;
			}

			// Removing equivalents before adding keeps a single entry per storage even when it was
			// first linked through another target.
			changed = this.removeMatchingSources(canonical, actor);
			changed |= this.storageSources.add(canonical);

			if (this.storageReceiver != null
					&& this.sameConfiguredStorage(this.storageReceiver, canonical, actor)) {
				this.storageReceiver = null;
				changed = true;
			}

			// A change made without a player marks the links as internally set, so automation may
			// run with no owner.
			if (actor == null) {
				this.storageInternalAccess = true;
			}
		}

		if (changed) {
			this.method_5431();
		}

		return changed;
	}

	public boolean setStorageReceiver(class_2338 pos, boolean selected) {
		return this.setStorageReceiver(null, StorageTarget.vanilla(pos), selected);
	}

	public boolean setStorageReceiver(@Nullable class_3222 actor,
			class_2338 pos, boolean selected) {
		return this.setStorageReceiver(actor, StorageTarget.vanilla(pos), selected);
	}

	/**
	 * Selecting replaces the receiver unless it already equals the canonical target, and then
	 * removes any source counted as the same storage; deselecting clears the receiver only when it
	 * matches the given target.
	 */
	public boolean setStorageReceiver(@Nullable class_3222 actor,
			StorageTarget target, boolean selected) {
		if (actor != null && !this.canManageStorage(actor)) {
			return false;
		}

		boolean changed = false;

		if (!selected) {
			if (this.storageReceiver != null && this.sameConfiguredStorage(this.storageReceiver, target, actor)) {
				this.storageReceiver = null;
				changed = true;
			}
		} else {
			var canonical = this.configurableCanonical(actor, target);

			if (canonical == null) {
				return false;
			}

			if (this.storageReceiver == null
					|| !this.sameConfiguredStorage(this.storageReceiver, canonical, actor)
					|| !this.storageReceiver.equals(canonical)) {
				this.storageReceiver = canonical;
				changed = true;
			}

			changed |= this.removeMatchingSources(canonical, actor);

			if (actor == null) {
				this.storageInternalAccess = true;
			}
		}

		if (changed) {
			this.method_5431();
		}

		return changed;
	}

	private boolean isConfigurableStorage(@Nullable class_3222 actor,
			StorageTarget target) {
		return this.configurableCanonical(actor, target) != null;
	}

	/**
	 * A target qualifies only on a browser tier in a server world when it resolves to an inventory
	 * other than this smelter or to an external storage, and is loaded within the radius; the
	 * result is StorageAccess's canonical form.
	 */
	private @Nullable StorageTarget configurableCanonical(
			@Nullable class_3222 actor, StorageTarget target) {
		if (!this.tier.hasStorageBrowser() || !(this.field_11863 instanceof class_3218 world)) {
			return null;
		}

		if (target.isVanilla()) {
			var inventory = StorageAccess.resolveLoadedInventory(world, target.pos(), actor);

			if (inventory == null || inventory == this) {
				return null;
			}
		} else if (StorageAccess.resolveExternal(world, target, actor) == null) {
			return null;
		}

		if (!StorageAccess.isLoadedWithinRadius(world, this.field_11867, this.storageRadius, target, actor)) {
			return null;
		}

		return StorageAccess.canonicalLoadedTarget(world, target, actor);
	}

	private boolean isWithinStorageRadius(class_2338 target) {
		long x = (long) target.method_10263() - this.field_11867.method_10263();
		long y = (long) target.method_10264() - this.field_11867.method_10264();
		long z = (long) target.method_10260() - this.field_11867.method_10260();
		return x * x + y * y + z * z <= (long) this.storageRadius * this.storageRadius;
	}

	private boolean isKnownLoadedOutsideStorageRadius(StorageTarget target) {
		return this.isKnownLoadedOutsideStorageRadius(target, null);
	}

	/**
	 * True only when the target resolves as loaded and lies outside the radius; unresolvable or
	 * unloaded targets give false, so callers keep them.
	 */
	private boolean isKnownLoadedOutsideStorageRadius(StorageTarget target,
			@Nullable class_3222 actor) {
		if (!(this.field_11863 instanceof class_3218 world)
				|| StorageAccess.canonicalLoadedTarget(world, target, actor) == null) {
			return false;
		}

		return !StorageAccess.isLoadedWithinRadius(world, this.field_11867, this.storageRadius, target, actor);
	}

	private boolean containsMatchingSource(StorageTarget target,
			@Nullable class_3222 actor) {
		return this.storageSources.stream()
				.anyMatch(source -> this.sameConfiguredStorage(source, target, actor));
	}

	private boolean removeMatchingSources(StorageTarget target,
			@Nullable class_3222 actor) {
		return this.storageSources.removeIf(source -> this.sameConfiguredStorage(source, target, actor));
	}

	/**
	 * Equal targets match; otherwise StorageAccess decides whether two loaded targets are one
	 * storage.
	 */
	private boolean sameConfiguredStorage(StorageTarget first, StorageTarget second,
			@Nullable class_3222 actor) {
		return first.equals(second)
				|| this.field_11863 instanceof class_3218 world
						&& StorageAccess.isSameLoadedStorage(world, first, second, actor);
	}

	private boolean sameConfiguredStorage(class_3218 world, StorageTarget first, StorageTarget second,
			@Nullable class_3222 actor) {
		return first.equals(second) || StorageAccess.isSameLoadedStorage(world, first, second, actor);
	}

	/**
	 * Callers must have checked that the world is a server world, as it is cast here. An existing
	 * entry for the canonical or configured target has the flags merged in; otherwise a
	 * placeholder entry is added.
	 */
	private void appendStorageGhost(List<StorageEntry> entries, StorageTarget configured,
			boolean source, boolean receiver, @Nullable class_3222 actor) {
		var world = (class_3218) this.field_11863;
		var canonical = StorageAccess.canonicalLoadedTarget(world, configured, actor);
		var identity = canonical == null ? configured : canonical;

		for (int index = 0; index < entries.size(); index++) {
			var entry = entries.get(index);

			if (!entry.target().equals(identity) && !entry.target().equals(configured)) {
				continue;
			}

			if (source && !entry.source() || receiver && !entry.receiver()) {
				entries.set(index, new StorageEntry(entry.target(), entry.name(), entry.icon(), entry.distance(),
						entry.slots(), entry.source() || source, entry.receiver() || receiver));
			}

			return;
		}

		// At the entry limit the last entry with neither flag is evicted to make room; if every
		// entry is flagged, no placeholder is added.
		if (entries.size() >= StorageAccess.MAX_ENTRIES) {
			for (int index = entries.size() - 1; index >= 0; index--) {
				var entry = entries.get(index);

				if (!entry.source() && !entry.receiver()) {
					entries.remove(index);
					break;
				}
			}
		}

		if (entries.size() < StorageAccess.MAX_ENTRIES) {
			// Placeholders report zero slots and the straight-line distance from the smelter to
			// the configured position.
			entries.add(new StorageEntry(identity, class_2561.method_43469(
					"gui.megasmelter.storage.unavailable", configured.pos().method_10263(),
					configured.pos().method_10264(), configured.pos().method_10260()).getString(),
					new class_1799(configured.isVanilla() ? class_1802.field_8106 : class_1802.field_8466),
					Math.sqrt(squaredDistance(this.field_11867, configured.pos())), 0, source, receiver));
		}
	}

	/**
	 * Long arithmetic keeps the squares of large coordinate offsets from overflowing int.
	 */
	private static long squaredDistance(class_2338 first, class_2338 second) {
		long x = (long) first.method_10263() - second.method_10263();
		long y = (long) first.method_10264() - second.method_10264();
		long z = (long) first.method_10260() - second.method_10260();
		return x * x + y * y + z * z;
	}

	/**
	 * With an owner, the owner must be online and acts as the actor; without one, automation runs
	 * only with internal access and a null actor. Outputs are pushed first and sources get what
	 * remains, so pushing 200 leaves 120 for pulls.
	 */
	private boolean runStorageAutomation() {
		if (!(this.field_11863 instanceof class_3218 world)) {
			return false;
		}

		class_3222 actor = null;

		if (this.storageOwner != null) {
			actor = world.method_8503().method_3760().method_14602(this.storageOwner);

			if (actor == null) {
				return false;
			}
		} else if (!this.storageInternalAccess) {
			return false;
		}

		boolean changed = false;
		int budget = AUTOMATION_TRANSFER_BUDGET;

		// A receiver known to be loaded outside the radius is skipped; an external handler is
		// preferred over a plain inventory.
		if (this.storageReceiver != null && !this.isKnownLoadedOutsideStorageRadius(this.storageReceiver, actor)) {
			var receiverExternal = StorageAccess.resolveExternal(world, this.storageReceiver, actor);

			if (receiverExternal != null) {
				int moved = this.pushOutputs(receiverExternal, budget);
				budget -= moved;
				changed |= moved > 0;
			} else if (this.storageReceiver.isVanilla()) {
				var receiver = StorageAccess.resolveLoadedInventory(world, this.storageReceiver.pos(), actor);

				if (receiver != null && receiver != this) {
					int moved = this.pushOutputs(receiver, budget);
					budget -= moved;
					changed |= moved > 0;
				}
			}
		}

		if (budget <= 0) {
			return changed;
		}

		for (var sourceTarget : List.copyOf(this.storageSources)) {
			if (budget <= 0) {
				break;
			}

			if (this.isKnownLoadedOutsideStorageRadius(sourceTarget, actor)) {
				continue;
			}

			// A source that is also the receiver storage is skipped so items are not pulled back
			// out of it.
			if (this.storageReceiver != null
					&& this.sameConfiguredStorage(world, sourceTarget, this.storageReceiver, actor)) {
				continue;
			}

			var sourceExternal = StorageAccess.resolveExternal(world, sourceTarget, actor);
			int moved = 0;

			if (sourceExternal != null) {
				moved = this.pullInputs(sourceExternal, budget);
			} else if (sourceTarget.isVanilla()) {
				var source = StorageAccess.resolveLoadedInventory(world, sourceTarget.pos(), actor);

				if (source != null && source != this) {
					moved = this.pullInputs(source, budget);
				}
			}

			budget -= moved;
			changed |= moved > 0;
		}

		return changed;
	}

	/**
	 * Pushes lane outputs into an external storage; the reported insert count is clamped to
	 * 0..limit before the output shrinks, so a misreporting storage cannot remove more than was
	 * offered.
	 */
	private int pushOutputs(ExternalStorage target, int budget) {
		int moved = 0;

		try {
			for (int lane = 0; lane < LANES && moved < budget; lane++) {
				var output = this.inventory.get(output(lane));

				if (output.method_7960()) {
					continue;
				}

				int limit = Math.min(output.method_7947(), budget - moved);
				int inserted = class_3532.method_15340(target.insert(output, limit), 0, limit);

				if (inserted > 0) {
					output.method_7934(inserted);
					moved += inserted;
				}
			}
		} catch (RuntimeException | LinkageError ignored) {
			// Errors from external storage implementations are swallowed; what already moved still counts.
		}

		if (moved > 0) {
			this.method_5431();
		}

		return moved;
	}

	/**
	 * Repeatedly asks the storage for a smeltable stack, sized by the lane room this smelter
	 * reports. The loop stops on an empty result or when a round is not accepted at all, so a
	 * storage that keeps offering items that do not fit cannot loop forever.
	 */
	private int pullInputs(ExternalStorage source, int budget) {
		int moved = 0;

		try {
			while (moved < budget) {
				int allowance = budget - moved;
				var extracted = source.extractMatching(stack -> this.isSmeltable(stack)
						? this.inputCapacity(stack, allowance) : 0);

				if (extracted == null || extracted.method_7960()) {
					break;
				}

				// With an allowance of 50 and 64 extracted, 14 are split off and returned before
				// the rest is moved in.
				if (extracted.method_7947() > allowance) {
					var excess = extracted.method_7971(extracted.method_7947() - allowance);
					this.returnToExternal(source, excess);
				}

				// Acceptance is measured by how far the extracted stack shrank, and whatever is
				// left goes back to the storage.
				int before = extracted.method_7947();
				this.moveIntoInputs(extracted, before);
				int accepted = before - extracted.method_7947();
				moved += accepted;

				if (!extracted.method_7960()) {
					this.returnToExternal(source, extracted);
				}

				if (accepted == 0) {
					break;
				}
			}
		} catch (RuntimeException | LinkageError ignored) {
			// Errors from external storage implementations are swallowed; what already moved still counts.
		}

		if (moved > 0) {
			this.method_5431();
		}

		return moved;
	}

	private void returnToExternal(ExternalStorage target, class_1799 stack) {
		// Whatever the storage will not take back, or fails while taking back, is dropped at the
		// smelter rather than lost silently.
		try {
			int returned = class_3532.method_15340(target.insert(stack, stack.method_7947()), 0, stack.method_7947());
			stack.method_7934(returned);
		} catch (RuntimeException | LinkageError ignored) {
			// Nothing counts as returned; the whole stack is dropped below.
		}

		if (!stack.method_7960()) {
			class_2248.method_9577(this.field_11863, this.field_11867, stack);
		}
	}

	/**
	 * Pushes outputs into a plain inventory and marks both inventories changed when anything
	 * moved.
	 */
	private int pushOutputs(class_1263 target, int budget) {
		int moved = 0;

		for (int lane = 0; lane < LANES && moved < budget; lane++) {
			var output = this.inventory.get(output(lane));

			if (output.method_7960()) {
				continue;
			}

			int inserted = insertIntoInventory(target, output, budget - moved);

			if (inserted > 0) {
				output.method_7934(inserted);
				moved += inserted;
			}
		}

		if (moved > 0) {
			target.method_5431();
			this.method_5431();
		}

		return moved;
	}

	/**
	 * Fills matching partial stacks first and empty slots second, each slot capped by the smaller
	 * of the inventory and item limits; target limit 64 and item limit 16 give 16 per slot.
	 */
	private static int insertIntoInventory(class_1263 target, class_1799 source, int budget) {
		int inserted = 0;

		for (int slot = 0; slot < target.method_5439() && inserted < budget; slot++) {
			var current = target.method_5438(slot);

			if (current.method_7960() || !class_1799.method_31577(current, source)
					|| !target.method_5437(slot, source)) {
				continue;
			}

			int limit = Math.min(target.method_5444(), current.method_7914());
			int amount = Math.min(Math.min(limit - current.method_7947(),
					source.method_7947() - inserted), budget - inserted);

			if (amount > 0) {
				current.method_7933(amount);
				inserted += amount;
			}
		}

		// The count taken is read back from the slot after setting it, so an inventory that stores
		// less than offered is credited only with what it kept.
		for (int slot = 0; slot < target.method_5439() && inserted < budget; slot++) {
			if (!target.method_5438(slot).method_7960() || !target.method_5437(slot, source)) {
				continue;
			}

			int limit = Math.min(target.method_5444(), source.method_7914());
			int amount = Math.min(Math.min(limit, source.method_7947() - inserted), budget - inserted);

			if (amount > 0) {
				target.method_5447(slot, source.method_46651(amount));
				var accepted = target.method_5438(slot);

				if (class_1799.method_31577(accepted, source)) {
					inserted += Math.min(amount, accepted.method_7947());
				}
			}
		}

		return inserted;
	}

	/**
	 * Pulls smeltable items slot by slot. Before extracting it keeps a one-item copy of what the
	 * slot held, and an extracted stack of a different item is handed back through returnToSource
	 * instead of entering the lanes.
	 */
	private int pullInputs(class_1263 source, int budget) {
		int moved = 0;

		for (int slot = 0; slot < source.method_5439() && moved < budget; slot++) {
			var available = source.method_5438(slot);

			if (available.method_7960() || !this.isSmeltable(available)) {
				continue;
			}

			int amount = this.inputCapacity(available, budget - moved);

			if (amount <= 0) {
				continue;
			}

			var expected = available.method_46651(1);
			var extracted = source.method_5434(slot, amount);

			if (extracted.method_7960()) {
				continue;
			}

			if (!class_1799.method_31577(extracted, expected)) {
				this.returnToSource(source, slot, extracted);
				continue;
			}

			int before = extracted.method_7947();
			this.moveIntoInputs(extracted, before);
			int accepted = before - extracted.method_7947();
			moved += accepted;

			// Leftovers that did not fit are put back into the slot they came from when it is
			// empty or holds the same item.
			if (!extracted.method_7960()) {
				var current = source.method_5438(slot);

				if (current.method_7960()) {
					source.method_5447(slot, extracted);
				} else if (class_1799.method_31577(current, extracted)) {
					current.method_7933(extracted.method_7947());
				}
			}
		}

		if (moved > 0) {
			source.method_5431();
			this.method_5431();
		}

		return moved;
	}

	/**
	 * Puts the stack back into its slot when that slot is empty or matches; otherwise it drops the
	 * stack at the smelter and logs a warning.
	 */
	private void returnToSource(class_1263 source, int slot, class_1799 stack) {
		var current = source.method_5438(slot);

		if (current.method_7960()) {
			source.method_5447(slot, stack);
		} else if (class_1799.method_31577(current, stack)) {
			current.method_7933(stack.method_7947());
		} else {
			class_2248.method_9577(this.field_11863, this.field_11867, stack);
			MegaSmelter.LOGGER.warn("Storage at {} returned the wrong item from slot {}", this.field_11867, slot);
		}
	}

	/**
	 * Sums the room across lanes, counting an empty lane as MAX_COUNT and a matching lane as its
	 * remainder, then caps by the stack size and the budget. One empty lane and one holding
	 * 999,990 of the item give 1,000,010, so a stack of 64 with budget 320 yields 64.
	 */
	private int inputCapacity(class_1799 source, int budget) {
		long room = 0;

		for (int lane = 0; lane < LANES; lane++) {
			var current = this.inventory.get(input(lane));

			if (current.method_7960()) {
				room += MAX_COUNT;
			} else if (class_1799.method_31577(current, source)) {
				room += Math.max(0, MAX_COUNT - current.method_7947());
			}
		}

		return (int) Math.min(Math.min(room, source.method_7947()), budget);
	}

	/**
	 * Tops up lanes already holding the item before claiming empty lanes, so one item type fills
	 * as few lanes as possible; source shrinks by what was taken.
	 */
	private void moveIntoInputs(class_1799 source, int budget) {
		for (int lane = 0; lane < LANES && budget > 0 && !source.method_7960(); lane++) {
			var current = this.inventory.get(input(lane));

			if (current.method_7960() || !class_1799.method_31577(current, source)) {
				continue;
			}

			int amount = Math.min(Math.min(MAX_COUNT - current.method_7947(),
					source.method_7947()), budget);

			if (amount > 0) {
				current.method_7933(amount);
				source.method_7934(amount);
				budget -= amount;
			}
		}

		for (int lane = 0; lane < LANES && budget > 0 && !source.method_7960(); lane++) {
			int slot = input(lane);

			if (!this.inventory.get(slot).method_7960()) {
				continue;
			}

			int amount = Math.min(Math.min(MAX_COUNT, source.method_7947()), budget);
			// Goes through the slot setter so the claimed lane's cook progress is reset and the
			// change is marked.
			this.method_5447(slot, source.method_46651(amount));
			source.method_7934(amount);
			budget -= amount;
		}
	}

	@Override
	public int method_5439() {
		return SLOT_COUNT;
	}

	@Override
	public int method_5444() {
		return MAX_COUNT;
	}

	@Override
	public boolean method_5442() {
		for (class_1799 stack : this.inventory) {
			if (!stack.method_7960()) {
				return false;
			}
		}

		return true;
	}

	@Override
	public class_1799 method_5438(int slot) {
		return this.inventory.get(slot);
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		var removed = class_1262.method_5430(this.inventory, slot, amount);

		if (!removed.method_7960()) {
			this.method_5431();
		}

		return removed;
	}

	public class_1799 method_5441(int slot) {
		var stored = class_1262.method_5428(this.inventory, slot);

		if (!stored.method_7960()) {
			this.method_5431();
		}

		return stored;
	}

	/**
	 * Progress resets only when an input slot gets a different item, so topping up the same item
	 * keeps the lane cooking. The equality check runs before the slot is replaced; counts over
	 * MAX_COUNT are capped.
	 */
	@Override
	public void method_5447(int slot, class_1799 stack) {
		var existing = this.inventory.get(slot);
		boolean sameItem = !stack.method_7960() && class_1799.method_31577(stack, existing);
		this.inventory.set(slot, stack);

		if (stack.method_7947() > this.method_5444()) {
			stack.method_7939(this.method_5444());
		}

		if (slot >= FIRST_INPUT && slot < FIRST_OUTPUT && !sameItem) {
			int lane = slot - FIRST_INPUT;
			this.cookTime[lane] = 0;
			this.cookTimeTotal[lane] = 0;
		}

		this.method_5431();
	}

	/**
	 * Besides the base behaviour, on the server it sends a world update for this position and
	 * block on every change.
	 */
	@Override
	public void method_5431() {
		super.method_5431();

		if (this.field_11863 != null && !this.field_11863.field_9236) {
			this.field_11863.method_8455(this.field_11867, this.method_11010().method_26204());
		}
	}

	/**
	 * Usable only while the world still holds this entity at its position and the player is within
	 * 8 blocks (64 squared) of the block centre.
	 */
	@Override
	public boolean method_5443(class_1657 player) {
		return this.field_11863 != null
				&& this.field_11863.method_8321(this.field_11867) == this
				&& player.method_5707(this.field_11867.method_46558()) <= 64.0;
	}

	@Override
	public void method_5448() {
		this.inventory.clear();
		this.method_5431();
	}

	/**
	 * Outputs accept nothing, the fuel slot takes fuel only on tiers that need it, and inputs take
	 * only items with a smelting recipe.
	 */
	@Override
	public boolean method_5437(int slot, class_1799 stack) {
		if (slot >= FIRST_OUTPUT) {
			return false;
		}

		if (slot == FUEL_SLOT) {
			return this.tier.needsFuel() && isFuel(stack);
		}

		return this.isSmeltable(stack);
	}

	@Override
	public int[] method_5494(class_2350 side) {
		if (side == class_2350.field_11033) {
			return BOTTOM_SLOTS;
		}

		if (side == class_2350.field_11036) {
			return TOP_SLOTS;
		}

		return this.tier.needsFuel() ? SIDE_SLOTS : NO_SLOTS;
	}

	@Override
	public boolean method_5492(int slot, class_1799 stack, @Nullable class_2350 dir) {
		return this.method_5437(slot, stack);
	}

	@Override
	public boolean method_5493(int slot, class_1799 stack, class_2350 dir) {
		// Only output slots can be extracted, whatever the side.
		return slot >= FIRST_OUTPUT;
	}

	/** Skips the item drop on the next {@link #dropPacked} call. */
	public void suppressNextDrop() {
		this.suppressNextDrop = true;
	}

	/**
	 * Drops the given block item carrying this smelter's saved data, without its storage links,
	 * then empties the inventory.
	 */
	public void dropPacked(class_1937 world, class_2338 pos, class_1799 blockItem) {
		// The stack receives this smelter's data first; the link keys, in both the list form and
		// the single-position form, are then stripped so a placed copy starts unlinked.
		if (!this.suppressNextDrop) {
			this.method_38240(blockItem);

			var packedData = blockItem.method_7941("BlockEntityTag");

			if (packedData != null) {
				packedData.method_10551("StorageSources");
				packedData.method_10551("StorageReceiver");
				packedData.method_10551("StorageSourceTargets");
				packedData.method_10551("StorageReceiverTarget");
			}

			class_2248.method_9577(world, pos, blockItem);
		}

		// The inventory is emptied even when the drop was suppressed, and the flag only applies to
		// one call.
		this.suppressNextDrop = false;
		this.inventory.clear();
		this.method_5431();
	}

	@Override
	protected void method_11007(class_2487 nbt) {
		super.method_11007(nbt);

		var items = new class_2499();

		for (int slot = 0; slot < this.inventory.size(); slot++) {
			var stack = this.inventory.get(slot);

			if (stack.method_7960()) {
				continue;
			}

			var entry = new class_2487();
			entry.method_10567("Slot", (byte) slot);
			stack.method_7953(entry);
			entry.method_10569("Count", stack.method_7947());
			items.add(entry);
		}

		nbt.method_10566("Items", items);
		nbt.method_10569("BurnTime", this.burnTime);
		nbt.method_10569("FuelTime", this.fuelTime);
		nbt.method_10539("CookTime", Arrays.copyOf(this.cookTime, LANES));
		nbt.method_10539("CookTimeTotal", Arrays.copyOf(this.cookTimeTotal, LANES));
		nbt.method_10548("Experience", this.storedExperience);

		if (this.tier.hasStorageBrowser()) {
			nbt.method_10569("StorageRadius", this.storageRadius);
			// Origin and dimension are saved so a load elsewhere can detect the move and drop the
			// links.
			nbt.method_10544("StorageOrigin", this.field_11867.method_10063());
			if (this.field_11863 != null) {
				nbt.method_10582("StorageDimension", this.field_11863.method_27983().method_29177().toString());
			}
			if (this.storageOwner != null) {
				nbt.method_25927("StorageOwner", this.storageOwner);
			}
			var sources = new class_2499();
			// Source targets are written in their current order, capped at MAX_STORAGE_SOURCES.
			for (StorageTarget source : this.storageSources.stream().limit(MAX_STORAGE_SOURCES).toList()) {
				sources.add(source.writeNbt());
			}
			nbt.method_10566("StorageSourceTargets", sources);
			if (this.storageReceiver != null) {
				this.storageReceiver.writeNbt(nbt, "StorageReceiverTarget");
			}
		}
	}

	@Override
	public void method_11014(class_2487 nbt) {
		// Slot indexes are read as unsigned bytes and counts are capped at MAX_COUNT; entries for
		// slots beyond the inventory are skipped.
		super.method_11014(nbt);

		this.inventory.clear();
		class_2499 items = nbt.method_10554("Items", 10);

		for (int i = 0; i < items.size(); i++) {
			var entry = items.method_10602(i);
			int slot = entry.method_10571("Slot") & 255;

			if (slot < this.inventory.size()) {
				var stack = class_1799.method_7915(entry);
				stack.method_7939(Math.min(entry.method_10550("Count"), MAX_COUNT));
				this.inventory.set(slot, stack);
			}
		}

		this.burnTime = nbt.method_10550("BurnTime");
		this.fuelTime = nbt.method_10550("FuelTime");
		this.storedExperience = nbt.method_10583("Experience");

		int[] cook = nbt.method_10561("CookTime");
		int[] total = nbt.method_10561("CookTimeTotal");

		// Shorter or missing cook arrays leave the missing lanes at 0.
		for (int lane = 0; lane < LANES; lane++) {
			this.cookTime[lane] = lane < cook.length ? cook[lane] : 0;
			this.cookTimeTotal[lane] = lane < total.length ? total[lane] : 0;
		}

		// Numeric arguments are NBT tag type ids: 3 int, 4 long, 8 string, 9 list, 10 compound. A
		// missing radius falls back to DEFAULT_STORAGE_RADIUS before clamping.
		this.storageRadius = class_3532.method_15340(
				nbt.method_10573("StorageRadius", 3) ? nbt.method_10550("StorageRadius") : DEFAULT_STORAGE_RADIUS,
				MIN_STORAGE_RADIUS, MAX_STORAGE_RADIUS);
		this.storageSources.clear();
		this.storageInternalAccess = false;
		this.storageOwner = nbt.method_25928("StorageOwner") ? nbt.method_25926("StorageOwner") : null;
		// Without the target list, sources come from the plain array of packed positions, still
		// capped at the source limit.
		if (!nbt.method_10573("StorageSourceTargets", 9)) {
			for (long packed : nbt.method_10565("StorageSources")) {
				if (this.storageSources.size() >= MAX_STORAGE_SOURCES) break;
				this.storageSources.add(StorageTarget.vanilla(class_2338.method_10092(packed)));
			}
		} else {
			var sources = nbt.method_10554("StorageSourceTargets", 10);
			for (int index = 0; index < sources.size() && this.storageSources.size() < MAX_STORAGE_SOURCES; index++) {
				var source = StorageTarget.readNbt(sources.method_10602(index));
				if (source != null) {
					this.storageSources.add(source);
				}
			}
		}
		// The receiver falls back to a single packed position; it is then removed from the sources
		// so one target is never both roles.
		this.storageReceiver = StorageTarget.readNbt(nbt, "StorageReceiverTarget");
		if (this.storageReceiver == null && nbt.method_10573("StorageReceiver", 4)) {
			this.storageReceiver = StorageTarget.vanilla(class_2338.method_10092(nbt.method_10537("StorageReceiver")));
		}
		if (this.storageReceiver != null) {
			this.storageSources.remove(this.storageReceiver);
		}
		// A missing origin counts as moved, so data with no saved origin always loads with its
		// links cleared.
		boolean moved = !nbt.method_10573("StorageOrigin", 4)
				|| !class_2338.method_10092(nbt.method_10537("StorageOrigin")).equals(this.field_11867);
		this.savedStorageDimension = nbt.method_10573("StorageDimension", 8)
				? nbt.method_10558("StorageDimension") : null;
		this.pendingStorageLocationValidation = !moved;
		if (moved) {
			this.clearStorageLinks();
		} else {
			this.validateStorageLocation();
		}
	}

	/**
	 * Runs at most once per load, from load and from each tick. With no world yet it stays
	 * pending; once a world exists, a missing or different saved dimension clears the links.
	 */
	private void validateStorageLocation() {
		if (!this.pendingStorageLocationValidation || this.field_11863 == null) {
			return;
		}

		this.pendingStorageLocationValidation = false;
		var currentDimension = this.field_11863.method_27983().method_29177().toString();

		if (this.savedStorageDimension == null || !this.savedStorageDimension.equals(currentDimension)) {
			this.clearStorageLinks();
			this.method_5431();
		}

		this.savedStorageDimension = null;
	}

	private void clearStorageLinks() {
		this.storageSources.clear();
		this.storageReceiver = null;
	}

	/**
	 * The display name key is built from the tier's id.
	 */
	public class_2561 method_5476() {
		return class_2561.method_43471("block.megasmelter." + this.tier.id());
	}

	@Nullable
	public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
		return new MegaSmelterScreenHandler(syncId, playerInventory, this);
	}

	@Override
	public void writeScreenOpeningData(class_3222 player, class_2540 buf) {
		buf.method_10807(this.field_11867);
		buf.method_10804(this.tier.ordinal());
		buf.method_10804(this.storageRadius);
	}
}
