/*
 * Provides the shared groundwork for computing simulation preorders on an FSA. The static helpers
 * build boolean matrices indexed by a caller-supplied state array. Those matrices compare the
 * label sets on outgoing or incoming transitions, the state labels, or membership in the
 * acceptance condition. The instance side holds the successor and predecessor maps captured once
 * in the constructor, plus the relations and equivalence classes that subclasses fill in their
 * compute methods. The query methods only read those fields, so they reflect whatever a subclass
 * has stored.
 */
package org.pelrenex.goal.core.aut.opt;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNGBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNRWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTGBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTRWLikeAcc;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TParityAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Relation;

public abstract class AbstractSimulation implements Simulation {

	protected final FSA aut;

	protected final String[] alphabet;

	/**
	 * A pair (s1, s2) means s2 direct-simulates s1, as the direct query methods read it; it stays
	 * empty until a subclass adds pairs.
	 */
	protected Relation<State> dsr = new Relation<State>();

	/**
	 * Same orientation as dsr, but for reverse simulation over predecessors.
	 */
	protected Relation<State> rsr = new Relation<State>();

	/**
	 * Each element is one equivalence class of dsr, stored as a StateSet by a subclass.
	 */
	protected Set<StateSet> dser = new HashSet<StateSet>();

	protected Set<StateSet> rser = new HashSet<StateSet>();

	protected final boolean fair;

	/**
	 * Keyed by state and symbol and filled once in the constructor; the overloads without a symbol
	 * look it up with the empty-string symbol.
	 */
	protected BinaryMap<State, String, StateSet> successor_map;

	protected BinaryMap<State, String, StateSet> predecessor_map;

	public AbstractSimulation(FSA aut) {
		this(aut, true);
	}

	/**
	 * Completes the automaton's transition labels (each label is split into full letters; no
	 * successors are added) before the successor and predecessor maps are dumped; this mutates the
	 * given automaton.
	 */
	public AbstractSimulation(FSA aut, boolean fair) {
		this.aut = aut;
		this.fair = fair;
		aut.completeTransitions();
		alphabet = aut.getAlphabet();
		successor_map = aut.dumpSuccessorMap();
		predecessor_map = aut.dumpPredecessorMap();
	}

	/**
	 * Entry [i][j] is true when every label leaving states[i] also labels some transition leaving
	 * states[j], and it is always true on the diagonal. For example, labels {a} at i and {a, b} at
	 * j give [i][j] true and [j][i] false. A state with no outgoing transitions has an empty set,
	 * so its whole row is true.
	 */
	public static boolean[][] getDirectTransitionSymbolSimulation(FSA aut, State[] states) {
		boolean[][] bs = new boolean[states.length][states.length];
		List<Set<String>> symbols = new ArrayList<Set<String>>();
		for (int i = 0; i < states.length; i++) {
			Set<String> set = new HashSet<String>();
			for (Transition tran : aut.getTransitionsFromState(states[i])) {
				set.add(tran.getLabel());
			}
			symbols.add(set);
		}
		for (int i = 0; i < states.length; i++) {
			for (int j = 0; j < states.length; j++) {
				if (i == j) {
					bs[i][j] = true;
				} else {
					bs[i][j] = symbols.get(j).containsAll(symbols.get(i));
				}
			}
		}
		return bs;
	}

	/**
	 * Mirrors the direct version but collects the labels entering each state, so [i][j] holds when
	 * states[j] is entered by every label that enters states[i].
	 */
	public static boolean[][] getReverseTransitionSymbolSimulation(FSA aut, State[] states) {
		boolean[][] bs = new boolean[states.length][states.length];
		List<Set<String>> symbols = new ArrayList<Set<String>>();
		for (int i = 0; i < states.length; i++) {
			Set<String> set = new HashSet<String>();
			for (Transition tran : aut.getTransitionsToState(states[i])) {
				set.add(tran.getLabel());
			}
			symbols.add(set);
		}
		for (int i = 0; i < states.length; i++) {
			for (int j = 0; j < states.length; j++) {
				if (i == j) {
					bs[i][j] = true;
				} else {
					bs[i][j] = symbols.get(j).containsAll(symbols.get(i));
				}
			}
		}
		return bs;
	}

	public static boolean[][] getStateSymbolSimulation(FSA aut, State[] states) {
		boolean[][] bs = new boolean[states.length][states.length];

		AlphabetType type = aut.getAlphabetType();

		for (int i = 0; i < states.length; i++) {
			for (int j = 0; j < states.length; j++) {
				bs[i][j] = isStateSymbolSimulated(type, states[i], states[j]);
			}
		}
		return bs;
	}

