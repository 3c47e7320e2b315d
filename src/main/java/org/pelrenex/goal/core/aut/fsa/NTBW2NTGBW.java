/*
 * Converts a transition-based Büchi automaton into a transition-based generalized Büchi automaton
 * with the same states and edges. The single set of accepting transitions becomes the only set of
 * the new condition. Non-NTBW input is rejected, and the caller's automaton is left unchanged
 * because the work is done on a clone.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.TBuchiAcc;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.TransitionSet;

public class NTBW2NTGBW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	public NTBW2NTGBW() {
		super();
	}

	public NTBW2NTGBW(Properties options) {
		super(options);
	}

	public FSA convert(FSA ntbw) {
		if (!OmegaUtil.isNTBW(ntbw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(TBuchiAcc.class));
		}
		FSA ntgbw = ntbw.clone();
		TGeneralizedBuchiAcc acc = new TGeneralizedBuchiAcc();
		acc.add(new TransitionSet(((TBuchiAcc) ntgbw.getAcc()).get()));
		ntgbw.setAcc(acc);
		return ntgbw;
	}

}
