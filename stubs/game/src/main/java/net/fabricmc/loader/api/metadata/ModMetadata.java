// Stand-in for Fabric loader's ModMetadata: a mod's id, version and name.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {
	String getId();

	Version getVersion();

	String getName();
}
