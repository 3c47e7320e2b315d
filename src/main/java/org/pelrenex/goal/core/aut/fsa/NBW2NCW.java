/*
 * Converts a Büchi automaton into a co-Büchi automaton whose states pair an active input state
 * with a subset of input states advanced along the same symbols. The outer class rejects non-NBW
 * input and runs a fresh NBW2NCWImpl. That worker expands reachable pairs depth-first from the
 * single initial state. It then puts into the co-Büchi set every state of each maximal strongly
 * connected component in which no pair has a Büchi-accepting active state, and finally prunes
 * unreachable and dead states.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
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
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.Pair;

public class NBW2NCW extends AbstractAlgorithm implements
		Conversion<FSA, FSA> {

	class NBW2NCWImpl extends AbstractAlgorithm implements Conversion<FSA, FSA> {

		/**
		 * Next id for a created NCWState; it is reset to 0 at each convert, so ids start from zero
		 * on every run.
		 */
		private int gsid = 0;
		private FSA nbw = null;
		private FSA ncw = null;

		/**
		 * Interns each pair as one NCWState, which getState creates on the first request and adds
		 * to the NCW.
		 */
		private Map<Pair<State, StateSet>, NCWState> map = new HashMap<Pair<State, StateSet>, NCWState>();

		public NBW2NCWImpl() {
			super();
		}

		public NBW2NCWImpl(Properties options) {
			super(options);
		}

		@Override
		public FSA convert(FSA Aut) {
			this.nbw = Aut.clone();
			gsid = 0;
			map.clear();

			appendStageMessage("Initializing the NCW.\n");
			this.ncw = new FSA(nbw.getAlphabetType(), nbw.getLabelPosition());

			// An automaton with no atomic propositions gets the auxiliary proposition aux. The NCW
			// copies the propositions afterwards, so it carries aux too and sheds it again once
			// acceptance is set.
			boolean expand = nbw.getAtomicPropositions().length == 0;
			if (expand) {
				appendStageMessage("Expanding the alphabet with an auxiliary proposition.\n");
				nbw.expandAlphabet("aux");
			}

			ncw.expandAlphabet(nbw.getAtomicPropositions());

			// Completing transitions splits every label into full letters; it adds no edges.
			nbw.completeTransitions();

			Pair<State, StateSet> init_pair = Pair.create(nbw.getInitialState(),
					StateSet.create(nbw.getInitialState()));
			State init = getState(init_pair);
			ncw.addInitialState(init);

			appendStageMessage("Expanding the NCW.\n");
			expand(init_pair);

			// Acceptance is imposed only after expansion, because the MSCCs are computed over the
			// finished transition graph. It comes before removeDead, whose pruning depends on the
			// acceptance set.
			appendStageMessage("Imposing the acceptance condition.\n");
			processAcceptanceCondition();

			if (expand) {
				appendStageMessage("Removing the auxiliary proposition.\n");
				ncw.contractAlphabet("aux");
			}

			appendStageMessage("Removing unreachable and dead states.\n");
			// Pairs not reachable from the initial pair and pairs that cannot reach an accepting cycle
			// are removed here.
			StateReducer.removeUnreachable(ncw);
			StateReducer.removeDead(ncw);

			return ncw;
		}

		private void expand(Pair<State, StateSet> init_pair) {
			String[] alphabet = nbw.getAlphabet();

			Stack<Pair<State, StateSet>> stack = new Stack<Pair<State, StateSet>>();

			stack.add(init_pair);

			// Each pair is pushed at most once, the first time it is seen, so its successors are
			// generated a single time; the loop ends when no new pair turns up.
			while (!stack.isEmpty()) {
				Pair<State, StateSet> pred_pair = stack.pop();
				NCWState pred = getState(pred_pair);
				for (String symbol : alphabet) {
					for (Pair<State, StateSet> succ_pair : getSuccessors(
							pred_pair, symbol)) {
						// hasState is read before getState because getState inserts the pair,
						// which would make it look already known.
						if (!hasState(succ_pair))
							stack.add(succ_pair);
						NCWState succ = getState(succ_pair);
						appendStepMessage("Creating a transition from " + pred
								+ " to " + succ + ".\n");
						ncw.createTransition(pred, succ, symbol);
					}
				}
			}
		}

		private void processAcceptanceCondition() {
			CoBuchiAcc cacc = new CoBuchiAcc();
			ncw.setAcc(cacc);

			Collection<StateSet> msccs = OmegaUtil.getMSCCs(ncw);

			for (StateSet mscc : msccs) {
				if (isAccepting(mscc))
					continue;

				for (State state : mscc) {
					cacc.add(state);
				}
			}

		}

		private boolean isAccepting(StateSet mscc) {
			for (State state : mscc) {
				NCWState s = (NCWState) state;
				if (nbw.getAcc().contains(s.getActiveState()))
					return true;
			}

			return false;
		}

		private Set<Pair<State, StateSet>> getSuccessors(
				Pair<State, StateSet> pred_pair, String symbol) {
			State pred = pred_pair.getLeft();
			StateSet pred_set = pred_pair.getRight();

			Set<Pair<State, StateSet>> res = new HashSet<Pair<State, StateSet>>();

			StateSet succs = nbw.getSuccessors(pred, symbol);
			// Example: from (p, {p, q}) on a, with p going to r or s and the subset going to {r,
			// s, t}, the pairs are (r, {r, s, t}) and (s, {r, s, t}); all of them share the subset
			// part.
			StateSet succ_set = nbw.getSuccessors(pred_set, symbol);

			for (State succ : succs) {
				res.add(Pair.create(succ, succ_set));
			}

			return res;
		}

		private boolean hasState(Pair<State, StateSet> pair) {
			return map.containsKey(pair);
		}

		private NCWState getState(Pair<State, StateSet> pair) {
			NCWState state = this.map.get(pair);
			if (state == null) {
				state = new NCWState(gsid++, pair);
				ncw.addState(state);
				map.put(pair, state);
			}
			return state;
		}

	}

	class NCWState extends FSAState {

		private static final long serialVersionUID = 5100496267088743546L;

		private final State active;
		private final StateSet set;

		public NCWState(int id, Pair<State, StateSet> pair) {
			super(id);
			this.active = pair.getLeft();
			this.set = pair.getRight();
			setDescription(pair.toString());
		}

		public State getActiveState() {
			return active;
		}

		public StateSet getSubset() {
			return set;
		}

	}

	public NBW2NCW() {
	}

	public NBW2NCW(Properties options) {
		super(options);
	}

	@Override
	public FSA convert(FSA Aut) {

		if (!OmegaUtil.isNBW(Aut)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}

		// A new worker per call keeps its map, counter and automata apart from those of other
		// calls.
		NBW2NCWImpl conv = new NBW2NCWImpl(getOptions());

		addSubAlgorithm(conv);

		return conv.convert(Aut);
	}

}
