/*
 * Plugs Streett acceptance into the generic FSA2NMW conversion: a cycle counts as accepting when
 * the Streett condition accepts it, and only NSW or LOSNSW inputs are applicable.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.StreettAcc;

public class NSW2NMW extends FSA2NMW {

	public NSW2NMW() {
		super();
	}

	public NSW2NMW(Properties options) {
		super(options);
	}

	@Override
	protected boolean isAccepting(FSA aut, StateSet cycle) {
		return ((StreettAcc) aut.getAcc()).isAccepting(cycle);
	}

	@Override
	protected boolean isApplicable(Automaton aut) {
		if (!OmegaUtil.isNSW(aut) && !OmegaUtil.isLOSNSW(aut)) {
			return false;
		}
		return true;
	}
}
