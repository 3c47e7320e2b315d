/*
 * Leaf formula holding one proposition, with the tightest precedence 0, so a parent never brackets
 * it. The TRUE and FALSE propositions are not counted as free variables. evaluate replaces the
 * proposition by TRUE or FALSE when the map assigns it, and otherwise returns this atom unchanged.
 */
package org.pelrenex.goal.core.logic.propositional;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;

public class PLAtomic extends PL {

	private static final long serialVersionUID = -522868518746414255L;

	private Proposition prop;

	public PLAtomic(Proposition p) {
		this.prop = p;
	}

	public Proposition getProposition() {
		return prop;
	}

	@Override
	public int getPrecedence() {
		return 0;
	}

	@Override
	public Set<Proposition> getFreeVariables() {
		Set<Proposition> props = new HashSet<Proposition>();
		if (!prop.equals(Proposition.FALSE) && !prop.equals(Proposition.TRUE)) {
			props.add(prop);
		}
		return props;
	}

	@Override
	public PL pushNegation() {
		// Wrapping the atom in a negation is already negation normal form.
		return new PLNegation(this);
	}

	@Override
	public PL getNegationNormalForm() {
		return this;
	}

	@Override
	public PL evaluate(Map<Proposition, Boolean> m) {
		// An unassigned proposition stays symbolic, which is what allows partial evaluation.
		if (!m.containsKey(prop)) {
			return this;
		}
		return m.get(prop) ? TRUE : FALSE;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PLAtomic) {
			PLAtomic f = (PLAtomic) obj;
			// Equality depends only on the proposition, matching the toString-based hash inherited
			// from PL.
			return f.getProposition().equals(prop);
		}
		return false;
	}

	@Override
	public PLAtomic clone() {
		return new PLAtomic(prop);
	}

	@Override
	public String toString() {
		return prop.toString();
	}
}
