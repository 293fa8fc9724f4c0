// Stand-in for Fabric loader's version predicate parser: an AND of terms like ">=1.2", "~1.2.3", "^2", "1.2.x" or "*".
package net.fabricmc.loader.impl.version;

import net.fabricmc.loader.api.SemanticVersion;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.VersionParsingException;
import net.fabricmc.loader.api.metadata.version.VersionPredicate;

import java.util.ArrayList;
import java.util.List;

public final class VersionPredicateImpl implements VersionPredicate {
	// Two-character operators come first so ">=" is not read as ">".
	private enum Op {
		GE(">="), LE("<="), GT(">"), LT("<"), EQ("="), TILDE("~"), CARET("^");

		final String symbol;

		Op(String symbol) { this.symbol = symbol; }
	}

	// op == null means "*" (any version).
	private record Term(Op op, SemanticVersionImpl ref) {
		boolean test(Version v) {
			if (op == null) return true;
			if (!(v instanceof SemanticVersion sv)) {
				return op == Op.EQ && !ref.hasWildcard() && ref.getFriendlyString().equals(v.getFriendlyString());
			}
			if (ref.hasWildcard()) {
				for (int i = 0; i < ref.getVersionComponentCount(); i++) {
					if (sv.getVersionComponent(i) != ref.getVersionComponent(i)) return false;
				}
				return true;
			}
			int c = SemanticVersionImpl.compare(sv, ref);
			return switch (op) {
				case EQ -> c == 0;
				case GE -> c >= 0;
				case LE -> c <= 0;
				case GT -> c > 0;
				case LT -> c < 0;
				case TILDE -> c >= 0 && sv.getVersionComponent(0) == ref.getVersionComponent(0) && sv.getVersionComponent(1) == ref.getVersionComponent(1);
				case CARET -> c >= 0 && sv.getVersionComponent(0) == ref.getVersionComponent(0);
			};
		}
	}

	private final String source;
	private final List<Term> terms;

	private VersionPredicateImpl(String source, List<Term> terms) {
		this.source = source;
		this.terms = terms;
	}

	public static VersionPredicateImpl parse(String predicate) throws VersionParsingException {
		if (predicate == null || predicate.trim().isEmpty()) throw new VersionParsingException("Empty version predicate");
		List<Term> terms = new ArrayList<>();
		// Splits on single spaces, so a doubled space gives an empty term that throws in
		// parseTerm; Fabric loader trims each piece and skips empty ones.
		for (String t : predicate.trim().split(" ", -1)) terms.add(parseTerm(t, predicate));
		return new VersionPredicateImpl(predicate, List.copyOf(terms));
	}

	private static Term parseTerm(String t, String whole) throws VersionParsingException {
		if (t.isEmpty()) throw new VersionParsingException("Empty term in version predicate '" + whole + "'");
		if (t.equals("*")) return new Term(null, null);
		Op op = Op.EQ;
		String version = t;
		for (Op o : Op.values()) {
			if (t.startsWith(o.symbol)) {
				op = o;
				version = t.substring(o.symbol.length());
				break;
			}
		}
		if (version.isEmpty()) throw new VersionParsingException("Missing version after '" + op.symbol + "' in '" + whole + "'");
		SemanticVersionImpl ref;
		try {
			ref = SemanticVersionImpl.parse(version, true);
		} catch (VersionParsingException e) {
			throw new VersionParsingException("Invalid version predicate '" + whole + "': " + e.getMessage(), e);
		}
		if (ref.hasWildcard() && op != Op.EQ) {
			throw new VersionParsingException("Wildcard versions take '=' or no operator, in '" + whole + "'");
		}
		return new Term(op, ref);
	}

	@Override
	public boolean test(Version version) {
		for (Term term : terms) if (!term.test(version)) return false;
		return true;
	}

	@Override
	public String toString() { return source; }
}
