/*
 * Specializes FSA2NMW for co-Büchi input: only an NCW or LOSNCW counts as applicable, and a given
 * cycle's state set is judged by the automaton's co-Büchi acceptance condition.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.StateSet;

public class NCW2NMW extends FSA2NMW {

	public NCW2NMW() {
		super();
	}

	public NCW2NMW(Properties options) {
		super(options);
	}

	@Override
	protected boolean isAccepting(FSA aut, StateSet cycle) {
		return ((CoBuchiAcc) aut.getAcc()).isAccepting(cycle);
	}

	@Override
	protected boolean isApplicable(Automaton aut) {
		if (!OmegaUtil.isNCW(aut) && !OmegaUtil.isLOSNCW(aut)) {
			return false;
		}
		return true;
	}

}
