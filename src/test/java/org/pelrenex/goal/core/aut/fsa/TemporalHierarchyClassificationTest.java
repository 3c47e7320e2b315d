/*
 * Builds small Büchi automata over {a, b}, each for a known temporal formula, and checks which
 * TemporalHierarchy classes contain them. Every builder first calls states. That call replaces the
 * shared fields aut and acc with a fresh automaton whose state 0 is initial. The builder then adds
 * transitions and accepting states through those fields and returns aut. So a builder must call
 * states before it touches the fields, and each call yields a new automaton that later builds
 * leave intact.
 */
package org.pelrenex.goal.core.aut.fsa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;

/**
 * The classes of the temporal hierarchy of small Büchi automata over the letters {a, b}.
 */
public class TemporalHierarchyClassificationTest {

	private FSA aut;
	private BuchiAcc acc;

	private State[] states(int n) {
		aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "a", "b" });
		acc = new BuchiAcc();
		aut.setAcc(acc);
		State[] s = new State[n];
		for (int i = 0; i < n; i++) {
			s[i] = aut.createState();
		}
		aut.addInitialState(s[0]);
		return s;
	}

	/** G a */
	private FSA alwaysA() {
		State[] s = states(1);
		// No transition reads b, so any word containing a b has no run, and the single accepting
		// state yields exactly a^omega.
		aut.createTransition(s[0], s[0], "a");
		acc.add(s[0]);
		return aut;
	}

	/** F a */
	private FSA eventuallyA() {
		State[] s = states(2);
		aut.createTransition(s[0], s[0], "b");
		aut.createTransition(s[0], s[1], "a");
		aut.createTransition(s[1], s[1], "a");
		aut.createTransition(s[1], s[1], "b");
		acc.add(s[1]);
		return aut;
	}

	/** GF a: s1 is entered by a. */
	private FSA infinitelyOftenA() {
		State[] s = states(2);
		for (State t : s) {
			// Every state goes to s1 on a and to s0 on b, so the automaton is deterministic and
			// enters the accepting s1 once per a.
			aut.createTransition(t, s[1], "a");
			aut.createTransition(t, s[0], "b");
		}
		acc.add(s[1]);
		return aut;
	}

	/** FG a */
	private FSA finallyAlwaysA() {
		State[] s = states(2);
		aut.createTransition(s[0], s[0], "a");
		aut.createTransition(s[0], s[0], "b");
		// On an a, s0 guesses that the a's now continue for good; s1 has no b transition, so a
		// later b kills that run.
		aut.createTransition(s[0], s[1], "a");
		aut.createTransition(s[1], s[1], "a");
		acc.add(s[1]);
		return aut;
	}

	/** G a | F (b & X b): a safety part and a guarantee part, each from its own initial state. */
	private FSA alwaysAOrTwoBs() {
		State[] s = states(4);
		// A second initial state: s3 runs the G a part alone, while s0 through s2 wait for two b's
		// in a row, since s1 has only a b transition.
		aut.addInitialState(s[3]);
		aut.createTransition(s[0], s[0], "a");
		aut.createTransition(s[0], s[0], "b");
		aut.createTransition(s[0], s[1], "b");
		aut.createTransition(s[1], s[2], "b");
		aut.createTransition(s[2], s[2], "a");
		aut.createTransition(s[2], s[2], "b");
		aut.createTransition(s[3], s[3], "a");
		acc.add(s[2]);
		acc.add(s[3]);
		return aut;
	}

	@Test
	public void safetyAndGuarantee() {
		assertTrue(TemporalHierarchy.SAFETY.contains(alwaysA()));
		assertFalse(TemporalHierarchy.GUARANTEE.contains(alwaysA()));
		assertTrue(TemporalHierarchy.GUARANTEE.contains(eventuallyA()));
		assertFalse(TemporalHierarchy.SAFETY.contains(eventuallyA()));
	}

	@Test
	public void recurrenceAndPersistence() {
		assertTrue(TemporalHierarchy.RECURRENCE.contains(infinitelyOftenA()));
		assertFalse(TemporalHierarchy.PERSISTENCE.contains(infinitelyOftenA()));
		assertTrue(TemporalHierarchy.PERSISTENCE.contains(finallyAlwaysA()));
		assertFalse(TemporalHierarchy.RECURRENCE.contains(finallyAlwaysA()));
	}

	@Test
	public void obligationWithoutSafetyOrGuarantee() {
		assertTrue(TemporalHierarchy.OBLIGATION.contains(alwaysAOrTwoBs()));
		assertFalse(TemporalHierarchy.SAFETY.contains(alwaysAOrTwoBs()));
		assertFalse(TemporalHierarchy.GUARANTEE.contains(alwaysAOrTwoBs()));
		assertFalse(TemporalHierarchy.OBLIGATION.contains(infinitelyOftenA()));
	}
}
