// Stand-in for Fabric loader's semantic version parser: "1.2.3-pre.1+build", with x-range wildcards for predicates.
package net.fabricmc.loader.impl.version;

import net.fabricmc.loader.api.SemanticVersion;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.VersionParsingException;

import java.util.Arrays;
import java.util.Optional;

public final class SemanticVersionImpl implements SemanticVersion {
	private final String friendly;
	private final int[] components;
	private final String prerelease;
	private final boolean wildcard;

	private SemanticVersionImpl(String friendly, int[] components, String prerelease, boolean wildcard) {
		this.friendly = friendly;
		this.components = components;
		this.prerelease = prerelease;
		this.wildcard = wildcard;
	}

	// With allowWildcard, trailing components may be x, X or * (an x-range); only the fixed components are kept.
	public static SemanticVersionImpl parse(String s, boolean allowWildcard) throws VersionParsingException {
		if (s == null || s.isEmpty()) throw new VersionParsingException("Version must be a non-empty string");
		String core = s, pre = null, build = null;
		int plus = core.indexOf('+');
		if (plus >= 0) {
			build = core.substring(plus + 1);
			core = core.substring(0, plus);
			checkIdentifiers(build, "build metadata", s);
		}
		int dash = core.indexOf('-');
		if (dash >= 0) {
			pre = core.substring(dash + 1);
			core = core.substring(0, dash);
			checkIdentifiers(pre, "pre-release", s);
		}
		String[] parts = core.split("\\.", -1);
		int[] numbers = new int[parts.length];
		int fixed = parts.length;
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i];
			if (p.isEmpty()) throw new VersionParsingException("Empty version component in '" + s + "'");
			boolean wild = p.equals("x") || p.equals("X") || p.equals("*");
			if (wild) {
				if (!allowWildcard) throw new VersionParsingException("Wildcard component '" + p + "' not allowed in version '" + s + "'");
				if (fixed == parts.length) fixed = i;
				continue;
			}
			if (fixed != parts.length) throw new VersionParsingException("Number after a wildcard in version '" + s + "'");
			if (!p.chars().allMatch(c -> c >= '0' && c <= '9')) throw new VersionParsingException("Bad version component '" + p + "' in '" + s + "'");
			try {
				numbers[i] = Integer.parseInt(p);
			} catch (NumberFormatException e) {
				throw new VersionParsingException("Version component '" + p + "' out of range in '" + s + "'", e);
			}
		}
		boolean wildcard = fixed != parts.length;
		if (wildcard && pre != null) throw new VersionParsingException("Pre-release not allowed with a wildcard in '" + s + "'");
		return new SemanticVersionImpl(s, Arrays.copyOf(numbers, fixed), pre, wildcard);
	}

	private static void checkIdentifiers(String ids, String what, String whole) throws VersionParsingException {
		for (String id : ids.split("\\.", -1)) {
			if (id.isEmpty() || !id.chars().allMatch(c -> c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '-')) {
				throw new VersionParsingException("Bad " + what + " '" + ids + "' in version '" + whole + "'");
			}
		}
	}

	public boolean hasWildcard() { return wildcard; }

	@Override
	public int getVersionComponentCount() { return components.length; }

	@Override
	public int getVersionComponent(int pos) {
		// A negative position throws IndexOutOfBoundsException here, unlike Fabric loader, which
		// throws a plain RuntimeException.
		if (pos < 0) throw new IndexOutOfBoundsException(pos);
		// For an x-range such as "1.2.x" only 1 and 2 are kept, so position 2 reads 0 here; Fabric
		// loader keeps the wildcard position and returns SemanticVersion.COMPONENT_WILDCARD there
		// and beyond.
		return pos < components.length ? components[pos] : 0;
	}

	@Override
	public Optional<String> getPrereleaseKey() { return Optional.ofNullable(prerelease); }

	@Override
	public String getFriendlyString() { return friendly; }

	@Override
	public int compareTo(Version o) {
		if (!(o instanceof SemanticVersion other)) return friendly.compareTo(o.getFriendlyString());
		return compare(this, other);
	}

	// Numeric per component (missing = 0), then a pre-release before its release; build metadata ignored.
	public static int compare(SemanticVersion a, SemanticVersion b) {
		int n = Math.max(a.getVersionComponentCount(), b.getVersionComponentCount());
		for (int i = 0; i < n; i++) {
			int c = Integer.compare(a.getVersionComponent(i), b.getVersionComponent(i));
			if (c != 0) return c;
		}
		String pa = a.getPrereleaseKey().orElse(null), pb = b.getPrereleaseKey().orElse(null);
		if (pa == null || pb == null) return pa == null ? (pb == null ? 0 : 1) : -1;
		String[] ia = pa.split("\\."), ib = pb.split("\\.");
		for (int i = 0; i < Math.min(ia.length, ib.length); i++) {
			boolean na = isNumeric(ia[i]), nb = isNumeric(ib[i]);
			int c;
			if (na && nb) c = ia[i].length() != ib[i].length() ? Integer.compare(ia[i].length(), ib[i].length()) : ia[i].compareTo(ib[i]);
			else if (na != nb) c = na ? -1 : 1;
			else c = ia[i].compareTo(ib[i]);
			if (c != 0) return c;
		}
		return Integer.compare(ia.length, ib.length);
	}

	private static boolean isNumeric(String s) {
		return !s.isEmpty() && s.chars().allMatch(c -> c >= '0' && c <= '9');
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SemanticVersionImpl v && compare(this, v) == 0 && wildcard == v.wildcard;
	}

	@Override
	public int hashCode() {
		int n = components.length;
		while (n > 0 && components[n - 1] == 0) n--;
		return 31 * Arrays.hashCode(Arrays.copyOf(components, n)) + (prerelease == null ? 0 : prerelease.hashCode());
	}

	@Override
	public String toString() { return friendly; }
}
