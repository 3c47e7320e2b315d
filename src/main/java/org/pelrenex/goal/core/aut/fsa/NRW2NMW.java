/*
 * Plugs Rabin acceptance into the generic FSA2NMW conversion: a cycle counts as accepting when the
 * Rabin condition accepts it, and only NRW or LOSNRW inputs are applicable.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.StateSet;

public class NRW2NMW extends FSA2NMW {

	public NRW2NMW() {
		super();
	}

	public NRW2NMW(Properties options) {
		super(options);
	}

	@Override
	protected boolean isAccepting(FSA aut, StateSet cycle) {
		return ((RabinAcc) aut.getAcc()).isAccepting(cycle);
	}

	@Override
	protected boolean isApplicable(Automaton aut) {
		if (!OmegaUtil.isNRW(aut) && !OmegaUtil.isLOSNRW(aut)) {
			return false;
		}
		return true;
	}
}
