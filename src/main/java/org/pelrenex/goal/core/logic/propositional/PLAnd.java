/*
 * Conjunction node, printed as "/\" with precedence 2. evaluate simplifies with TRUE as identity
 * and FALSE as annihilator. pushNegation applies De Morgan by switching to PLOr with each child
 * negated. clone is shallow, so the children are shared.
 */
package org.pelrenex.goal.core.logic.propositional;

import java.util.Map;

import org.pelrenex.goal.core.logic.Proposition;

public class PLAnd extends PLBinary {

	private static final long serialVersionUID = 7346890190525129349L;

	public PLAnd(PL l, PL r) {
		super(l, r, "/\\");
	}

	@Override
	public int getPrecedence() {
		return 2;
	}

	@Override
	public PL pushNegation() {
		// Yields the negation normal form of ~(l /\ r), that is ~l \/ ~r, with each child negated
		// recursively.
		return new PLOr(left.pushNegation(), right.pushNegation());
	}

	@Override
	public PL evaluate(Map<Proposition, Boolean> m) {
		PL l = left.evaluate(m);
		PL r = right.evaluate(m);

		// When l is TRUE, r is returned as is, even if it is FALSE, which gives the correct FALSE
		// result.
		if (l.equals(TRUE)) {
			return r;
		} else if (r.equals(TRUE)) {
			return l;
		} else if (l.equals(FALSE) || r.equals(FALSE)) {
			return FALSE;
		} else {
			return new PLAnd(l, r);
		}
	}
	
	@Override
	public PLBinary newInstance(PL l, PL r) {
		return new PLAnd(l, r);
	}
	
	@Override
	public PLAnd clone() {
		return new PLAnd(left, right);
	}
}
