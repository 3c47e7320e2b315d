/*
 * Re-expresses a Büchi automaton as a Streett automaton on a clone, replacing acceptance by one
 * Streett pair and leaving states and transitions as they were.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.StreettAcc;
import org.pelrenex.goal.core.util.Pair;

public class NBW2NSW extends AbstractAlgorithm implements
		Conversion<FSA, FSA> {

	public NBW2NSW(){
		super();
	}
	
	public NBW2NSW(Properties options){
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

		StreettAcc streett = new StreettAcc();

		// The first component is the Büchi set and the second is the set of every state; for
		// states {q0, q1} with Büchi set {q1} the pair is ({q1}, {q0, q1}).
		streett.add(Pair.create(buchi.get(), new StateSet(aut
				.getStates())));

		aut.setAcc(streett);

		return aut;
	}

}