	/**
	 * The checks run in order. The same state is always simulated. A target whose label yields no
	 * literal strings simulates any state, even one that also has none. Only after that does a
	 * source without literals fail; otherwise the result is whether the label of si implies that
	 * of sj.
	 */
	public static boolean isStateSymbolSimulated(AlphabetType type, State si, State sj) {
		if (si == sj) {
			return true;
		}
		if (type.getLiteralStrings(sj.getLabel()).isEmpty()) {
			return true;
		}
		if (type.getLiteralStrings(si.getLabel()).isEmpty()) {
			return false;
		}
		return type.implies(si.getLabel(), sj.getLabel());
	}

	/**
	 * The diagonal is set directly and every other entry comes from isFairStateSimulated, so for
	 * an unsupported acceptance kind only the diagonal is true.
	 */
	public static boolean[][] getFairSimulation(FSA aut, State[] states) {
		boolean[][] bs = new boolean[states.length][states.length];
		for (int i = 0; i < states.length; i++) {
			for (int j = 0; j < states.length; j++) {
				if (i == j) {
					bs[i][j] = true;
				} else {
					bs[i][j] = isFairStateSimulated(aut, states[i], states[j]);
				}
			}
		}
		return bs;
	}

	/**
	 * Check whether two states in an automaton is in fair simulation preorder.
	 * Here, fairness is taken into consideration for acceptance on states only.
	 * 
	 * @param aut
	 *            the automaton pointer.
	 * @param s1
	 *            state s1.
	 * @param s2
	 *            state s2.
	 * @return true if this pair holds for fair simulation preorder and false
	 *         otherwise.
	 */
	public static boolean isFairStateSimulated(FSA aut, State s1, State s2) {
		boolean b = true;
		Acc<?> aut_acc = aut.getAcc();

		if (aut_acc instanceof ParityAcc) {
			ParityAcc acc = (ParityAcc) aut_acc;
			int parity1 = acc.getParity(s1);
			int parity2 = acc.getParity(s2);
			// The two parities must both be even or both be odd. Two even parities need s1's to be
			// at least s2's, and two odd ones need it to be at most s2's. For example, 4 and 2
			// give true, 3 and 5 give true, 2 and 4 give false, and 2 and 3 give false.
			if ((parity1 % 2 == 0) && (parity2 % 2 == 0) && (parity1 >= parity2))
				b = true;
			else if ((parity1 % 2 == 1) && (parity2 % 2 == 1) && (parity1 <= parity2))
				b = true;
			else
				b = false;
		}

		else if (aut_acc instanceof AbstractNBWLikeAcc) {
			// Normal Buchi
			AbstractNBWLikeAcc<?> acc = (AbstractNBWLikeAcc<?>) aut_acc;
			// Only an accepting s1 constrains s2, which must then be accepting too.
			b = !acc.contains(s1) || acc.contains(s2);
		}

		else if (aut_acc instanceof AbstractNGBWLikeAcc) {
			// Normal Generalized Buchi
			AbstractNGBWLikeAcc<?> acc = (AbstractNGBWLikeAcc<?>) aut_acc;
			StateSet acc_set;
			// The Büchi rule must hold for each acceptance set; the loop stops at the first set
			// that fails, and with zero sets b stays true.
			for (int i = 0; i < acc.size() && b; i++) {
				acc_set = acc.getAt(i);
				b = b && (!acc_set.contains(s1) || acc_set.contains(s2));
			}
		}

		else if (aut_acc instanceof AbstractNRWLikeAcc) {
			// Normal Rabin
			AbstractNRWLikeAcc<?> acc = (AbstractNRWLikeAcc<?>) aut_acc;
			Pair<StateSet, StateSet> pair;
			boolean e, f;
			for (int i = 0; i < acc.size() && b; i++) {
				pair = acc.getAt(i);
				// e fails only when s2 is in the left set but s1 is not, and f fails only when s1
				// is in the right set but s2 is not. Every pair must satisfy both, and the loop
				// stops at the first pair that fails.
				e = pair.getLeft().contains(s1) || !pair.getLeft().contains(s2);
				f = !pair.getRight().contains(s1) || pair.getRight().contains(s2);
				b = b && e && f;
			}
		}

		else {
			// if the acc is not supported, set b = false to bypass the fairness.

			b = false;
		}

		return b;
	}

