package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;

/**
 * Converts a deterministic Muller automaton to an equivalent deterministic Streett automaton.
 * <p> First, convert a deterministic Muller automaton into the complement deterministic Muller automaton.
 * <p>Second, convert a deterministic Muller automaton into an equivalent deterministic Rabin automaton.
 * <p>Third, Convert a deterministic Rabin automaton into a complementary deterministic Streett automaton.
 * 
 */
public class DMW2DSW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	/**
	 * Creates a DMW2DSW conversion algorithm with default options.
	 */
	public DMW2DSW() {
	}

	/**
	 * Creates a DMW2DSW conversion algorithm with an options map.
	 * 
	 * @param options an options map.
	 */
	public DMW2DSW(Properties options) {
		super(options);
	}

	@Override
	public FSA convert(FSA aut) throws UnsupportedException {
		appendStageMessage("Complementing the DMW.");
		// The complement DMW is turned into a DRW, and complementing that DRW gives a Streett
		// automaton for the original language.
		aut = new DMW2ComplementDMW(getOptions()).convert(aut);
		
		appendStageMessage("Converting the complement DMW to an equivalent DRW.");
		aut = new DMW2DRW(getOptions()).convert(aut);

		appendStageMessage("Complementing the DRW.");
		aut = new DRW2ComplementDSW(getOptions()).convert(aut);

		return aut;
	}
	
	

}
