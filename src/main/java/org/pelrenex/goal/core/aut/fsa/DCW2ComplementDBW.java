/*
 * Complements a deterministic co-Büchi automaton by cloning it and reading the same state set as a
 * Büchi condition. With one run per word, a run visiting the set only finitely often is exactly
 * one the Büchi reading rejects.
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
 * Converts a DCW to a complementary DBW.
 * 
 *
 */
public class DCW2ComplementDBW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	public DCW2ComplementDBW() {
		this(new Properties());
	}

	public DCW2ComplementDBW(Properties options) {
		super(options);
	}
	
	@Override
	public FSA convert(FSA dcw) {
		if (!OmegaUtil.isNCW(dcw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(CoBuchiAcc.class));
		}
		// Determinism is required because, with several runs per word, reinterpreting the set
		// would not yield the complement.
		if (!OmegaUtil.isDeterministic(dcw)) {
			throw new IllegalArgumentException("This operation requires a deterministic automaton.");
		}
		
		FSA dbw = dcw.clone();
		CoBuchiAcc cacc = (CoBuchiAcc) dbw.getAcc();
		BuchiAcc bacc = new BuchiAcc();
		bacc.addAll(cacc.get());
		
		dbw.setAcc(bacc);
		
		return dbw;
	}
}
