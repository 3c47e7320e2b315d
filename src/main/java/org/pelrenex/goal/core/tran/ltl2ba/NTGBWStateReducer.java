/*
 * Merges equivalent states of a transition-based generalized Büchi automaton in place. Two states
 * are merged when they have the same successors on every symbol and each pair of matching
 * transitions is in the same acceptance sets. Transitions are completed first. A pairwise scan
 * over one snapshot then folds each earlier state into the first later one equivalent to it.
 */
package org.pelrenex.goal.core.tran.ltl2ba;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.AutomatonOptimizer;

public class NTGBWStateReducer implements AutomatonOptimizer<FSA> {

	/*
	 * Two states are equivalent if, for every symbol, they have the same
	 * successors and the corresponding transitions belong to the same
	 * acceptance sets.
	 */
	private boolean isEquivalent(FSA ntgbw, TGeneralizedBuchiAcc acc, String[] alphabet, State s1, State s2) {
		for (String symbol : alphabet) {
			StateSet succs1 = ntgbw.getSuccessors(s1, symbol);
			StateSet succs2 = ntgbw.getSuccessors(s2, symbol);

			// Mutual containment tests the two successor sets for equality.
			if (!succs1.containsAll(succs2) || !succs2.containsAll(succs1)) {
				return false;
			}

			for (State succ : succs1) {
				// Equal successor sets guarantee both states have a transition to succ on this
				// symbol.
				Transition tran1 = ntgbw.getTransitionFromStateToState(s1, succ, symbol);
				Transition tran2 = ntgbw.getTransitionFromStateToState(s2, succ, symbol);

				// Every acceptance index must agree, not just the count of sets a transition is
				// in.
				for (int i = 0; i < acc.size(); i++) {
					if (acc.containsAt(tran1, i) != acc.containsAt(tran2, i)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	public void optimize(FSA aut) {
		if (!OmegaUtil.isNTGBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(TGeneralizedBuchiAcc.class));
		}

		// Mutates aut, so the comparison and the result both use the completed automaton.
		aut.completeTransitions();

		TGeneralizedBuchiAcc acc = (TGeneralizedBuchiAcc) aut.getAcc();
		String[] alphabet = aut.getAlphabet();

		State[] states = aut.getStates();
		for (int i = 0; i < states.length - 1; i++) {
			State si = states[i];

			for (int j = i + 1; j < states.length; j++) {
				State sj = states[j];

				if (!this.isEquivalent(aut, acc, alphabet, si, sj)) {
					continue;
				}

				// si's incoming transitions are copied to sj with the IMPLIES acceptance action;
				// initial status moves too, then si is removed.
				OmegaUtil.copyInTransitions(si, sj, OmegaUtil.AcceptanceAction.IMPLIES);

				if (aut.containsInitialState(si)) {
					aut.addInitialState(sj);
				}
				aut.removeState(si);
				// si is gone, so the scan moves on to the next i.
				break;
			}
		}
	}
}
