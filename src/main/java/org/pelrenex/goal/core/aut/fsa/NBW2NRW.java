/*
 * Re-expresses a Büchi automaton as a Rabin automaton on a clone, keeping states and transitions
 * and replacing acceptance by one Rabin pair.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.Pair;

public class NBW2NRW extends AbstractAlgorithm implements
		Conversion<FSA, FSA> {

	public NBW2NRW(){
		super();
	}
	
	public NBW2NRW(Properties options){
		super(options);
	}
	
	@Override
	public FSA convert(FSA nbw) {
		if (!OmegaUtil.isNBW(nbw) && !OmegaUtil.isLOSNBW(nbw)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}

		FSA aut = nbw.clone();
		BuchiAcc buchi = (BuchiAcc) aut.getAcc();

		RabinAcc rabin = new RabinAcc();

		// The pair's first component is empty and its second is the Büchi set; for Büchi set {q1}
		// the condition is the single pair ({}, {q1}).
		rabin.add(Pair.create(new StateSet(), buchi.get()));

		aut.setAcc(rabin);

		return aut;
	}

}
