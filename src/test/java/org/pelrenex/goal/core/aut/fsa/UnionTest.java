package org.pelrenex.goal.core.aut.fsa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;

/**
 * The union accepts exactly the words of either automaton, checked by the library's containment
 * and equivalence over the alphabet {a, b}.
 */
public class UnionTest {

	/**
	 * Two states, sa entered by a and sb entered by b; sa is the initial state.
	 */
	private static FSA letters(Acc<?> acc) {
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "a", "b" });
		State sa = aut.createState();
		State sb = aut.createState();
		aut.addInitialState(sa);
		// Both states get the same outgoing transitions, so the automaton is deterministic and
		// complete, and after a nonempty prefix its state is fixed by the last letter.
		for (State s : new State[] { sa, sb }) {
			aut.createTransition(s, sa, "a");
			aut.createTransition(s, sb, "b");
		}
		aut.setAcc(acc);
		return aut;
	}

	/**
	 * One state that loops on the given letters and accepts.
	 */
	private static FSA loop(String... symbols) {
		// loop("a") accepts only a^omega; loop("a", "b") accepts every word and serves as the
		// universal automaton.
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "a", "b" });
		State s = aut.createState();
		aut.addInitialState(s);
		for (String symbol : symbols) {
			aut.createTransition(s, s, symbol);
		}
		BuchiAcc acc = new BuchiAcc();
		aut.setAcc(acc);
		acc.add(s);
		return aut;
	}

	private static boolean equivalent(FSA aut1, FSA aut2) {
		return new Equivalence().isEquivalent(aut1, aut2).isEquivalent();
	}

	@Test
	public void unionOfTwoNBWAcceptsTheWordsOfEither() {
		FSA onlyA = loop("a");
		FSA onlyB = loop("b");
		// The union of two Büchi automata is expected to be a Büchi automaton again.
		FSA union = Union.union(onlyA, onlyB);

		assertTrue(OmegaUtil.isNBW(union));
		assertTrue(new Containment().isContained(onlyA, union).isContained());
		assertTrue(new Containment().isContained(onlyB, union).isContained());
		// a b^omega is in neither language.
		FSA ab = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		ab.expandAlphabet(new String[] { "a", "b" });
		State s0 = ab.createState();
		State s1 = ab.createState();
		ab.addInitialState(s0);
		// s0 has no b transition and s1 no a transition, so exactly a b^omega is accepted.
		ab.createTransition(s0, s1, "a");
		ab.createTransition(s1, s1, "b");
		BuchiAcc acc = new BuchiAcc();
		ab.setAcc(acc);
		acc.add(s1);
		// Containment fails because this word is in neither operand, so a union that accepts too
		// much is caught.
		assertFalse(new Containment().isContained(ab, union).isContained());
	}

	@Test
	public void unionOfDifferentKindsGoesThroughNBW() {
		// GF a as a Büchi automaton and FG b as a co-Büchi automaton cover every word.
		BuchiAcc bacc = new BuchiAcc();
		FSA gfa = letters(bacc);
		bacc.add(gfa.getStates()[0]);
		CoBuchiAcc cacc = new CoBuchiAcc();
		FSA fgb = letters(cacc);
		// Under co-Büchi acceptance the same state may be visited only finitely often, hence
		// finitely many a.
		cacc.add(fgb.getStates()[0]);

		FSA union = Union.union(gfa, fgb);
		// Mixed acceptance kinds still yield a Büchi automaton.
		assertTrue(OmegaUtil.isNBW(union));
		assertTrue(equivalent(union, loop("a", "b")));
		// Neither part alone is universal.
		assertFalse(equivalent(gfa, loop("a", "b")));
	}

	@Test
	public void unionOfTwoNFWAcceptsTheFiniteWordsOfEither() {
		// Words ending with a, and words ending with b: together every nonempty word.
		ClassicAcc acc1 = new ClassicAcc();
		FSA endA = letters(acc1);
		acc1.add(endA.getStates()[0]);
		// sa is accepting, so keeping it initial would accept the empty word; a fresh,
		// non-accepting initial state keeps the empty word out, and its a and b edges mirror the
		// old ones.
		endA.removeInitialState(endA.getStates()[0]);
		State init1 = endA.createState();
		endA.addInitialState(init1);
		endA.createTransition(init1, endA.getStates()[0], "a");
		endA.createTransition(init1, endA.getStates()[1], "b");
		ClassicAcc acc2 = new ClassicAcc();
		// endB has endA's shape and a new acceptance object that marks only the state entered by
		// b.
		FSA endB = endA.clone();
		endB.setAcc(acc2);
		acc2.add(endB.getStates()[1]);

		FSA union = Union.union(endA, endB);
		assertTrue(OmegaUtil.isNFW(union));
		ClassicAcc acc3 = new ClassicAcc();
		FSA nonempty = endA.clone();
		nonempty.setAcc(acc3);
		// Marking both old states accepts every word of length at least one.
		acc3.add(nonempty.getStates()[0]);
		acc3.add(nonempty.getStates()[1]);
		assertTrue(new Containment().isContained(nonempty, union).isContained());
		// Containment in both directions means the two languages are equal.
		assertTrue(new Containment().isContained(union, nonempty).isContained());
	}
}
