/*
 * Re-expresses a Büchi automaton as a parity automaton on a clone, with the Büchi states as the
 * first parity set and all other states as the second.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.StateSet;

public class NBW2NPW extends AbstractAlgorithm implements
		Conversion<FSA, FSA> {

	public NBW2NPW(){
		super();
	}
	
	public NBW2NPW(Properties options){
		super(options);
	}
	
	@Override
	public FSA convert(FSA nbw) {
		if (!OmegaUtil.isNBW(nbw) && !OmegaUtil.isLOSNBW(nbw)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}

		FSA npw = nbw.clone();

		BuchiAcc buchi_acc = (BuchiAcc) npw.getAcc();

		ParityAcc parity_acc = new ParityAcc();
		npw.setAcc(parity_acc);

		StateSet acc = buchi_acc.get();
		StateSet nonacc = new StateSet(npw.getStates());
		nonacc.removeAll(acc);

		// Example: states {q0, q1, q2} with Büchi set {q1} give the sets {q1} then {q0, q2}; the
		// order of the two add calls fixes which set gets which rank.
		parity_acc.add(acc);
		parity_acc.add(nonacc);

		return npw;
	}

}
