/*
 * Turns a transition-based generalized Büchi automaton with n acceptance sets into a state-based
 * Büchi automaton by pairing each original state with a counter from 0 to n. The constructor
 * clones and completes the input. convert() then walks the reachable pairs from each initial
 * state, using getNextIndex to advance the counter along each transition and getState to create
 * each pair once. Afterwards it merges look-alike states and drops dead ones, in an order chosen
 * by an option. The result is built once and cached in nbw.
 */
package org.pelrenex.goal.core.tran.ltl2ba;

import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSAState;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.util.BinaryMap;

/*
 * Nondeterministic Transition-based Generalized Büchi Automaton
 *  -> Nondeterministic Büchi Automaton
 * Transition-based Generalized Büchi Automaton to Büchi Automaton
 */
public class NTGBW2NBW extends AbstractAlgorithm {

	private FSA ntgbw = null;
	private TGeneralizedBuchiAcc tgba = null;

	private FSA nbw = null;
	private BuchiAcc ba = null;
	/**
	 * Memo from (original state, counter) to its product state, filled only by getState.
	 */
	private BinaryMap<State, Integer, NBWState> map = new BinaryMap<State, Integer, NBWState>();
	/**
	 * Next id handed to a new product state.
	 */
	private int gsid = 0;

	public static final String ReduceBeforeMergeKey;

	static {
		ReduceBeforeMergeKey = "LTL2BAReduceBeforeMerge";
		// Merging runs before dead-state removal unless this preference is turned on.
		Preference.setDefault(ReduceBeforeMergeKey, false);
	}

	/**
	 * One product state: an original state plus the counter of acceptance sets visited so far,
	 * shown as "name, i".
	 */
	private class NBWState extends FSAState {

		private static final long serialVersionUID = 2021784965331723595L;

		private State state = null;
		private int index = 0;

		public NBWState(int id, State s, int i) {
			super(id);
			this.state = s;
			this.index = i;
			this.setDescription(state.getDisplayName() + ", " + i);

			Properties s_props = s.getProperties();
			// The two 2VWAA properties are copied only when the source state carries both.
			if (s_props.containsKey("2VWAA Predecessors")
					&& s_props.containsKey("2VWAA States")) {
				this.getProperties().setProperty("2VWAA Predecessors",
						s_props.getProperty("2VWAA Predecessors"));
				this.getProperties().setProperty("2VWAA States",
						s_props.getProperty("2VWAA States"));
			}
		}

		public State getState() {
			return this.state;
		}

		public int getIndex() {
			return this.index;
		}
	}

	public NTGBW2NBW(FSA aut) {
		this(aut, new LTL2BAOptions());
	}

	public NTGBW2NBW(FSA aut, Properties options) {
		super(options);

		if (!OmegaUtil.isNTGBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(TGeneralizedBuchiAcc.class));
		}
		// Works on a clone, so completing transitions leaves the caller's automaton unchanged.
		this.ntgbw = aut.clone();
		this.ntgbw.completeTransitions();
		this.tgba = (TGeneralizedBuchiAcc) this.ntgbw.getAcc();
	}

	private boolean hasState(State s, int i) {
		return this.map.contains(s, i);
	}

	private NBWState getState(State s, int i) {
		NBWState state = this.map.get(s, i);
		if (state == null) {

			// Creates the pair on first request and records it in map, so each pair exists once; a
			// counter equal to the number of sets makes it accepting, which with zero sets means
			// every state is accepting.
			state = new NBWState(this.gsid++, s, i);
			this.nbw.addState(state);

			if (i == this.tgba.size()) {
				this.ba.add(state);
			}
			if (i == 0 && this.ntgbw.containsInitialState(s)) {
				this.nbw.addInitialState(state);
			}

			this.map.put(s, i, state);
		}
		return state;
	}

	/**
	 * Returns the largest i such that tran lies in every set from min up to i-1, starting at min
	 * (0 after a full round). Example: 3 sets, j=1, tran in sets 1 and 2 gives 3; in set 1 only
	 * gives 2; in neither gives 1.
	 */
	private int getNextIndex(int j, Transition tran) {
		int min = (j == this.tgba.size()) ? 0 : j;
		int next = min;

		for (int i = this.tgba.size(); i >= min && next == min; i--) {
			boolean forall = true;
			// The loop body is empty; the update checks set k-1 and stops at the first set that
			// misses tran.
			for (int k = i; k > min && forall; forall = forall && this.tgba.containsAt(tran, k - 1), k--) {
			}

			if (forall) {
				next = i;
			}
		}

		return next;
	}

	public FSA convert() {
		if (this.nbw != null) {
			return this.nbw;
		}

		this.nbw = new FSA(this.ntgbw.getAlphabetType(), this.ntgbw.getLabelPosition());
		this.nbw.expandAlphabet(this.ntgbw.getAtomicPropositions());

		this.ba = new BuchiAcc();
		this.nbw.setAcc(this.ba);

		for (State ntgbw_init : this.ntgbw.getInitialStates()) {
			// An initial state already reached while expanding an earlier one needs no second
			// walk.
			if (this.hasState(ntgbw_init, 0)) {
				continue;
			}
			NBWState nbw_init = this.getState(ntgbw_init, 0);
			this.expand(nbw_init);
		}

		if (TranslationConstants.isReduceBeforeMerge(this.getOptions())) {
			StateReducer.removeDead(nbw);
			this.mergeStates();
		} else {
			this.mergeStates();
			StateReducer.removeDead(nbw);
		}

		return nbw;
	}

	private void expand(NBWState init) {
		Stack<NBWState> stack = new Stack<NBWState>();
		stack.push(init);

		while (!stack.isEmpty()) {
			NBWState pred = stack.pop();
			State ntgbw_pred = pred.getState();
			int pred_index = pred.getIndex();

			for (Transition tran : this.ntgbw.getTransitionsFromState(ntgbw_pred)) {
				String symbol = tran.getLabel();
				State ntgbw_succ = tran.getToState();
				int succ_index = this.getNextIndex(pred_index, tran);

				// Checked before getState, which would register the pair, so only newly created
				// states get pushed.
				boolean add = !this.hasState(ntgbw_succ, succ_index);
				NBWState succ = this.getState(ntgbw_succ, succ_index);
				if (add && !stack.contains(succ)) {
					stack.push(succ);
				}
				// A transition is added for every source transition, even when the successor
				// already existed.
				this.nbw.createTransition(pred, succ, symbol);
			}
		}
	}

	private void mergeStates() {
		/*
		 * Merge states that agree on acceptance and have the same successors.
		 */
		State[] states = this.nbw.getStates();

		// The states array is a snapshot, so a removed si is never reached again as a later sj.
		for (int i = 0; i < states.length - 1; i++) {
			State si = states[i];

			for (int j = i + 1; j < states.length; j++) {
				State sj = states[j];

				if (this.ba.contains(si) != this.ba.contains(sj)) {
					continue;
				}

				if (!OmegaUtil.hasSameAlphaSuccessors(si, sj)) {
					continue;
				}

				// si is folded into sj: its incoming transitions are copied, its initial status is
				// kept, and it is removed.
				OmegaUtil.copyInTransitions(si, sj, OmegaUtil.AcceptanceAction.NONE);

				if (this.nbw.containsInitialState(si)) {
					this.nbw.addInitialState(sj);
				}
				this.nbw.removeState(si);
				break;
			}
		}
	}
}
