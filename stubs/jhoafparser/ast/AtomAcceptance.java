/*
 * Stand-in for jhoafparser.ast.AtomAcceptance of the HOA format parser library, which no package
 * registry serves: an atom Fin(i), Fin(!i), Inf(i) or Inf(!i) of an HOA acceptance condition.
 */
package jhoafparser.ast;

public class AtomAcceptance implements Atom {

	public enum Type {
		TEMPORAL_FIN, TEMPORAL_INF
	}

	private final Type type;
	private final int acceptanceSet;
	private final boolean negated;

	public AtomAcceptance(Type type, int acceptanceSet, boolean negated) {
		this.type = type;
		this.acceptanceSet = acceptanceSet;
		this.negated = negated;
	}

	public Type getType() {
		return type;
	}

	public int getAcceptanceSet() {
		return acceptanceSet;
	}

	public boolean isNegated() {
		return negated;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AtomAcceptance)) {
			return false;
		}
		AtomAcceptance a = (AtomAcceptance) obj;
		return type == a.type && acceptanceSet == a.acceptanceSet && negated == a.negated;
	}

	@Override
	public int hashCode() {
		return (type.ordinal() * 31 + acceptanceSet) * 2 + (negated ? 1 : 0);
	}

	/** HOA syntax, e.g. "Inf(0)" or "Fin(!2)". */
	@Override
	public String toString() {
		return (type == Type.TEMPORAL_FIN ? "Fin(" : "Inf(") + (negated ? "!" : "") + acceptanceSet + ")";
	}
}
