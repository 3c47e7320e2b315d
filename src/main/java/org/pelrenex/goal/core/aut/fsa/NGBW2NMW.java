/*
 * Specializes FSA2NMW for generalized Büchi input: only an NGBW or LOSNGBW counts as applicable,
 * and a given cycle's state set is judged by the automaton's generalized Büchi acceptance
 * condition.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.StateSet;

public class NGBW2NMW extends FSA2NMW {

	public NGBW2NMW() {
		super();
	}

	public NGBW2NMW(Properties options) {
		super(options);
	}

	@Override
	protected boolean isAccepting(FSA aut, StateSet cycle) {
		return ((GeneralizedBuchiAcc) aut.getAcc()).isAccepting(cycle);
	}

	@Override
	protected boolean isApplicable(Automaton aut) {
		if (!OmegaUtil.isNGBW(aut) && !OmegaUtil.isLOSNGBW(aut)) {
			return false;
		}
		return true;
	}

}
