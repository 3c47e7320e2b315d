/*
 * Complements a classic finite automaton by determinizing it with Determinization.toDFW and then
 * swapping the accepting and non-accepting states of the DFA. The DFA is kept in dfa so
 * getIntermediateResult can expose it, and the same object is returned once its acceptance set is
 * replaced.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.comp.AbstractComplementConstruction;

/**
 * This class represents the complementation operation for classical NFA,
 * which determinizes a given NFA into a classical DFA and then complements
 * its acceptance condition.
 * 
 *
 */
public class ClassicComplement extends AbstractComplementConstruction<FSA, FSA> {

	/**
	 * Null until complement runs.
	 */
	private FSA dfa = null;
	
	public ClassicComplement(FSA aut) {
		super(aut, new Properties());
	}
		
	public ClassicComplement(FSA aut, Properties options) {
		super(aut, options);
		if (!OmegaUtil.isNFW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(ClassicAcc.class));
		}
	}

	@Override
	public Editable getIntermediateResult() {
		return dfa;
	}
		
	@Override
	public FSA complement() {
		stagePause("Determinizing the input NFW.");
		FSA aut = getInput();
		dfa = Determinization.toDFW(aut);
		// Fired right after dfa is assigned, so listeners reading getIntermediateResult see the
		// new DFA.
		fireReferenceChangedEvent();
		stagePause("Finished the determinization of the input NFW.");
		
		stagePause("Complementing the acceptance condition.");
		ClassicAcc newACC = new ClassicAcc();
		ClassicAcc oldACC = (ClassicAcc) dfa.getAcc();
		State[] allState = dfa.getStates();
		// Every state outside the old set becomes accepting: states {q0,q1,q2} with old set {q1}
		// yield {q0,q2}.
		for (int i = 0; i<allState.length; i++) {
			if (!oldACC.contains(allState[i])) {
				newACC.add(allState[i]);
			}
		}
		dfa.setAcc(newACC);
		stagePause("Finished the complementation of the acceptance condition.");
		return dfa;
	}

}
