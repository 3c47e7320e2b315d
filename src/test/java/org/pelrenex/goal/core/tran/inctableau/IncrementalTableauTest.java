/*
 * Translates small LTL formulas to automata with the incremental-tableau LTL2NBW translator. Each
 * result is checked against lasso words, a prefix followed by a looped part. Each test pairs
 * accepted and rejected words that separate the meaning of release, previous, before-false and a
 * suffix-simplified NGBW.
 */
package org.pelrenex.goal.core.tran.inctableau;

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
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;

public class IncrementalTableauTest {

	@Test
	public void releaseIsKeptAfterItsRewriting() throws Exception {
		// p R q: q holds up to and including the first p, or forever.
		FSA aut = new IncTableauTranslators.LTL2NBW().translate(new LTLRelease(P, Q));

		assertTrue(accepts(aut, lasso(prefix(), "~p q")));
		// q holds through the first p in the second letter, so the later ~q loop is allowed.
		assertTrue(accepts(aut, lasso(prefix("~p q", "p q"), "~p ~q")));
		// p first arrives with ~q, so q fails where it is still owed.
		assertFalse(accepts(aut, lasso(prefix("~p q", "p ~q"), "~p ~q")));
		// p never holds, so q is owed forever and the ~q loop breaks it.
		assertFalse(accepts(aut, lasso(prefix("~p q"), "~p ~q")));
	}

	@Test
	public void previousIsCheckedAlongTheEdges() throws Exception {
		// [] (q --> (-) p)
		FSA aut = new IncTableauTranslators.LTL2NBW().translate(
				new LTLAlways(new LTLImplication(Q, new LTLPrevious(P))));

		// In the loop every q follows a p, and the first position has ~q, so no earlier letter is
		// needed.
		assertTrue(accepts(aut, lasso(prefix(), "p ~q", "~p q")));
		// q holds at the very first position, where there is no previous letter.
		assertFalse(accepts(aut, lasso(prefix("p q"), "~p ~q")));
		// In the loop, each ~p q letter follows another ~p q letter, so q comes right after ~p.
		assertFalse(accepts(aut, lasso(prefix("p ~q", "~p q"), "~p q")));
	}

	@Test
	public void beforeFalseHoldsOnlyAtTheFirstPosition() throws Exception {
		LTL first = new LTLBefore(LTL.FALSE);

		// At position zero there is no earlier position, so before-false holds.
		assertTrue(accepts(new IncTableauTranslators.LTL2NBW().translate(first), lasso(prefix(), "~p ~q")));
		// Under next the same formula is checked at position one, where it fails.
		assertFalse(accepts(new IncTableauTranslators.LTL2NBW().translate(new LTLNext(first)),
				lasso(prefix(), "~p ~q")));
	}

	@Test
	public void simplifyingTheNGBWKeepsTheLanguage() throws Exception {
		// [] <> p /\ [] <> q holds on a word where p and q alternate and never hold together.
		Translator<LTL, FSA> tran = new IncTableauTranslators.LTL2NBW();
		tran.getOptions().setProperty(TranslationConstants.SimplifyNGBWSuffix, true);
		FSA aut = tran.translate(new LTLAnd(new LTLAlways(new LTLSometime(P)), new LTLAlways(new LTLSometime(Q))));

		assertTrue(accepts(aut, lasso(prefix(), "p ~q", "~p q")));
		// The loop never has q, so [] <> q fails.
		assertFalse(accepts(aut, lasso(prefix("p q"), "p ~q")));
	}

}
