/*
 * Disjunction node, printed as "\/" with the loosest precedence 3. evaluate simplifies with FALSE
 * as identity and TRUE as absorbing. pushNegation switches to PLAnd with each child negated.
 */
package org.pelrenex.goal.core.logic.propositional;

import java.util.Map;

import org.pelrenex.goal.core.logic.Proposition;

public class PLOr extends PLBinary {

	private static final long serialVersionUID = -3580234689924570214L;

	public PLOr(PL l, PL r) {
		super(l, r, "\\/");
	}

	@Override
	public int getPrecedence() {
		return 3;
	}

	@Override
	public PL pushNegation() {
		return new PLAnd(left.pushNegation(), right.pushNegation());
	}

	@Override
	public PL evaluate(Map<Proposition, Boolean> m) {
		PL l = left.evaluate(m);
		PL r = right.evaluate(m);
		// FALSE is checked first, so FALSE \/ TRUE returns r, which is TRUE, as required.
		if (l.equals(FALSE)) {
			return r;
		}
		if (r.equals(FALSE)) {
			return l;
		}
		if (l.equals(TRUE) || r.equals(TRUE)) {
			return TRUE;
		}
		return new PLOr(l, r);
	}

	@Override
	public PLBinary newInstance(PL l, PL r) {
		return new PLOr(l, r);
	}

	@Override
	public PLOr clone() {
		// Shallow clone: the children are shared, not copied.
		return new PLOr(getLeftSubFormula(), getRightSubFormula());
	}

}
