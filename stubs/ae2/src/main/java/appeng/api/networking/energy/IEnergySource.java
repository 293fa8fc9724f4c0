// Stand-in for AE2's IEnergySource: stored AE power that operations draw from.
package appeng.api.networking.energy;

import appeng.api.config.Actionable;

public interface IEnergySource {
	/** Takes up to the amount of power, or only says how much it could under SIMULATE. */
	double extractAEPower(double amount, Actionable mode);
}
