/*
 * Checks LTLBDD.syntacticallyImplies on sets of formulas against the one-step expansions of until,
 * release, since and a negated until. A set implies a temporal formula when it matches one branch
 * of that expansion.
 */
package org.pelrenex.goal.core.logic.ltl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.logic.Proposition;

class LTLBDDTest {

	private static final LTL p = new LTLAtomic(new Proposition("p"));
	private static final LTL q = new LTLAtomic(new Proposition("q"));

	@Test
	void untilIsImpliedByItsOneStepExpansion() {
		LTL u = new LTLUntil(p, q);
		// p U q expands to q or (p and X(p U q)): the first set matches the second branch, {q}
		// matches the first, and {p} matches neither.
		assertTrue(LTLBDD.syntacticallyImplies(new LTLSet(p, new LTLNext(u)), u));
		assertTrue(LTLBDD.syntacticallyImplies(new LTLSet(q), u));
		assertFalse(LTLBDD.syntacticallyImplies(new LTLSet(p), u));
	}

	@Test
	void releaseNeedsItsRightOperandNow() {
		LTL rl = new LTLRelease(p, q);
		assertTrue(LTLBDD.syntacticallyImplies(new LTLSet(p, q), rl));
		assertFalse(LTLBDD.syntacticallyImplies(new LTLSet(q), rl));
		assertTrue(LTLBDD.syntacticallyImplies(new LTLSet(rl), new LTLSet(q, new LTLOr(p, new LTLNext(rl)))));
	}

	@Test
	void pastOperatorsLookBackThroughPreviousAndBefore() {
		LTL s = new LTLSince(p, q), b = new LTLBackto(p, q);
		// Since looks back through the strong previous only; with the weak before, p S q is not
		// implied, while p B q is.
		assertTrue(LTLBDD.syntacticallyImplies(new LTLSet(p, new LTLPrevious(s)), s));
		assertFalse(LTLBDD.syntacticallyImplies(new LTLSet(p, new LTLBefore(s)), s));
		assertTrue(LTLBDD.syntacticallyImplies(new LTLSet(p, new LTLBefore(b)), b));
	}

	@Test
	void negationOfACompoundFormulaIsTheNegatedExpansion() {
		LTL nu = new LTLNegation(new LTLUntil(p, q));
		assertTrue(LTLBDD.syntacticallyImplies(new LTLSet(nu), new LTLNegation(q)));
		assertFalse(LTLBDD.syntacticallyImplies(new LTLSet(nu), new LTLNegation(p)));
	}
}
