/*
 * Complements a deterministic automaton by checking which OmegaUtil test it passes (isDBW, isDCW,
 * isDMW, isDRW, isDSW, isDPW) and handing it to the matching converter, built with this
 * construction's options. The constructors reject any input that passes none of the tests.
 * complement caches its first result, and getIntermediateResult also returns it.
 */
package org.pelrenex.goal.core.comp;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.DBW2ComplementDCW;
import org.pelrenex.goal.core.aut.fsa.DCW2ComplementDBW;
import org.pelrenex.goal.core.aut.fsa.DMW2ComplementDMW;
import org.pelrenex.goal.core.aut.fsa.DPW2ComplementDPW;
import org.pelrenex.goal.core.aut.fsa.DRW2ComplementDSW;
import org.pelrenex.goal.core.aut.fsa.DSW2ComplementDRW;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class DeterministicComplementConstruction extends AbstractComplementConstruction<FSA, FSA> {

	private FSA output = null;
	
	public DeterministicComplementConstruction(FSA aut) {
		super(aut);
		check(aut);
	}
	
	public DeterministicComplementConstruction(FSA aut, Properties options) {
		super(aut, options);
		check(aut);
	}
	
	/**
	 * Runs the same six tests that complement uses, so an accepted input always has a converter;
	 * an input failing all six throws IllegalArgumentException and the construction fails.
	 */
	private void check(FSA aut) throws IllegalArgumentException {
		if (!OmegaUtil.isDBW(aut) && !OmegaUtil.isDCW(aut) &&
			!OmegaUtil.isDMW(aut) && !OmegaUtil.isDRW(aut) &&
			!OmegaUtil.isDSW(aut) && !OmegaUtil.isDPW(aut)) {
			throw new IllegalArgumentException("Failed to complement the automaton by taking the dual of the acceptance condition.");
		}
	}
	
	/**
	 * Returns null until complement has run.
	 */
	public FSA getIntermediateResult() {
		return output;
	}
	
	public FSA complement() {
		// Repeated calls return the same cached FSA without converting again.
		if (output != null) return output;
		
		FSA input = this.getInput();
		
		// The tests run in this fixed order, so an input passing several of them goes to the first
		// matching converter.
		if (OmegaUtil.isDBW(input)) {
			output = new DBW2ComplementDCW(this.getOptions()).convert(input);
		}
		else if (OmegaUtil.isDCW(input)) {
			output = new DCW2ComplementDBW(this.getOptions()).convert(input);
		}
		else if (OmegaUtil.isDMW(input)) {
			output = new DMW2ComplementDMW(this.getOptions()).convert(input);
		}
		else if (OmegaUtil.isDRW(input)) {
			output = new DRW2ComplementDSW(this.getOptions()).convert(input);
		}
		else if (OmegaUtil.isDSW(input)) {
			output = new DSW2ComplementDRW(this.getOptions()).convert(input);
		}
		else if (OmegaUtil.isDPW(input)) {
			output = new DPW2ComplementDPW(this.getOptions()).convert(input);
		}
		else {
			throw new IllegalArgumentException("Failed to complement the automaton by taking the dual of the acceptance condition.");
		}
		
		return output;
	}
}
