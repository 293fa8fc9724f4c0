// Stand-in for Fabric loader's Version: a mod version, semantic when it parses as one, else a plain string.
package net.fabricmc.loader.api;

import net.fabricmc.loader.impl.version.StringVersion;

public interface Version extends Comparable<Version> {
	String getFriendlyString();

	static Version parse(String string) throws VersionParsingException {
		if (string == null || string.isEmpty()) throw new VersionParsingException("Version must be a non-empty string");
		try {
			return SemanticVersion.parse(string);
		} catch (VersionParsingException e) {
			return new StringVersion(string);
		}
	}
}
