// Stand-in for AE2's IStorageService: a grid's storage and the cached list of what it holds.
package appeng.api.networking.storage;

import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

public interface IStorageService {
	MEStorage getInventory();

	KeyCounter getCachedInventory();
}
