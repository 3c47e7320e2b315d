/*
 * Moves acceptance from transitions onto states: each output state pairs an input state with the
 * index set of the acceptance sets holding the transition that entered it, and it joins each
 * output acceptance set named in that index set. convert clones and completes the input, builds an
 * empty output with one state set per input acceptance set, then expand runs a stack-based search
 * from each initial state. The BinaryMap keeps exactly one output state per pair. Dead and then
 * unreachable states are pruned at the end.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Pair;

public class NTGBW2NGBW extends AbstractAlgorithm implements
		Conversion<FSA, FSA> {

	private FSA ntgbw = null;
	private TGeneralizedBuchiAcc tgba = null;

	private FSA ngbw = null;
	private GeneralizedBuchiAcc gba = null;

	/**
	 * Memo from (input state, index set) to output state; cleared at the start of each convert.
	 */
	private BinaryMap<State, Set<Integer>, State> map = new BinaryMap<State, Set<Integer>, State>();

	public NTGBW2NGBW() {
	}

	public NTGBW2NGBW(Properties options) {
		super(options);
	}

	private boolean hasState(State s, Set<Integer> is) {
		return map.contains(s, is);
	}

	/**
	 * Creates the output state on first request. It is initial only if the input state is initial
	 * and the set is empty, the set convert starts from, and it joins output acceptance set i for
	 * each i in the set; e.g. (q, {0,2}) lands in sets 0 and 2.
	 */
	private State getState(State s, Set<Integer> is) {
		State state = map.get(s, is);
		if (state == null) {
			state = ngbw.createState();
			state.setLabel(s.getDisplayName() + ", " + is.toString());
			if (ntgbw.containsInitialState(s) && is.isEmpty()) {
				ngbw.addInitialState(state);
			}
			for (int i : is) {
				gba.getAt(i).add(state);
			}
			map.put(s, is, state);
		}
		return state;
	}

	/**
	 * Tests every index from 0 to tgba.size()-1, so the result lists exactly the acceptance sets
	 * containing this transition; a transition in none yields an empty set.
	 */
	private Set<Integer> getAcceptingIndices(Transition tran) {
		Set<Integer> is = new HashSet<Integer>();
		for (int i = 0; i < tgba.size(); i++) {
			if (tgba.containsAt(tran, i)) {
				is.add(i);
			}
		}
		return is;
	}

	private void expand(State init, Set<Integer> init_is) {
		Stack<Pair<State, Set<Integer>>> stack = new Stack<Pair<State, Set<Integer>>>();
		stack.push(Pair.create(init, init_is));

		while (!stack.isEmpty()) {
			Pair<State, Set<Integer>> pair = stack.pop();

			State ntgbw_pred = pair.getLeft();
			Set<Integer> pred_is = pair.getRight();

			// Pushed successors were registered by getState when pushed, so this finds an existing
			// state for them and creates one only for the starting pair.
			State pred = getState(ntgbw_pred, pred_is);

			for (Transition tran : ntgbw.getTransitionsFromState(ntgbw_pred)) {
				State ntgbw_succ = tran.getToState();
				String symbol = tran.getLabel();

				Set<Integer> succ_is = getAcceptingIndices(tran);

				// Only unseen pairs are pushed; getState right after registers the pair, so a
				// successor met again before being popped is not pushed twice.
				if (!hasState(ntgbw_succ, succ_is)) {
					stack.push(Pair.create(ntgbw_succ, succ_is));
				}

				State succ = getState(ntgbw_succ, succ_is);

				ngbw.createTransition(pred, succ, symbol);
			}
		}
	}

	@Override
	public FSA convert(FSA aut) {
		if (!OmegaUtil.isNTGBW(aut)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(TGeneralizedBuchiAcc.class));
		}

		map.clear();

		// Completion is applied to the clone, leaving aut itself untouched by this step.
		this.ntgbw = aut.clone();

		ntgbw.completeTransitions();

		this.tgba = (TGeneralizedBuchiAcc) ntgbw.getAcc();

		this.ngbw = new FSA(ntgbw.getAlphabetType(), ntgbw.getLabelPosition());
		this.ngbw.expandAlphabet(ntgbw.getAtomicPropositions());
		this.gba = new GeneralizedBuchiAcc();

		// One output set per input set keeps indices aligned, so index i from getAcceptingIndices
		// maps straight to gba.getAt(i).
		for (int i = 0; i < tgba.size(); i++) {
			this.gba.add(new StateSet());
		}
		this.ngbw.setAcc(gba);

		for (State ntgbw_init : ntgbw.getInitialStates()) {
			Set<Integer> init_is = new HashSet<Integer>();
			// Skips an initial state already reached with the empty set during an earlier search.
			if (!hasState(ntgbw_init, init_is)) {
				expand(ntgbw_init, init_is);
			}
		}

		// Dead states are removed first, then states left unreachable.
		StateReducer.removeDead(ngbw);
		StateReducer.removeUnreachable(ngbw);

		return ngbw;
	}
}
