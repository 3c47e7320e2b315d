package org.pelrenex.goal.core.aut.fsa;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;

/**
 * A deterministic Muller automaton turned into a deterministic Streett automaton through the
 * complement: the language stays the same.
 */
public class DMW2DSWTest {

	@Test
	public void aUniversalAutomatonStaysUniversal() throws Exception {
		// One accepting state that loops on both letters. The complement is empty, so its Rabin
		// automaton loses every state as dead.
		FSA dmw = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		dmw.expandAlphabet(new String[] { "a", "b" });
		State q = dmw.createState();
		dmw.addInitialState(q);
		dmw.createTransition(q, q, "a");
		dmw.createTransition(q, q, "b");
		MullerAcc acc = new MullerAcc();
		dmw.setAcc(acc);
		// The only run stays in q, so its infinity set is {q} for every word; the automaton
		// accepts everything.
		acc.add(new StateSet(List.of(q)));

		FSA dsw = new DMW2DSW().convert(dmw);

		// b {a b} is b once, then a b repeated; both words must still be accepted after the
		// conversion.
		assertTrue(InputTester.isAccepted(dsw, "{a}").isAccepted());
		assertTrue(InputTester.isAccepted(dsw, "b {a b}").isAccepted());
	}
}
