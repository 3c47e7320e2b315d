/*
 * Moves Büchi acceptance from states onto transitions: on a clone, every transition whose target
 * is an accepting state becomes an accepting transition.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.Arrays;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.TBuchiAcc;

public class NBW2NTBW extends AbstractAlgorithm implements
		Conversion<FSA, FSA> {

	public NBW2NTBW(){
		super();
	}
	
	public NBW2NTBW(Properties options){
		super(options);
	}
	
	@Override
	public FSA convert(FSA nbw) {
		if (!OmegaUtil.isNBW(nbw) && !OmegaUtil.isLOSNBW(nbw)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}

		FSA ntbw = nbw.clone();
		TBuchiAcc acc = new TBuchiAcc();
		
		// Example: with accepting state q and edges p to q and q to q, both edges are marked; each
		// transition has one target, so none is added twice.
		for(State accepting : ((BuchiAcc)ntbw.getAcc()).get()) {
			acc.addAll(Arrays.asList(ntbw.getTransitionsToState(accepting)));
		}
		
		ntbw.setAcc(acc);

		return ntbw;
	}

}
