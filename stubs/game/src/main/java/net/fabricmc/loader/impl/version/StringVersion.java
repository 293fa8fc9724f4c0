// Stand-in for Fabric loader's non-semantic version: compared as a plain string.
package net.fabricmc.loader.impl.version;

import net.fabricmc.loader.api.Version;

public final class StringVersion implements Version {
	private final String version;

	public StringVersion(String version) {
		this.version = version;
	}

	@Override
	public String getFriendlyString() { return version; }

	@Override
	public int compareTo(Version o) { return version.compareTo(o.getFriendlyString()); }

	@Override
	public boolean equals(Object o) { return o instanceof StringVersion s && s.version.equals(version); }

	@Override
	public int hashCode() { return version.hashCode(); }

	@Override
	public String toString() { return version; }
}
