/*
 * Converts a DNF alternating Büchi automaton into an FSA with Büchi acceptance by exploring pairs
 * (S, O) of input state sets depth-first from the initial states. S is the current set of active
 * states and O is the subset still owing a visit to an accepting state. A pair with empty O is
 * accepting, and once O empties it is refilled from the non-accepting part of S. The map memoizes
 * one output state per pair, and getSuccessors computes the next pairs for each symbol.
 */
package org.pelrenex.goal.core.aut.alt;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Sets;

public class DNFABW2NBW extends AbstractAlgorithm implements
		Conversion<AltAutomaton, FSA> {

	private AltAutomaton alt = null;
	private BuchiAcc aacc = null;

	// The converted automaton and its Buchi acceptance condition
	private FSA aut = null;
	private BuchiAcc acc = null;

	/**
	 * Keyed by (S, O); each pair gets exactly one output state, created on first request.
	 */
	private BinaryMap<StateSet, StateSet, State> map = null;

	public static final String O_REDUCE_STATES;

	static {
		O_REDUCE_STATES = "DNFABW2NBWReduceStates";

		Preference.setDefault(O_REDUCE_STATES, true);
	}

	public DNFABW2NBW() {
		super();
	}

	public DNFABW2NBW(Properties options) {
		super(options);
	}

	private boolean hasState(StateSet S, StateSet O) {
		return map.contains(S, O);
	}

	private State getState(StateSet S, StateSet O) {
		State s = map.get(S, O);
		if (s == null) {
			s = aut.createState();
			s.setDescription("(" + S + ", " + O + ")");

			// An empty O means every tracked state has met an accepting state, so this output
			// state is accepting.
			if (O.isEmpty()) {
				acc.add(s);
			}

			map.put(S, O, s);
		}
		return s;
	}

	@Override
	public FSA convert(AltAutomaton aa) {

		if (OmegaUtil.isDNFAltAutomaton(aa) && OmegaUtil.isABW(aa)) {
			alt = aa.clone();
			map = new BinaryMap<StateSet, StateSet, State>();
			aacc = (BuchiAcc) alt.getAcc();

			boolean auxiliary = alt.getAtomicPropositions().length == 0;
			// With no propositions, an aux proposition is added so that symbols exist for
			// completion and exploration; it is removed from the result afterwards.
			if (auxiliary) {
				alt.expandAlphabet("aux");
			}

			String[] props = alt.getAtomicPropositions();
			alt.completeTransitions();

			aut = new FSA(aa.getAlphabetType(), aa.getLabelPosition());
			aut.expandAlphabet(props);

			acc = new BuchiAcc();
			aut.setAcc(acc);

			if (aa.getInitialStates().size() > 1) {
				OmegaUtil.mergeInitialStates(alt);
			}

			StateSet init_S = alt.getInitialStates();
			// Starting with O empty makes the initial state accepting and refills O on the first
			// step.
			StateSet init_O = new StateSet();
			aut.addInitialState(getState(init_S, init_O));

			expand(init_S, init_O);

			if (auxiliary) {
				aut.contractAlphabet("aux");
			}

			if (getOptions().getPropertyAsBoolean(O_REDUCE_STATES)) {
				StateReducer.removeUnreachable(aut);
				StateReducer.removeDead(aut);
			}

			return aut;
		}

		throw new IllegalArgumentException(
				Message.onlyForAlternatingAutomaton(AltStyle.DNF,
						BuchiAcc.class));
	}

	private void expand(StateSet init_S, StateSet init_O) {

		Stack<Pair<StateSet, StateSet>> stack = new Stack<Pair<StateSet, StateSet>>();
		stack.push(Pair.create(init_S, init_O));

		String[] alphabet = alt.getAlphabet();

		while (!stack.isEmpty()) {

			Pair<StateSet, StateSet> pred_pair = stack.pop();
			StateSet pred_S = pred_pair.getLeft();
			StateSet pred_O = pred_pair.getRight();
			State pred = getState(pred_S, pred_O);

			for (String symbol : alphabet) {

				Set<Pair<StateSet, StateSet>> succ_pairs = getSuccessors(
						pred_S, pred_O, symbol);

				for (Pair<StateSet, StateSet> succ_pair : succ_pairs) {

					StateSet succ_S = succ_pair.getLeft();
					StateSet succ_O = succ_pair.getRight();

					// hasState must be checked before getState registers the pair; otherwise no
					// new pair would ever be pushed.
					if (!hasState(succ_S, succ_O)) {
						stack.push(Pair.create(succ_S, succ_O));
					}

					State succ = getState(succ_S, succ_O);

					aut.createTransition(pred, succ, symbol);

				}

			}

		}
	}

	/**
	 * With empty pred_O, O restarts as succ_S minus the accepting states: succ_S {q1,q2} with q2
	 * accepting gives O {q1}. Otherwise O follows each successor choice of pred_O that lies inside
	 * succ_S, again minus the accepting states, and choices outside succ_S are dropped.
	 */
	private Set<Pair<StateSet, StateSet>> getSuccessors(StateSet pred_S,
			StateSet pred_O, String symbol) {
		Set<Pair<StateSet, StateSet>> sets = new HashSet<Pair<StateSet, StateSet>>();
		for (StateSet succ_S : alt.getAltSuccessors(pred_S, symbol)) {
			if (pred_O.isEmpty()) {
				StateSet succ_O = Sets.subtract(succ_S, aacc.get());
				sets.add(Pair.create(succ_S, succ_O));
			} else {
				for (StateSet succ_O : alt.getAltSuccessors(pred_O, symbol)) {
					if (succ_S.containsAll(succ_O)) {
						sets.add(Pair.create(succ_S,
								Sets.subtract(succ_O, aacc.get())));
					}
				}
			}
		}
		return sets;
	}

}
