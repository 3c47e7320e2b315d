/*
 * Specializes FSA2NMW for Büchi input, plain or LOS, by supplying the applicability test and the
 * per-cycle check, which asks the Büchi condition whether the given cycle of states is accepting.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.StateSet;

public class NBW2NMW extends FSA2NMW{

	public NBW2NMW(){
		super();
	}
	public NBW2NMW(Properties options){
		super(options);
	}


	@Override
	protected boolean isAccepting(FSA aut, StateSet cycle) {
		return ((BuchiAcc)aut.getAcc()).isAccepting(cycle);
	}


	@Override
	protected boolean isApplicable(Automaton aut) {
		if(!OmegaUtil.isNBW(aut) && !OmegaUtil.isLOSNBW(aut)){
			return false;
		}
		return true;
	}

}
