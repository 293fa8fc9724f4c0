// Stand-in for Fabric loader's VersionPredicate: a space-separated AND of version terms such as ">=1.2 <2".
package net.fabricmc.loader.api.metadata.version;

import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.VersionParsingException;
import net.fabricmc.loader.impl.version.VersionPredicateImpl;

import java.util.function.Predicate;

public interface VersionPredicate extends Predicate<Version> {
	@Override
	boolean test(Version version);

	static VersionPredicate parse(String predicate) throws VersionParsingException {
		return VersionPredicateImpl.parse(predicate);
	}
}
