// Stand-in for Fabric loader's SemanticVersion: numeric components, optional pre-release and build metadata.
package net.fabricmc.loader.api;

import net.fabricmc.loader.impl.version.SemanticVersionImpl;

import java.util.Optional;

public interface SemanticVersion extends Version {
	int getVersionComponentCount();

	// Components past the count read as 0.
	int getVersionComponent(int pos);

	Optional<String> getPrereleaseKey();

	static SemanticVersion parse(String s) throws VersionParsingException {
		return SemanticVersionImpl.parse(s, false);
	}
}
