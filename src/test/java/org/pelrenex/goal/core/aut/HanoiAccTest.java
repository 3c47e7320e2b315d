package org.pelrenex.goal.core.aut;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputTester;
import org.pelrenex.goal.core.logic.bool.BoolExp;

/**
 * Words accepted under a condition over acceptance sets, through the library's input tester.
 */
public class HanoiAccTest {

	/**
	 * A deterministic automaton over {a, b}: b moves between s0 and s1, a stays. Set 0 holds s1
	 * and set 1 holds s0.
	 */
	private static FSA automaton(BoolExp<AcceptanceAtom> condition) {
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "a", "b" });
		State s0 = aut.createState();
		State s1 = aut.createState();
		aut.addInitialState(s0);
		aut.createTransition(s0, s0, "a");
		aut.createTransition(s0, s1, "b");
		aut.createTransition(s1, s1, "a");
		aut.createTransition(s1, s0, "b");
		HanoiAcc acc = new HanoiAcc();
		aut.setAcc(acc);
		// After an even count of b the run is in s0, and after an odd count it is in s1.
		acc.addAt(s1, 0);
		acc.addAt(s0, 1);
		acc.setCondition(condition);
		return aut;
	}

	private static BoolExp<AcceptanceAtom> atom(AcceptanceType type, int id, boolean neg) {
		return BoolExp.atomic(new AcceptanceAtom(type, id, neg));
	}

	@Test
	public void infAndFinAcceptOnlyRunsThatSettleInTheInfSet() {
		FSA aut = automaton(BoolExp.and(atom(AcceptanceType.Infinite, 0, false),
				atom(AcceptanceType.Finite, 1, false)));
		// b {a} reads b, then a forever, so the run settles in s1 and both Inf(0) and Fin(1) hold.
		// {a} never leaves s0, and {b} keeps returning to s0.
		assertTrue(InputTester.isAccepted(aut, "b {a}").isAccepted());
		assertFalse(InputTester.isAccepted(aut, "{a}").isAccepted());
		assertFalse(InputTester.isAccepted(aut, "{b}").isAccepted());
	}

	@Test
	public void negatedAtomSpeaksOfTheComplementOfTheSet() {
		// Fin(!0): the states outside set 0 are visited finitely often.
		FSA aut = automaton(atom(AcceptanceType.Finite, 0, true));
		// The complement of set 0 is {s0}. b {a} leaves s0 for good, while {b} keeps revisiting
		// it.
		assertTrue(InputTester.isAccepted(aut, "b {a}").isAccepted());
		assertFalse(InputTester.isAccepted(aut, "{b}").isAccepted());
		// Inf(!0) | Inf(1) holds once s0 recurs.
		aut = automaton(BoolExp.or(atom(AcceptanceType.Infinite, 0, true),
				atom(AcceptanceType.Infinite, 1, false)));
		// Both atoms name s0 here, so a word is accepted exactly when s0 recurs.
		assertTrue(InputTester.isAccepted(aut, "{b}").isAccepted());
		assertFalse(InputTester.isAccepted(aut, "b {a}").isAccepted());
	}

}
