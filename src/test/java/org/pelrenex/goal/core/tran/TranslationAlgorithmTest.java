/*
 * Translates G (p -> F q) with the translation algorithm the preferences select. It checks on
 * single lasso words that the result is an NBW accepting only the words where every p is answered.
 */
package org.pelrenex.goal.core.tran;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.pelrenex.goal.core.tran.Words.P;
import static org.pelrenex.goal.core.tran.Words.Q;
import static org.pelrenex.goal.core.tran.Words.accepts;
import static org.pelrenex.goal.core.tran.Words.lasso;
import static org.pelrenex.goal.core.tran.Words.prefix;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;

public class TranslationAlgorithmTest {

	@Test
	public void defaultTranslationAcceptsExactlyTheWordsOfTheFormula() throws Exception {
		// [] (p --> <> q): every p is answered by a q, now or later.
		FSA nbw = Preference.getTranslationAlgorithm().getLTL2NBWTranslator()
				.translate(new LTLAlways(new LTLImplication(P, new LTLSometime(Q))));

		assertTrue(OmegaUtil.isNBW(nbw));
		assertTrue(accepts(nbw, lasso(prefix(), "p ~q", "~p q")));
		// p never holds, so the formula holds vacuously.
		assertTrue(accepts(nbw, lasso(prefix(), "~p ~q")));
		assertTrue(accepts(nbw, lasso(prefix("p q"), "~p ~q")));
		// p holds at the first position and q never follows, so that p is unanswered.
		assertFalse(accepts(nbw, lasso(prefix("p ~q"), "~p ~q")));
		assertFalse(accepts(nbw, lasso(prefix(), "p ~q")));
	}

}
