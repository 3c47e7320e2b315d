package org.pelrenex.goal.core.tran.ltl2buchi;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * Turns a transition-based generalized Büchi automaton into a state-based Büchi automaton by a
 * product with a degeneralizer, a counter over the acceptance sets. A state (s, i) waits for a
 * transition of the i-th set; a transition passes the counter over every following set it
 * belongs to, and the copies whose counter has passed all the sets are the accepting states. From
 * such a copy the counting starts over at the first set.
 */
public class Degeneralizer {

	private FSA ntgbw = null;
	private TGeneralizedBuchiAcc tgba = null;

	private FSA nbw = null;
	private BuchiAcc ba = null;

	/**
	 * The copies of each state of the input, by counter value.
	 */
	private Map<State, Map<Integer, State>> map = new HashMap<State, Map<Integer, State>>();

	/**
	 * The state of the input and the counter value of each state of the result.
	 */
	private Map<State, State> origin = new HashMap<State, State>();
	private Map<State, Integer> counter = new HashMap<State, Integer>();

	/**
	 * The input is left unchanged.
	 */
	public Degeneralizer(FSA ntgbw) {
		// Only an automaton with transition-based generalized Büchi acceptance is accepted.
		if (!OmegaUtil.isNTGBW(ntgbw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(TGeneralizedBuchiAcc.class));
		}
		this.ntgbw = ntgbw;
		this.tgba = (TGeneralizedBuchiAcc) ntgbw.getAcc();
	}

	/**
	 * Builds the reachable part of the product once; later calls return the same automaton.
	 */
	public FSA degeneralize() {
		// The result is built only once, so later changes to the input are not seen.
		if (nbw != null) {
			return nbw;
		}

		nbw = new FSA(ntgbw.getAlphabetType(), ntgbw.getLabelPosition());
		nbw.expandAlphabet(ntgbw.getAtomicPropositions());
		ba = new BuchiAcc();
		nbw.setAcc(ba);

		Stack<State> stack = new Stack<State>();
		for (State init : ntgbw.getInitialStates()) {
			// Checked before getState, which creates the copy. Two initial states mapping to one
			// copy push it only once.
			boolean add = !hasState(init, 0);
			State s = getState(init, 0);
			nbw.addInitialState(s);
			if (add) {
				stack.push(s);
			}
		}

		while (!stack.isEmpty()) {
			State pred = stack.pop();
			State ntgbw_pred = origin.get(pred);
			int index = counter.get(pred);
			for (Transition tran : ntgbw.getTransitionsFromState(ntgbw_pred)) {
				int next = getNextIndex(index, tran);
				boolean add = !hasState(tran.getToState(), next);
				State succ = getState(tran.getToState(), next);
				if (add) {
					stack.push(succ);
				}
				nbw.createTransition(pred, succ, tran.getLabel());
			}
		}

		return nbw;
	}

	/**
	 * With n acceptance sets, a counter of n marks an accepting copy, and counting restarts from 0
	 * on the way out of it. With no acceptance set every copy is accepting, since every run is
	 * accepting.
	 */
	private int getNextIndex(int index, Transition tran) {
		// With 3 sets, counter 3 marks an accepting copy, and leaving it restarts at 0. From 0, a
		// transition in sets 0 and 1 but not 2 leads to counter 2. From 3, a transition in all
		// three sets leads to 3 again.
		int i = (index == tgba.size()) ? 0 : index;
		// With no acceptance set, i is 0, which equals the size, so every copy is accepting.
		while (i < tgba.size() && tgba.containsAt(tran, i)) {
			i++;
		}
		return i;
	}

	private boolean hasState(State s, int i) {
		return map.containsKey(s) && map.get(s).containsKey(i);
	}

	/**
	 * Creates the copy (s, i) on first use.
	 */
	private State getState(State s, int i) {
		Map<Integer, State> copies = map.get(s);
		if (copies == null) {
			copies = new HashMap<Integer, State>();
			map.put(s, copies);
		}
		State state = copies.get(i);
		if (state == null) {
			state = nbw.createState();
			state.setDescription(s.getDisplayName() + ", " + i);
			// Only the copy whose counter has passed every set is accepting.
			if (i == tgba.size()) {
				ba.add(state);
			}
			copies.put(i, state);
			origin.put(state, s);
			counter.put(state, i);
		}
		return state;
	}

}
