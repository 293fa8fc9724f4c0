// Stand-in for Fabric loader's FabricLoader: queries about loaded mods and their entrypoints.
package net.fabricmc.loader.api;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public interface FabricLoader {
	static FabricLoader getInstance() {
		return FabricLoaderImpl.instance();
	}

	boolean isModLoaded(String id);

	Optional<ModContainer> getModContainer(String id);

	Collection<ModContainer> getAllMods();

	<T> List<T> getEntrypoints(String key, Class<T> type);
}
