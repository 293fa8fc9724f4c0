// Stand-in for AE2's MEStorage: an inventory of keys and amounts.
package appeng.api.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;

public interface MEStorage {
	/** Returns how much was (or, under SIMULATE, would be) taken in. */
	long insert(AEKey what, long amount, Actionable mode, IActionSource source);

	/** Returns how much was (or would be) taken out. */
	long extract(AEKey what, long amount, Actionable mode, IActionSource source);
}
