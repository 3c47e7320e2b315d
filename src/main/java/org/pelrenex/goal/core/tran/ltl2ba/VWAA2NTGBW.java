/*
 * Translates a very weak alternating co-Büchi automaton into a nondeterministic transition-based
 * generalized Büchi automaton whose states are sets of alternating states. Each accepting
 * alternating state gives one transition acceptance set. A transition joins that set when its
 * target set avoids the state or can leave it on the symbol. Exploration starts from the initial
 * set. Successors come from the alternating successor options, with true-sink states dropped and
 * dominated options pruned. The result is then reduced, has dead and unreachable states removed,
 * and is cached.
 */
package org.pelrenex.goal.core.tran.ltl2ba;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;

/*
 * Very Weak Alternating Büchi co-acc Automaton (left-acc)
 * 	-> Nondeterministic Transition-based Generalized Büchi Automaton (right-acc)
 * Very Weak Alternating Büchi (co-co) Automaton -> Transition-based Generalized Büchi Automaton
 */
public class VWAA2NTGBW extends AbstractAlgorithm {

	private AltAutomaton vwaa = null;
	private CoBuchiAcc vwaa_acc = null;
	private String[] alphabet = null;

	private FSA ntgbw = null;
	/**
	 * Links each accepting alternating state to the transition set it produces.
	 */
	private Map<State, TransitionSet> acc_map = new HashMap<State, TransitionSet>();
	private TGeneralizedBuchiAcc ntgbw_acc = null;

	/**
	 * Memo from a set of alternating states to its product state, filled only by getState.
	 */
	private Map<StateSet, State> map = new HashMap<StateSet, State>();

	public VWAA2NTGBW(AltAutomaton aut) {
		if (!OmegaUtil.isVWAA(aut)) {
			throw new IllegalArgumentException("The automaton is not a co-B\u00fcchi very weak alternating automaton in DNF.");
		}
		this.vwaa = aut.clone();
		this.vwaa_acc = (CoBuchiAcc) vwaa.getAcc();
	}

	private boolean hasState(StateSet set) {
		return this.map.containsKey(set);
	}

	private State getState(StateSet set) {
		State state = this.map.get(set);
		if (state == null) {
			state = this.ntgbw.createState();
			state.setDescription(set.toString());
			this.map.put(set, state);
		}
		return state;
	}

	/**
	 * True when set lacks accepting, or when some successor option of accepting on symbol, minus
	 * true sinks, stays inside set and excludes accepting.
	 */
	private boolean isAcceptingAt(State accepting, String symbol, StateSet set) {
		if (!set.contains(accepting)) {
			return true;
		}
		for (StateSet succs : this.vwaa.getAltSuccessors(accepting, symbol)) {
			this.removeTrueSinkState(succs);
			if (set.containsAll(succs) && !succs.contains(accepting)) {
				return true;
			}
		}
		return false;
	}

	public FSA convert() {
		if (this.ntgbw != null) {
			return this.ntgbw;
		}

		// With no atomic propositions an auxiliary one named aux is used during construction and
		// contracted again at the end.
		boolean expand = (this.vwaa.getAtomicPropositions().length == 0);
		if (expand) {
			this.vwaa.expandAlphabet("aux");
		}

		this.vwaa.completeTransitions();
		this.alphabet = this.vwaa.getAlphabet();

		this.ntgbw = new FSA(this.vwaa.getAlphabetType(), this.vwaa.getLabelPosition());
		this.ntgbw.expandAlphabet(this.vwaa.getAtomicPropositions());

		this.ntgbw_acc = new TGeneralizedBuchiAcc();
		// Acceptance sets are added in the order of the co-Büchi states, one each.
		for (State accepting : this.vwaa_acc.get()) {
			TransitionSet set = new TransitionSet();
			this.ntgbw_acc.add(set);
			acc_map.put(accepting, set);
		}
		this.ntgbw.setAcc(this.ntgbw_acc);

		StateSet init_set = this.vwaa.getInitialStates();
		// No initial states gives an empty result, and the state reducer is skipped.
		if (init_set.isEmpty()) {
			OmegaUtil.empty(this.ntgbw);
		} else {
			State init = this.getState(init_set);
			this.ntgbw.addInitialState(init);
			this.expand(init_set);

			new NTGBWStateReducer().optimize(this.ntgbw);
		}

		if (expand) {
			this.ntgbw.contractAlphabet("aux");
		}

		StateReducer.removeDead(this.ntgbw);
		StateReducer.removeUnreachable(this.ntgbw);

		return this.ntgbw;
	}

