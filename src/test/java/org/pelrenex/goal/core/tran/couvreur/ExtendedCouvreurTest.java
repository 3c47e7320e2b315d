/*
 * Translates LTL formulas with past operators using the extended Couvreur translator. Lasso words
 * check that previous and before treat the first position differently, and that since keeps its
 * past under a future operator.
 */
package org.pelrenex.goal.core.tran.couvreur;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.pelrenex.goal.core.tran.Words.P;
import static org.pelrenex.goal.core.tran.Words.Q;
import static org.pelrenex.goal.core.tran.Words.accepts;
import static org.pelrenex.goal.core.tran.Words.lasso;
import static org.pelrenex.goal.core.tran.Words.prefix;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;

public class ExtendedCouvreurTest {

	private static FSA nbw(LTL f) throws Exception {
		return new ExtendedCouvreurTranslators.LTL2NBW().translate(f);
	}

	@Test
	public void previousAsksThePositionBefore() throws Exception {
		// [] (q --> (-) p): every q comes right after a p, so not at the first position.
		FSA aut = nbw(new LTLAlways(new LTLImplication(Q, new LTLPrevious(P))));

		assertTrue(accepts(aut, lasso(prefix(), "p ~q", "~p q")));
		assertTrue(accepts(aut, lasso(prefix("p ~q"), "p q")));
		// q holds at the first position, where no previous position exists.
		assertFalse(accepts(aut, lasso(prefix("p q"), "~p ~q")));
		// The q at the third position follows ~p q, so (-) p fails there.
		assertFalse(accepts(aut, lasso(prefix("p ~q", "~p q"), "~p q")));
	}

	@Test
	public void beforeFalseHoldsOnlyAtTheFirstPosition() throws Exception {
		// Before of false is true only where no earlier position exists, so it marks the first
		// position.
		LTL first = new LTLBefore(LTL.FALSE);

		assertTrue(accepts(nbw(first), lasso(prefix(), "~p ~q")));
		assertFalse(accepts(nbw(new LTLNext(first)), lasso(prefix(), "~p ~q")));
		assertFalse(accepts(nbw(new LTLPrevious(LTL.TRUE)), lasso(prefix(), "p q")));
	}

	@Test
	public void sinceUnderAFutureOperatorKeepsItsPast() throws Exception {
		// <> (p /\ (-) (~p S q)): some p whose previous position has a q at or before it, with no
		// p in between.
		FSA aut = nbw(new LTLSometime(new LTLAnd(P, new LTLPrevious(new LTLSince(new LTLNegation(P), Q)))));

		assertTrue(accepts(aut, lasso(prefix("~p q", "p ~q"), "~p ~q")));
		// p holds at the third position; its previous position has ~p, and q holds one step
		// earlier, so ~p S q holds there.
		assertTrue(accepts(aut, lasso(prefix("~p q", "~p ~q", "p ~q"), "~p ~q")));
		assertTrue(accepts(aut, lasso(prefix("p q", "p ~q"), "~p ~q")));
		assertFalse(accepts(aut, lasso(prefix("p q"), "~p ~q")));
		// The only p is at the second position, and no q comes at or before its previous position.
		assertFalse(accepts(aut, lasso(prefix("~p ~q", "p ~q"), "~p ~q")));
	}

}
