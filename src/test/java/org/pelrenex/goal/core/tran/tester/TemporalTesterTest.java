/*
 * Checks the Büchi automaton built by the temporal-tester translator on two formulas. The first
 * uses the past operator once, so acceptance depends on a q at or before a later p. The second is
 * a negated release, which must reject a word that keeps q true forever without p.
 */
package org.pelrenex.goal.core.tran.tester;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.pelrenex.goal.core.tran.Words.P;
import static org.pelrenex.goal.core.tran.Words.Q;
import static org.pelrenex.goal.core.tran.Words.accepts;
import static org.pelrenex.goal.core.tran.Words.lasso;
import static org.pelrenex.goal.core.tran.Words.prefix;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;

public class TemporalTesterTest {

	@Test
	public void onceReadsTheEarlierPositions() throws Exception {
		// <> (p /\ <-> q): some p at or after a q.
		FSA aut = new TemporalTesterTranslators.LTL2NBW().translate(
				new LTLSometime(new LTLAnd(P, new LTLOnce(Q))));

		// q holds in the first letter and p in the third, so this p follows an earlier q.
		assertTrue(accepts(aut, lasso(prefix("~p q", "~p ~q", "p ~q"), "~p ~q")));
		// p and q in the same letter count, since once includes the current position.
		assertTrue(accepts(aut, lasso(prefix("p q"), "~p ~q")));
		// The only p comes before any q, and the loop repeats q without p.
		assertFalse(accepts(aut, lasso(prefix("p ~q"), "~p q")));
	}

	@Test
	public void negatedReleaseCannotPostponeForever() throws Exception {
		// ~(p R q) fails on (~p q)^omega, where q holds forever.
		FSA aut = new TemporalTesterTranslators.LTL2NBW().translate(new LTLNegation(new LTLRelease(P, Q)));

		// With p never true, p R q needs q forever, which this loop gives, so its negation
		// rejects.
		assertFalse(accepts(aut, lasso(prefix(), "~p q")));
		// q fails in the loop before any p, which breaks p R q, so its negation accepts.
		assertTrue(accepts(aut, lasso(prefix("~p q"), "~p ~q")));
	}

}