	private void expand(StateSet init_set) {
		Stack<StateSet> stack = new Stack<StateSet>();
		stack.push(init_set);

		while (!stack.isEmpty()) {
			StateSet pred_set = stack.pop();

			for (String symbol : this.alphabet) {
				for (StateSet succ_set : this.getSuccessors(pred_set, symbol)) {
					// Tested before createTransition registers succ_set, so each set is pushed at
					// most once.
					if (!this.hasState(succ_set)) {
						stack.push(succ_set);
					}
					this.createTransition(pred_set, succ_set, symbol);
				}
			}
		}
	}

	private void createTransition(StateSet pred_set, StateSet succ_set, String symbol) {
		State pred = this.getState(pred_set);
		State succ = this.getState(succ_set);
		Transition tran = this.ntgbw.createTransition(pred, succ, symbol);
		for (State accepting : this.vwaa_acc.get()) {
			// Acceptance is judged on the target set. Example: for accepting q, a target without q
			// always puts the transition in q's set.
			if (this.isAcceptingAt(accepting, symbol, succ_set)) {
				this.acc_map.get(accepting).add(tran);
			}
		}
	}

	private Set<StateSet> getSuccessors(StateSet pred_set, String symbol) {

		Set<StateSet> succ_sets = this.vwaa.getAltSuccessors(pred_set, symbol);

		// The empty set stands for true; it gets the empty set as a successor, so it loops to
		// itself on every symbol.
		if (this.isTrueSink(pred_set)) {
			succ_sets.add(new StateSet());
			return succ_sets;
		}

		for (StateSet succs : succ_sets) {
			// Iterates over an array copy so that states can be removed from succs during the
			// loop.
			for (State succ : succs.toArray(new State[0])) {
				if (this.isTrueSink(succ)) {
					succs.remove(succ);
				}
			}
		}

		succ_sets = this.getMinimal(symbol, succ_sets);
		return succ_sets;
	}

	private void removeTrueSinkState(StateSet set) {
		for (State s : set.toArray(new State[0])) {
			if (this.isTrueSink(s)) {
				set.remove(s);
			}
		}
	}

	private boolean isTrueSink(StateSet set) {
		return set.isEmpty();
	}

	/**
	 * A true sink is a non-accepting state whose only successor on every symbol is itself.
	 */
	private boolean isTrueSink(State s) {
		if (this.vwaa_acc.contains(s)) {
			return false;
		}
		for (String symbol : this.alphabet) {
			StateSet succs = this.vwaa.getSuccessors(s, symbol);
			if (succs.size() != 1 || !succs.contains(s)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Keeps only options not dominated by another; a new option that dominates an earlier one
	 * removes it.
	 */
	private Set<StateSet> getMinimal(String symbol, Set<StateSet> sets) {
		Set<StateSet> ret = new HashSet<StateSet>();
		for (StateSet set : sets) {
			boolean minimal = true;

			for (StateSet other : ret.toArray(new StateSet[0])) {
				if (this.isSmaller(symbol, other, set)) {
					minimal = false;
					break;
				}

				if (this.isSmaller(symbol, set, other)) {
					ret.remove(other);
				}
			}

			if (minimal) {
				ret.add(set);
			}
		}
		return ret;
	}

	/**
	 * set1 dominates set2 when it is a subset and is accepting for every state that set2 is
	 * accepting for. Example: {a} beats {a,b} unless {a,b} is accepting for some state that {a} is
	 * not.
	 */
	private boolean isSmaller(String symbol, StateSet set1, StateSet set2) {
		if (!set2.containsAll(set1)) {
			return false;
		}

		for (State accepting : this.vwaa_acc.get()) {
			if (this.isAcceptingAt(accepting, symbol, set2) && !this.isAcceptingAt(accepting, symbol, set1)) {
				return false;
			}
		}
		return true;
	}
}
