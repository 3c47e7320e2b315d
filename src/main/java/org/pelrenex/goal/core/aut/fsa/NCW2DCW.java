package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.alt.AAConverter;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.opt.StateReducer;

/**
 * Converts an NCW to an equivalent DCW by complementing twice: NCW to complement UBW, UBW to
 * DBW, and DBW to complement DCW.
 * 
 */
public class NCW2DCW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	public NCW2DCW() {
		super();
	}

	public NCW2DCW(Properties options) {
		super(options);
	}

	/**
	 * Input must satisfy OmegaUtil.isNCW, otherwise IllegalArgumentException is thrown before any
	 * conversion work starts.
	 */
	@Override
	public FSA convert(FSA ncw) throws UnsupportedException {
		if(!OmegaUtil.isNCW(ncw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(CoBuchiAcc.class));
		}
		
		
		//For generating the correct complement, it must convert NCW to UBW first.
		appendStageMessage("Converting the NCW to complement UBW.");
		AltAutomaton ubw = new NCW2ComplementUBW(this.getOptions()).convert(ncw);
		
		appendStageMessage("Converting the UBW to equivalent DBW.");
		//Classic Convert UBW to DBW 
		FSA dbw =AAConverter.CNFABW2NBW(ubw);
		// The DBW is made transition-complete before complementing, so every state has a successor
		// on every symbol for DBW2ComplementDCW.
		OmegaUtil.makeTransitionComplete(dbw);
		
		appendStageMessage("Converting the DBW to complement DCW.");
		
		//Use DBW2ComplementDCW to complement the DBW directly.
		FSA aut = new DBW2ComplementDCW(this.getOptions()).convert(dbw);
		// Only states reachable from the initial states are kept in the returned DCW.
		StateReducer.removeUnreachable(aut);
		return aut;
	}
}
