package org.pelrenex.goal.core.aut;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.fsa.Equivalence;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.bool.BoolExp;

/**
 * Conversions into a kind of automaton keep the language, checked by the library's equivalence
 * against hand-built Büchi automata over {a, b}.
 */
public class AutomatonTypeTest {

	/**
	 * Two states, sa entered by a and sb entered by b, both initial.
	 */
	private static FSA letters(Acc<?> acc) {
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "a", "b" });
		State sa = aut.createState();
		State sb = aut.createState();
		aut.addInitialState(sa);
		aut.addInitialState(sb);
		// From either state, a leads to sa and b leads to sb, so the state always names the last
		// letter read.
		for (State s : new State[] { sa, sb }) {
			aut.createTransition(s, sa, "a");
			aut.createTransition(s, sb, "b");
		}
		aut.setAcc(acc);
		return aut;
	}

	/**
	 * GF a & GF b: p0 waits for an a, p1 for a b, and p2 is reached on the b that ends a round.
	 */
	private static FSA infinitelyOftenAAndB() {
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "a", "b" });
		State p0 = aut.createState();
		State p1 = aut.createState();
		State p2 = aut.createState();
		aut.addInitialState(p0);
		aut.createTransition(p0, p0, "b");
		// Only an a leaves p0, and only a b then reaches p2, so each visit to p2 needs both
		// letters. For example, (ab)^ω visits p2 every second step.
		aut.createTransition(p0, p1, "a");
		aut.createTransition(p1, p1, "a");
		aut.createTransition(p1, p2, "b");
		aut.createTransition(p2, p1, "a");
		aut.createTransition(p2, p0, "b");
		BuchiAcc acc = new BuchiAcc();
		aut.setAcc(acc);
		acc.add(p2);
		return aut;
	}

	/**
	 * FG a: guess the point after which only a is read.
	 */
	private static FSA finallyAlwaysA() {
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "a", "b" });
		State q0 = aut.createState();
		State q1 = aut.createState();
		aut.addInitialState(q0);
		aut.createTransition(q0, q0, "a");
		aut.createTransition(q0, q0, "b");
		// On a, q0 may stay or guess q1. q1 has no b move, so a b after the guess ends that run.
		aut.createTransition(q0, q1, "a");
		aut.createTransition(q1, q1, "a");
		BuchiAcc acc = new BuchiAcc();
		aut.setAcc(acc);
		acc.add(q1);
		return aut;
	}

	private static boolean equivalent(Automaton aut1, Automaton aut2) {
		return new Equivalence().isEquivalent(aut1, aut2).isEquivalent();
	}

	@Test
	public void generalizedBuchiToNBWKeepsTheLanguage() {
		GeneralizedBuchiAcc acc = new GeneralizedBuchiAcc();
		FSA ngbw = letters(acc);
		// getStates is read in creation order here: [0] is sa and [1] is sb. With both sets
		// recurring, a and b both recur, which is GF a & GF b.
		acc.add(StateSet.create(ngbw.getStates()[0]));
		acc.add(StateSet.create(ngbw.getStates()[1]));

		Automaton nbw = AutomatonType.NBW.convert(ngbw);
		assertTrue(OmegaUtil.isNBW(nbw));
		assertTrue(equivalent(nbw, infinitelyOftenAAndB()));
		// (ab)^ω separates the two languages: it is in GF a & GF b but not in FG a.
		assertFalse(equivalent(nbw, finallyAlwaysA()));
	}

	@Test
	public void parityToNBWAndToDMW() {
		// Min-even parity: sb has 1 and sa has 2, so a run is accepted when b stops.
		ParityAcc acc = new ParityAcc();
		FSA dpw = letters(acc);
		acc.setParity(dpw.getStates()[0], 2);
		acc.setParity(dpw.getStates()[1], 1);
		// With sa as the only initial state and one move per letter, the automaton is
		// deterministic.
		dpw.removeInitialState(dpw.getStates()[1]);

		Automaton nbw = AutomatonType.NBW.convert(dpw);
		assertTrue(OmegaUtil.isNBW(nbw));
		assertTrue(equivalent(nbw, finallyAlwaysA()));

		// A deterministic automaton keeps its transitions when it gets the Muller condition.
		Automaton dmw = AutomatonType.DMW.convert(dpw);
		assertTrue(OmegaUtil.isDMW(dmw));
		assertTrue(equivalent(dmw, finallyAlwaysA()));
	}

	@Test
	public void labelsOnStatesKeepTheLanguage() {
		FSA nbw = infinitelyOftenAAndB();
		Automaton los = AutomatonType.LOSNBW.convert(nbw);
		assertTrue(OmegaUtil.isLOSNBW(los));
		// The equivalence check turns the automaton back into one with labels on transitions.
		assertTrue(equivalent(los, nbw));
		assertFalse(equivalent(los, finallyAlwaysA()));
	}

	@Test
	public void hanoiConditionOnStatesToNBW() {
		// Inf(0) & Inf(1) with set 0 = {sa} and set 1 = {sb}.
		HanoiAcc acc = new HanoiAcc();
		FSA hoa = letters(acc);
		acc.addAt(hoa.getStates()[0], 0);
		acc.addAt(hoa.getStates()[1], 1);
		acc.setCondition(BoolExp.and(
				BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Infinite, 0, false)),
				BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Infinite, 1, false))));

		Automaton nbw = AutomatonType.NBW.convert(hoa);
		assertTrue(OmegaUtil.isNBW(nbw));
		// With sets {sa} and {sb} both recurring, a and b both recur, which is the language of
		// infinitelyOftenAAndB.
		assertTrue(equivalent(nbw, infinitelyOftenAAndB()));
	}

	@Test
	public void finiteWordAutomatonIsNotConverted() {
		ClassicAcc acc = new ClassicAcc();
		FSA nfw = letters(acc);
		acc.add(nfw.getStates()[0]);
		// A classic acceptance condition is on finite words, and NBW conversion refuses it.
		assertThrows(IllegalArgumentException.class, () -> AutomatonType.NBW.convert(nfw));
	}
}
