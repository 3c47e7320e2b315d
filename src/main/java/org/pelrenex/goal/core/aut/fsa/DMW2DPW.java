package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;

/**
 * Converts a deterministic Muller automaton into an equivalent deterministic Parity automaton.
 * 
 * @see org.pelrenex.goal.core.aut.fsa.DMW2DRW
 * 
 */
public class DMW2DPW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	/**
	 * Creates a DMW2DPW conversion algorithm with default options.
	 */
	public DMW2DPW() {
	}

	/**
	 * Creates a DMW2DPW conversion algorithm with an options map.
	 * 
	 * @param options
	 *            an options map.
	 */
	public DMW2DPW(Properties options) {
		super(options);
	}

	@Override
	public FSA convert(FSA aut) throws UnsupportedException {
		appendStageMessage("Converting the DMW to an equivalent DRW.");
		aut = new DMW2DRW(getOptions()).convert(aut);
		
		appendStageMessage("Converting the DRW to an equivalent DPW.");
		RabinAcc racc = (RabinAcc) aut.getAcc();
		// Each Rabin pair j takes two priorities: odd 2j+1 for its left set and even 2j+2 for its
		// right set; with 3 pairs, psize is 8.
		int rsize = racc.size();
		
		// Convert a Rabin acceptance condition with N pairs into a parity
		// acceptance condition with 2N+2 parities.
		
		ParityAcc pacc = new ParityAcc();
		int psize = 2 * rsize + 2;
		
		// First, build an empty parity acceptance condition with enough
		// parities.
		for(int i = 0; i < psize; i++) {
			pacc.add(new StateSet());
		}
		
		for(State s : aut.getStates()) {
			boolean assigned = false;
			// The first pair that mentions a state decides its priority, so lower pair indices
			// take precedence.
			for(int j = 0; j < rsize && !assigned; j++) {
				if(racc.leftContainsAt(s, j)) {
					// j * 2 + 1 is an odd number.
					pacc.getAt(j * 2 + 1).add(s);
					assigned = true;
				} else if(racc.rightContainsAt(s, j)) {
					// j * 2 + 2 is an even number.
					pacc.getAt(j * 2 + 2).add(s);
					assigned = true;
				}
			}
			// A state in no pair gets the highest odd priority psize - 1, so every state has a
			// priority.
			if(!assigned) {
				// psize - 1 is an odd number.
				pacc.getAt(psize - 1).add(s);
			}
		}
		aut.setAcc(pacc);
		
		return aut;
	}

}
