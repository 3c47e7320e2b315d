package org.pelrenex.goal.core.aut.fsa;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;

/**
 * The NBW of a parity automaton with two even parities accepts the same words, with and without
 * the reductions.
 */
public class NPW2NBWTest {

	private static final String[] LETTERS = { "a", "b", "c" };

	private static FSA automaton() {
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.expandAlphabet(LETTERS);
		return aut;
	}

	/**
	 * One state per letter, entered by that letter; c has parity 0, a has 1 and b has 2, so a run
	 * is accepted when c recurs, or when from some point on only b is read: GF c | FG b.
	 */
	private static FSA npw() {
		FSA aut = automaton();
		State[] s = new State[LETTERS.length];
		for (int i = 0; i < s.length; i++) {
			s[i] = aut.createState();
		}
		aut.addInitialState(s[0]);
		for (State from : s) {
			for (int i = 0; i < s.length; i++) {
				// Every state moves to s[i] on LETTERS[i], so the state always names the last
				// letter read and the parities follow the letters.
				aut.createTransition(from, s[i], LETTERS[i]);
			}
		}
		ParityAcc acc = new ParityAcc();
		aut.setAcc(acc);
		acc.setParity(s[2], 0);
		acc.setParity(s[0], 1);
		acc.setParity(s[1], 2);
		return aut;
	}

	/**
	 * GF c from g0, and FG b from h0.
	 */
	private static FSA expected() {
		FSA aut = automaton();
		State g0 = aut.createState();
		State g1 = aut.createState();
		State h0 = aut.createState();
		State h1 = aut.createState();
		aut.addInitialState(g0);
		aut.addInitialState(h0);
		// g1 is entered only by c and is accepting, so the g states accept GF c.
		for (State g : new State[] { g0, g1 }) {
			aut.createTransition(g, g0, "a");
			aut.createTransition(g, g0, "b");
			aut.createTransition(g, g1, "c");
		}
		for (String l : LETTERS) {
			aut.createTransition(h0, h0, l);
		}
		// h0 reads anything and guesses on a b that only b remains. h1 has only a b move, so a
		// later a or c ends that run.
		aut.createTransition(h0, h1, "b");
		aut.createTransition(h1, h1, "b");
		BuchiAcc acc = new BuchiAcc();
		aut.setAcc(acc);
		acc.add(g1);
		acc.add(h1);
		return aut;
	}

	@Test
	public void sameLanguageWithAndWithoutReductions() {
		for (boolean reduce : new boolean[] { true, false }) {
			Properties options = new Properties();
			// All three reductions are switched on together in one run and off together in the
			// other.
			options.setProperty(NPW2NBW.O_MERGE_EQUIVALENT_STATES, reduce);
			options.setProperty(NPW2NBW.O_REDUCE_TRANSITIONS, reduce);
			options.setProperty(NPW2NBW.O_REDUCE_STATES, reduce);
			FSA nbw = new NPW2NBW(options).convert(npw());
			assertTrue(OmegaUtil.isNBW(nbw));
			assertTrue(new Equivalence().isEquivalent(nbw, expected()).isEquivalent());
		}
	}
}
