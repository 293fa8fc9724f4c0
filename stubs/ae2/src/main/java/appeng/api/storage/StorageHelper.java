// Stand-in for AE2's StorageHelper: inserts and extracts that draw a grid's power, one AE per item.
package appeng.api.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.energy.IEnergySource;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;

public final class StorageHelper {
	private static final double POWER_PER_ITEM = 1.0;

	private StorageHelper() {
	}

	public static long poweredInsert(IEnergySource energy, MEStorage storage, AEKey what, long amount,
			IActionSource source, Actionable mode) {
		return powered(energy, amount, mode, (count, action) -> storage.insert(what, count, action, source));
	}

	public static long poweredExtraction(IEnergySource energy, MEStorage storage, AEKey what, long amount,
			IActionSource source, Actionable mode) {
		return powered(energy, amount, mode, (count, action) -> storage.extract(what, count, action, source));
	}

	/** Moves as much as the power pays for and the storage allows, then draws the power it used. */
	private static long powered(IEnergySource energy, long amount, Actionable mode, Operation operation) {
		long affordable = Math.min(amount, (long) (energy.extractAEPower(amount * POWER_PER_ITEM, Actionable.SIMULATE) / POWER_PER_ITEM));
		if (affordable <= 0) return 0;
		long possible = operation.apply(affordable, Actionable.SIMULATE);
		if (possible <= 0 || mode == Actionable.SIMULATE) return Math.max(0, possible);
		long moved = operation.apply(possible, Actionable.MODULATE);
		energy.extractAEPower(moved * POWER_PER_ITEM, Actionable.MODULATE);
		return moved;
	}

	private interface Operation {
		long apply(long amount, Actionable mode);
	}
}
