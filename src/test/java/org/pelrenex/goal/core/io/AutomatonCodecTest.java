/*
 * Builds a two-state automaton whose acceptance is a Hanoi condition over numbered state sets.
 * FSACodec writes it into a byte buffer and decodes it from the same bytes. The decoded condition
 * must equal the original expression. The decoded automaton must accept the words with finitely
 * many a or finitely many b.
 */
package org.pelrenex.goal.core.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.AcceptanceAtom;
import org.pelrenex.goal.core.aut.AcceptanceType;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.HanoiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputTester;
import org.pelrenex.goal.core.logic.bool.BoolExp;

/**
 * The acceptance condition of a Hanoi acceptance is written as HOA text and read back.
 */
public class AutomatonCodecTest {

	/**
	 * Wraps one acceptance atom as a Boolean expression; neg set to true stands for the complement
	 * of set id, written !id.
	 */
	private static BoolExp<AcceptanceAtom> atom(AcceptanceType type, int id, boolean neg) {
		return BoolExp.atomic(new AcceptanceAtom(type, id, neg));
	}

	@Test
	public void hanoiConditionSurvivesEncodeAndDecode() throws Exception {
		// s0 is reached by a, s1 by b; set 0 = {s0}, set 1 = {s1}.
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "a", "b" });
		State s0 = aut.createState();
		State s1 = aut.createState();
		aut.addInitialState(s0);
		aut.createTransition(s0, s0, "a");
		aut.createTransition(s0, s1, "b");
		aut.createTransition(s1, s0, "a");
		aut.createTransition(s1, s1, "b");
		HanoiAcc acc = new HanoiAcc();
		aut.setAcc(acc);
		acc.addAt(s0, 0);
		acc.addAt(s1, 1);
		// Fin(0) | (Inf(0) & Fin(!0)): finitely many a, or finitely many b.
		BoolExp<AcceptanceAtom> cond = BoolExp.or(atom(AcceptanceType.Finite, 0, false),
				BoolExp.and(atom(AcceptanceType.Infinite, 0, false), atom(AcceptanceType.Finite, 0, true)));
		acc.setCondition(cond);

		FSACodec codec = new FSACodec();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		codec.encode(aut, out);
		FSA back = (FSA) codec.decode(new ByteArrayInputStream(out.toByteArray()));

		assertEquals(cond, ((HanoiAcc) back.getAcc()).getCondition());
		// Tracing the condition, "{a}" stays in s0 and never sees s1, so Inf(0) & Fin(!0) holds;
		// "a {b}" sees s0 only at the start, so Fin(0) holds.
		for (String word : new String[] { "{a}", "{b}", "b {a}", "a {b}" }) {
			assertTrue(InputTester.isAccepted(back, word).isAccepted(), word);
		}
		// Alternating a and b visits both states infinitely often, so every disjunct fails.
		assertFalse(InputTester.isAccepted(back, "{a b}").isAccepted());
		assertFalse(InputTester.isAccepted(back, "b b {b a}").isAccepted());
	}
}
