// Stand-in for AE2's IGrid: a network with its storage and energy services.
package appeng.api.networking;

import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.storage.IStorageService;

public interface IGrid {
	IStorageService getStorageService();

	IEnergyService getEnergyService();
}
