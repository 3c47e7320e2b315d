package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.StateSet;

/**
 * Computes a deterministic parity automaton that recognizes complementary to the recognized for a given deterministic Parity automaton.
 * 
 */
public class DPW2ComplementDPW extends AbstractAlgorithm implements Conversion<FSA, FSA> {
	private boolean clone;
	
	/**
	 * Constructor.
	 */
	public DPW2ComplementDPW() {
		this(true);
	}

	/**
	 * Constructor.
	 * 
	 * @param options
	 *            an options map.
	 */
	public DPW2ComplementDPW(Properties options) {
		this(options, true);
	}
	
	public DPW2ComplementDPW(boolean c) {
		this(new Properties(), c);
	}
	
	public DPW2ComplementDPW(Properties options, boolean c) {
		super(options);
		this.clone = c;
	}
	
	/**
	 * Generates a deterministic Parity automaton that recognizes complementary to the recognized for a given deterministic Parity automaton.
	 */
	@Override
	public FSA convert(FSA dpw) {
		if(!OmegaUtil.isNPW(dpw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(ParityAcc.class));
		}
		if(!OmegaUtil.isDeterministic(dpw)){
			throw new IllegalArgumentException("This operation requires a deterministic automaton.");
		}
		
		// With clone set to false, the caller's automaton is changed in place.
		if(clone) {
			dpw = dpw.clone();
		}
		
		ParityAcc acc = (ParityAcc)dpw.getAcc();
		if(!OmegaUtil.isValidParityAcc(acc)) {
			throw new IllegalArgumentException("The parity acceptance condition is not valid. A valid parity acceptance condition should contain all states.");
		}

		// Each state's priority moves by one by either removing or inserting an empty first set,
		// so every priority changes parity and acceptance is flipped.
		if(acc.getAt(0).isEmpty()) {
			acc.removeAt(0);
		} else {
			acc.addAt(new StateSet(), 0);
		}
		
		return dpw;
	}

}
