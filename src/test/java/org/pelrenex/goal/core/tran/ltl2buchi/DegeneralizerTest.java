/*
 * Checks that Degeneralizer turns the two-set generalized automaton translated from []<>p /\ []<>q
 * into a Büchi automaton that still needs both p and q to recur, using lasso words whose loops
 * repeat p and q or only one of them.
 */
package org.pelrenex.goal.core.tran.ltl2buchi;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.pelrenex.goal.core.tran.Words.P;
import static org.pelrenex.goal.core.tran.Words.Q;
import static org.pelrenex.goal.core.tran.Words.accepts;
import static org.pelrenex.goal.core.tran.Words.lasso;
import static org.pelrenex.goal.core.tran.Words.prefix;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;

public class DegeneralizerTest {

	@Test
	public void everyAcceptanceSetMustRecurInTheResult() throws Exception {
		// [] <> p /\ [] <> q gives an NTGBW with two acceptance sets.
		FSA ntgbw = new ExtendedLTL2BuchiTranslators.LTL2NTGBW().translate(new LTLAnd(
				new LTLAlways(new LTLSometime(P)), new LTLAlways(new LTLSometime(Q))));
		FSA nbw = new Degeneralizer(ntgbw).degeneralize();

		assertTrue(OmegaUtil.isNBW(nbw));
		// The loop alternates a p-only letter with a q-only letter, so both recur although they
		// never hold together.
		assertTrue(accepts(nbw, lasso(prefix(), "p ~q", "~p q")));
		assertTrue(accepts(nbw, lasso(prefix("~p ~q"), "p q")));
		// q occurs only in the prefix and the loop repeats p alone, so []<>q fails and the word
		// must be rejected.
		assertFalse(accepts(nbw, lasso(prefix("~p q"), "p ~q")));
		assertFalse(accepts(nbw, lasso(prefix("p ~q"), "~p q")));
	}

}
