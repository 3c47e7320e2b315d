package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.comp.piterman.PitermanConverter;

/**
 * This class provides a method for converting a NBW to a DPW.
 */
public class NBW2DPW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	/**
	 * Constructor of <code>NBW2DPW</code> with default options.
	 */
	public NBW2DPW() {
	}

	/**
	 * Constructor of <code>NBW2DPW</code> with user-specified options.
	 */
	public NBW2DPW(Properties options) {
		super(options);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FSA convert(FSA aut) {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}
		// The input is checked to be an NBW before it is passed to the Piterman construction with
		// this algorithm's options.
		return PitermanConverter.NBW2DPW(aut, getOptions());
	}
}
