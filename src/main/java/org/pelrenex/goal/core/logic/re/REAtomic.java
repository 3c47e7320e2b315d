/*
 * Wraps one proposition as a single-symbol regular expression of length 1. It is never bracketed
 * when printed, because its precedence is 0. Substitution replaces it only when its proposition
 * matches. Equality compares the propositions, while the hash comes from the printed name.
 */
package org.pelrenex.goal.core.logic.re;

import java.util.Map;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.Proposition;

public class REAtomic extends RegularExpression {
	
	private static final long serialVersionUID = 6433982594535803211L;

	private Proposition prop = null; 
	
	public REAtomic(Proposition p) {
		prop = p;
	}
	
	public Proposition getProposition() {
		return prop;
	}
	
	@Override
	public int getLength() {
		return 1;
	}

	@Override
	public int getPrecedence() {
		return 0; // atomic
	}

	@Override
	public RegularExpression substitute(Proposition p, RegularExpression q) {
		// When the propositions match, q itself is returned rather than a copy, so later changes
		// to q show through here.
		return p.equals(prop) ? q : this;
	}

	@Override
	public RegularExpression substitute(Map<Proposition, RegularExpression> subst) {
		// A map without this proposition as a key leaves the atom unchanged.
		return subst.containsKey(prop) ? subst.get(prop) : this;
	}

	@Override
	public boolean hasEmptyString() {
		return false; // non-empty language
	}

	@Override
	public String toJFLAPString() throws UnsupportedException {
		// JFLAP symbols are single characters, so a proposition whose name has two or more
		// characters is rejected.
		if(prop.toString().length() > 1)
			throw new UnsupportedException("The JFLAP regular expression " +
					"cannot accept symbols of length greater than 1.");
		return toString();
	}

	@Override
	public REAtomic clone() {
		return new REAtomic(prop);
	}
	
	@Override
	public String toString() {
		return prop.toString();
	}
	
	@Override
	public int hashCode() {
		return toString().hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof REAtomic) {
			REAtomic e = (REAtomic) obj;
			return prop.equals(e.getProposition());
		}
		return false;
	}
}