	/**
	 * Applies the same parity, Büchi, generalized Büchi and Rabin rules as isFairStateSimulated,
	 * but to membership of transitions in transition-based acceptance; any other acceptance kind
	 * gives false.
	 */
	public static boolean isFairTransitionSimulated(FSA aut, Transition t1, Transition t2) {
		boolean b = true;
		Acc<?> aut_acc = aut.getAcc();

		if (aut_acc instanceof TParityAcc) {
			TParityAcc acc = (TParityAcc) aut_acc;
			int parity1 = acc.getParity(t1);
			int parity2 = acc.getParity(t2);
			if ((parity1 % 2 == 0) && (parity2 % 2 == 0) && (parity1 >= parity2))
				b = true;
			else if ((parity1 % 2 == 1) && (parity2 % 2 == 1) && (parity1 <= parity2))
				b = true;
			else
				b = false;
		}

		else if (aut_acc instanceof AbstractNTBWLikeAcc) {
			// Normal Buchi
			AbstractNTBWLikeAcc<?> acc = (AbstractNTBWLikeAcc<?>) aut_acc;
			b = !acc.contains(t1) || acc.contains(t2);
		}

		else if (aut_acc instanceof AbstractNTGBWLikeAcc) {
			// Normal Generalized Buchi
			AbstractNTGBWLikeAcc<?> acc = (AbstractNTGBWLikeAcc<?>) aut_acc;
			TransitionSet acc_set;
			for (int i = 0; i < acc.size() && b; i++) {
				acc_set = acc.getAt(i);
				b = b && (!acc_set.contains(t1) || acc_set.contains(t2));
			}
		}

		else if (aut_acc instanceof AbstractNTRWLikeAcc) {
			// Normal Rabin
			AbstractNTRWLikeAcc<?> acc = (AbstractNTRWLikeAcc<?>) aut_acc;
			Pair<TransitionSet, TransitionSet> pair;
			boolean e, f;
			for (int i = 0; i < acc.size() && b; i++) {
				pair = acc.getAt(i);
				e = pair.getLeft().contains(t1) || !pair.getLeft().contains(t2);
				f = !pair.getRight().contains(t1) || pair.getRight().contains(t2);
				b = b && e && f;
			}
		}

		else {
			// if the acc is not supported, set b = false to bypass the fairness.

			b = false;
		}

		return b;
	}

	protected StateSet getSuccessors(State state, String symbol) {
		return successor_map.get(state, symbol);
	}

	protected StateSet getSuccessors(State state) {
		return successor_map.get(state, "");
	}

	/**
	 * Unions the successors of every state in the set under the symbol into a new StateSet, so an
	 * empty input set gives an empty result.
	 */
	protected StateSet getSuccessors(Set<State> set, String symbol) {
		StateSet states = new StateSet();
		for (State s : set) {
			states.addAll(successor_map.get(s, symbol));
		}
		return states;
	}

	protected StateSet getSuccessors(Set<State> set) {
		return getSuccessors(set, "");
	}

	protected StateSet getPredecessors(State state, String symbol) {
		return predecessor_map.get(state, symbol);
	}

	protected StateSet getPredecessors(State state) {
		return predecessor_map.get(state, "");
	}

	protected StateSet getPredecessors(Set<State> set, String symbol) {
		StateSet states = new StateSet();
		for (State s : set) {
			states.addAll(predecessor_map.get(s, symbol));
		}
		return states;
	}

	protected StateSet getPredecessors(Set<State> set) {
		return getPredecessors(set, "");
	}

	public FSA getAutomaton() {
		return aut;
	}

	protected String[] getAlphabet() {
		return alphabet;
	}

	public boolean isFair() {
		return this.fair;
	}

	@Override
	public Relation<State> getDirectSimulationRelation() {
		return dsr;
	}

	@Override
	public Relation<State> getReverseSimulationRelation() {
		return rsr;
	}

	@Override
	public boolean isDirectSimulated(State s1, State s2) {
		return dsr.hasRelation(s1, s2);
	}

	@Override
	public boolean isReverseSimulated(State s1, State s2) {
		return rsr.hasRelation(s1, s2);
	}

	@Override
	public boolean isDirectSimulationEquivalent(State s1, State s2) {
		if (isDirectSimulated(s1, s2) && isDirectSimulated(s2, s1)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isReverseSimulationEquivalent(State s1, State s2) {
		if (isReverseSimulated(s1, s2) && isReverseSimulated(s2, s1)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the field itself, so changes made by a caller are seen by this object.
	 */
	@Override
	public Set<StateSet> getDirectSimulationEquivalentSets() {
		return dser;
	}

	@Override
	public Set<StateSet> getReverseSimulationEquivalentSets() {
		return rser;
	}
}
