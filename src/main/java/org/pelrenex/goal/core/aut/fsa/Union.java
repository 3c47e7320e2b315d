package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.opt.StateReducer;

/**
 * Builds the union of two finite-word automata or of two omega automata as their disjoint sum;
 * omega inputs are first turned into NBW so one construction serves every omega kind.
 */
public class Union {

	/**
	 * Both inputs must share an alphabet type and must both be finite-word or both be omega
	 * automata; the inputs are not changed, and the result is cleaned of dead and unreachable
	 * states.
	 */
	public static FSA union(FSA aut1, FSA aut2) throws IllegalArgumentException {
		// Both automata must share an alphabet type; a mismatch is rejected before any copy is
		// made.
		if (aut1.getAlphabetType() != aut2.getAlphabetType()) {
			throw new IllegalArgumentException(
					"This operation requires that "
					+ "both automata have the same alphabet type.");
		}

		FSA fsa1 = null;
		FSA fsa2 = null;

		if (OmegaUtil.isNFW(aut1) && OmegaUtil.isNFW(aut2)) {
			// Merging renumbers the states of its arguments, so it works on copies.
			fsa1 = aut1.clone();
			fsa2 = aut2.clone();
		}
		else if (OmegaUtil.isNFW(aut1) || OmegaUtil.isNFW(aut2)) {
			throw new IllegalArgumentException("The union of a classic " +
					"automaton and an omega automaton is not supported.");
		}
		else {
			/*
			 * Both automata are omega automata. Convert both of them to NBW (an NBW comes back as
			 * a copy).
			 */
			fsa1 = (FSA) AutomatonType.NBW.convert(aut1);
			fsa2 = (FSA) AutomatonType.NBW.convert(aut2);
		}

		// A word is accepted by the sum exactly when one of the parts accepts it, since every run
		// stays in the part of its initial state.
		FSA aut = OmegaUtil.merge(fsa1, fsa2);

		// Unreachable states are removed before dead ones; the result keeps no state that lies on
		// no accepting run.
		StateReducer.removeUnreachable(aut);
		StateReducer.removeDead(aut);

		return aut;
	}

}
