/*
 * Re-expresses a Büchi automaton, plain or the LOS variant, as a generalized Büchi automaton by
 * cloning it and replacing its acceptance with a single set equal to the Büchi set; states and
 * transitions are unchanged.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.StateSet;

public class NBW2NGBW extends AbstractAlgorithm implements
		Conversion<FSA, FSA> {

	public NBW2NGBW(){
		super();
	}
	
	public NBW2NGBW(Properties options){
		super(options);
	}
	
	@Override
	public FSA convert(FSA nbw) {
		// Other acceptance kinds raise IllegalArgumentException before the cast below is reached.
		if (!OmegaUtil.isNBW(nbw) && !OmegaUtil.isLOSNBW(nbw)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}

		FSA ngbw = nbw.clone();
		GeneralizedBuchiAcc acc = new GeneralizedBuchiAcc();
		acc.add(((BuchiAcc) ngbw.getAcc()).get());
		ngbw.setAcc(acc);

		return ngbw;
	}

}
