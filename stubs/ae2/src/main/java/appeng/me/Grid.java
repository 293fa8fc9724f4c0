// Stand-in for AE2's grid: its storage (keys and amounts up to an item capacity) and its stored AE power.
package appeng.me;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

public class Grid implements IGrid, IStorageService, IEnergyService, MEStorage {
	private final KeyCounter stored = new KeyCounter();
	private final long capacity;
	private long total;
	private double power;
	private boolean booted;

	public Grid(long capacity) {
		this.capacity = capacity;
	}

	public void setPower(double power) {
		this.power = power;
	}

	public void setBooted(boolean booted) {
		this.booted = booted;
	}

	public boolean isBooted() {
		return booted;
	}

	/**
	 * The grid acts as its own storage and energy service here, where AE2 keeps these as separate
	 * service objects.
	 */
	@Override
	public IStorageService getStorageService() {
		return this;
	}

	@Override
	public IEnergyService getEnergyService() {
		return this;
	}

	@Override
	public MEStorage getInventory() {
		return this;
	}

	/** A copy of what is stored now. */
	@Override
	public KeyCounter getCachedInventory() {
		// AE2 keeps a cached counter refreshed between ticks instead of building a copy per call.
		KeyCounter copy = new KeyCounter();
		for (Object2LongMap.Entry<AEKey> entry : stored) copy.add(entry.getKey(), entry.getLongValue());
		return copy;
	}

	@Override
	public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
		long accepted = Math.max(0, Math.min(amount, capacity - total));
		if (mode == Actionable.MODULATE && accepted > 0) {
			stored.add(what, accepted);
			total += accepted;
		}
		return accepted;
	}

	@Override
	public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
		long taken = Math.max(0, Math.min(amount, stored.get(what)));
		if (mode == Actionable.MODULATE && taken > 0) {
			stored.add(what, -taken);
			total -= taken;
		}
		return taken;
	}

	@Override
	public double extractAEPower(double amount, Actionable mode) {
		double taken = Math.max(0, Math.min(amount, power));
		if (mode == Actionable.MODULATE) power -= taken;
		return taken;
	}

	@Override
	public boolean isNetworkPowered() {
		return power > 0;
	}
}
