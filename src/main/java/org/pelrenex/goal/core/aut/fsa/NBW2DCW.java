/*
 * Converts a nondeterministic Büchi word automaton into a deterministic co-Büchi one through a
 * subset construction that also tracks a set of good states. The input is first converted with
 * NBW2NCW. The NCW states outside its co-Büchi set are then grouped into a map from subset to the
 * active states seen with that subset. Each output state stands for a pair of a reachable subset
 * and the good states followed inside it. A pair whose good set is empty joins the co-Büchi set.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Sets;

public class NBW2DCW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	/**
	 * Holds the per-conversion state; convert resets the counter and both maps, so one instance
	 * can run again.
	 */
	class NBW2DCWImpl extends AbstractAlgorithm implements Conversion<FSA, FSA> {

		/**
		 * Next id for a new DCWState, starting from 0.
		 */
		private int gsid = 0;

		private FSA nbw = null;
		private FSA dcw = null;
		private CoBuchiAcc cacc = null;

		/**
		 * Maps a subset of NBW states to the good states recorded for it; it stays empty when the
		 * NCW counts as empty.
		 */
		private Map<StateSet, StateSet> fmap = new HashMap<StateSet, StateSet>();
		/**
		 * Interns each (subset, good) pair so that equal pairs map to one DCWState.
		 */
		private Map<Pair<StateSet, StateSet>, DCWState> map = new HashMap<Pair<StateSet, StateSet>, DCWState>();

		public NBW2DCWImpl() {
			super();
		}

		@Override
		public FSA convert(FSA aut) {
			nbw = aut.clone();
			gsid = 0;
			fmap.clear();
			map.clear();

			appendStageMessage("Converting the NBW to an NCW.\n");
			// The NCW is built from aut itself, before the auxiliary atom is added to nbw.
			FSA ncw = new NBW2NCW(getOptions()).convert(aut);

			// A single-state NCW without transitions is treated as empty and leaves fmap empty, so
			// every DCW state then has an empty good set and lands in the co-Büchi set.
			if (!isEmpty(ncw)) {
				appendStageMessage("Computing the map of good states.\n");
				fmap.putAll(getFMap(ncw));
			}

			dcw = new FSA(nbw.getAlphabetType(), nbw.getLabelPosition());

			// The atom is added to nbw before dcw copies its propositions, so both share it; only
			// dcw is contracted at the end.
			boolean expand = nbw.getAtomicPropositions().length == 0;
			if (expand) {
				appendStageMessage("Expanding the alphabet with an auxiliary proposition.\n");
				nbw.expandAlphabet("aux");
			}
			dcw.expandAlphabet(nbw.getAtomicPropositions());
			// Completion runs after expansion, so the completed letters include the auxiliary
			// atom.
			nbw.completeTransitions();
			cacc = new CoBuchiAcc();
			dcw.setAcc(cacc);

			appendStageMessage("Expanding the DCW.\n");
			expand();

			if (expand) {
				appendStageMessage("Removing the auxiliary proposition.\n");
				dcw.contractAlphabet("aux");
			}
			return dcw;
		}

		private boolean isEmpty(FSA ncw) {
			if (ncw.getStateSize() == 1 && ncw.getTransitionSize() == 0) {
				return true;
			}
			return false;
		}

		/**
		 * Depth-first exploration from the pair of the initial states and an empty good set; each
		 * popped pair gets one transition per letter, and a successor pair is pushed only when it
		 * has no state yet, which getState then creates, so each pair is pushed once.
		 */
		private void expand() {
			String[] alphabet = dcw.getAlphabet();

			Pair<StateSet, StateSet> init_pair = Pair.create(
					nbw.getInitialStates(), new StateSet());
			State init = getState(init_pair);
			dcw.addInitialState(init);

			Stack<Pair<StateSet, StateSet>> stack = new Stack<Pair<StateSet, StateSet>>();
			stack.add(init_pair);

			while (!stack.isEmpty()) {
				Pair<StateSet, StateSet> pred_pair = stack.pop();
				DCWState pred = getState(pred_pair);
				for (String symbol : alphabet) {
					Pair<StateSet, StateSet> succ_pair = getSuccessor(pred_pair, symbol);
					if (!hasState(succ_pair)) {
						stack.add(succ_pair);
					}
					DCWState succ = getState(succ_pair);
					appendStepMessage("Creating a transition from " + pred
							+ " to " + succ + ".\n");
					dcw.createTransition(pred, succ, symbol);
				}
			}
		}

		/**
		 * For each NCW state outside the co-Büchi set, adds its active state to the entry of its
		 * subset; for example, two such states with subset S and active states q1 and q2 give S
		 * mapped to {q1, q2}.
		 */
		private Map<StateSet, StateSet> getFMap(FSA ncw) {
			Map<StateSet, StateSet> map = new HashMap<StateSet, StateSet>();
			CoBuchiAcc cacc = (CoBuchiAcc) ncw.getAcc();

			for (State s : ncw.getStates()) {
				if (!cacc.contains(s)) {
					NBW2NCW.NCWState ncw_state = (NBW2NCW.NCWState) s;
					State active = ncw_state.getActiveState();
					StateSet subset = ncw_state.getSubset();

					StateSet good = map.get(subset);
					if (good == null) {
						good = new StateSet();
						map.put(subset, good);
					}
					good.add(active);
				}
			}

			return map;
		}

		/**
		 * The subset moves by plain subset construction; the good set restarts from the whole
		 * successor subset when the previous good set was empty, and otherwise follows only the
		 * successors of the previous good states, filtered by fmap in both cases. Example: an
		 * empty good set, successor subset {q1, q2} and fmap entry {q2} give ({q1, q2}, {q2}).
		 */
		private Pair<StateSet, StateSet> getSuccessor(
				Pair<StateSet, StateSet> pred_pair, String symbol) {
			StateSet pred_subset = pred_pair.getLeft();
			StateSet pred_good = pred_pair.getRight();

			StateSet succ_subset = nbw.getSuccessors(pred_subset, symbol);

			StateSet good = fmap.get(succ_subset);
			if (good == null) {
				good = new StateSet();
			}
			StateSet succ_good;
			if (pred_good.isEmpty()) {
				succ_good = Sets.intersect(succ_subset, good);
			} else {
				succ_good = Sets.intersect(nbw.getSuccessors(pred_good, symbol),
						good);
			}

			return Pair.create(succ_subset, succ_good);
		}

		private boolean hasState(Pair<StateSet, StateSet> pair) {
			return map.containsKey(pair);
		}

		/**
		 * Creates the state on first request, giving it the next id, adding it to dcw and
		 * recording it in map.
		 */
		private DCWState getState(Pair<StateSet, StateSet> pair) {
			DCWState state = map.get(pair);
			if (state == null) {
				state = new DCWState(gsid++, pair);
				dcw.addState(state);
				map.put(pair, state);
				// If the good set is empty.
				if (pair.getRight().isEmpty()) {
					cacc.add(state);
				}
			}
			return state;
		}
	}

	/**
	 * Output state that keeps the pair it was made from; its description is the pair's text.
	 */
	class DCWState extends FSAState {

		private static final long serialVersionUID = -4958194442668213133L;

		private final StateSet subset;
		private final StateSet good;

		public DCWState(int id, Pair<StateSet, StateSet> pair) {
			super(id);
			this.subset = pair.getLeft();
			this.good = pair.getRight();
			this.setDescription(pair.toString());
		}

		public StateSet getSubset() {
			return subset;
		}

		public StateSet getGood() {
			return good;
		}
	}

	public NBW2DCW() {
	}

	public NBW2DCW(Properties options) {
		super(options);
	}

	@Override
	public FSA convert(FSA aut) {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}
		// A fresh implementation per call, registered as a sub-algorithm before it runs.
		NBW2DCWImpl conv = new NBW2DCWImpl();
		addSubAlgorithm(conv);
		return conv.convert(aut);
	}
}
