/*
 * Complements a deterministic Büchi automaton by cloning it and reading the same state set as a
 * co-Büchi condition. With one run per word, a run that visits the set infinitely often is exactly
 * one the co-Büchi reading rejects.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;

/**
 * Converts a DBW to a complementary DCW.
 * 
 *
 */
public class DBW2ComplementDCW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	public DBW2ComplementDCW() {
		this(new Properties());
	}

	public DBW2ComplementDCW(Properties options) {
		super(options);
	}
	
	@Override
	public FSA convert(FSA dbw) {
		if (!OmegaUtil.isNBW(dbw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		// Determinism is required because, with several runs per word, reinterpreting the set
		// would not yield the complement.
		if (!OmegaUtil.isDeterministic(dbw)) {
			throw new IllegalArgumentException("This operation requires a deterministic automaton.");
		}
		
		FSA dcw = dbw.clone();
		BuchiAcc bacc = (BuchiAcc) dcw.getAcc();
		CoBuchiAcc cacc = new CoBuchiAcc();
		cacc.addAll(bacc.get());
		
		dcw.setAcc(cacc);
		
		return dcw;
	}
}
