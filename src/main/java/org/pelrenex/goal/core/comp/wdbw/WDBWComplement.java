/*
 * Complements a weak deterministic Büchi automaton by cloning it and swapping its accepting and
 * non-accepting states. It throws IllegalArgumentException if the input is not a DBW or is not
 * weak.
 */
package org.pelrenex.goal.core.comp.wdbw;

import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * This class can complement a weak DBW.
 * 
 */
public class WDBWComplement {
	public FSA complement(FSA in) throws IllegalArgumentException {

		if (!OmegaUtil.isDBW(in)) {
			throw new IllegalArgumentException(
					"The input automaton is not a DBW.");
		}

		if (!OmegaUtil.isWeak(in)) {
			throw new IllegalArgumentException("The input automaton is not weak.");
		}

		FSA res = in.clone();
		BuchiAcc acc = (BuchiAcc) res.getAcc();
		StateSet acc_states = new StateSet();
		// The accepting states are copied into a separate set before the condition is cleared, so
		// the loop can still test membership.
		acc_states.addAll(acc.get());
		acc.clear();

		for (State s : res.getStates()) {
			if (!acc_states.contains(s)) {
				acc.add(s);
			}
		}

		return res;
	}
}
