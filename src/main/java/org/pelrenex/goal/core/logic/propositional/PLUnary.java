/*
 * Base for one-operand formulas, holding the subformula and its printed operator. Free variables
 * come from the subformula, and equality requires the same concrete class and an equal subformula.
 */
package org.pelrenex.goal.core.logic.propositional;

import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;

public abstract class PLUnary extends PL {

	private static final long serialVersionUID = -2021216477553240304L;

	protected PL sub;
	protected String op_string;

	public PLUnary(PL f, String ops) {
		this.sub = f;
		this.op_string = ops;
	}

	public PL getSubFormula() {
		return sub;
	}

	@Override
	public Set<Proposition> getFreeVariables() {
		return sub.getFreeVariables();
	}

	public abstract PLUnary newInstance(PL f);

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PLUnary) {
			PLUnary f = (PLUnary) obj;
			if (f.getClass().equals(this.getClass())
					&& f.getSubFormula().equals(sub)) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public String toString() {
		// A subformula of equal or looser precedence is bracketed, so ~ over a \/ b prints "~ (a
		// \/ b)" and ~ over an atom p prints "~ p". A double negation prints "~ (~ p)" because the
		// two precedences are equal.
		if (getPrecedence() <= sub.getPrecedence()) {
			return op_string + " (" + sub.toString() + ")";
		} else {
			return op_string + " " + sub.toString();
		}
	}
}
