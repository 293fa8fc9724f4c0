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
		long affordable = Math.min(amount, (long) (energy.extractAEPower(amount * POWER_PER_ITEM, Actionable.SIMULATE) / POWER_PER_ITEM));
		if (affordable <= 0) return 0;
		long accepted = storage.insert(what, affordable, Actionable.SIMULATE, source);
		if (accepted <= 0 || mode == Actionable.SIMULATE) return Math.max(0, accepted);
		long inserted = storage.insert(what, accepted, Actionable.MODULATE, source);
		energy.extractAEPower(inserted * POWER_PER_ITEM, Actionable.MODULATE);
		return inserted;
	}

	public static long poweredExtraction(IEnergySource energy, MEStorage storage, AEKey what, long amount,
			IActionSource source, Actionable mode) {
		long affordable = Math.min(amount, (long) (energy.extractAEPower(amount * POWER_PER_ITEM, Actionable.SIMULATE) / POWER_PER_ITEM));
		if (affordable <= 0) return 0;
		long available = storage.extract(what, affordable, Actionable.SIMULATE, source);
		if (available <= 0 || mode == Actionable.SIMULATE) return Math.max(0, available);
		long extracted = storage.extract(what, available, Actionable.MODULATE, source);
		energy.extractAEPower(extracted * POWER_PER_ITEM, Actionable.MODULATE);
		return extracted;
	}
}
