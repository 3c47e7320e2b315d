/*
 * Checks that an automaton passes OmegaUtil.isNTGBW, then hands it to one of two converters, the
 * ltl2ba NTGBW2NBW class or the Degeneralizer, according to the NTGBW2NBWAlgorithm option; any
 * other option value is rejected.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;
import org.pelrenex.goal.core.tran.ltl2buchi.Degeneralizer;

public class NTGBW2NBW extends AbstractAlgorithm implements
		Conversion<FSA, FSA> {

	public NTGBW2NBW() {
	}

	public NTGBW2NBW(Properties options) {
		super(options);
	}

	/**
	 * Passes the whole options object on to the converter, while the LTL2Buchi path below takes no
	 * options at all.
	 */
	public static FSA toNBWByLTL2BA(FSA ntgbw, Properties options) {
		return new org.pelrenex.goal.core.tran.ltl2ba.NTGBW2NBW(ntgbw, options)
				.convert();
	}

	public static FSA toNBWByLTL2Buchi(FSA ntgbw) {
		return new Degeneralizer(ntgbw).degeneralize();
	}

	@Override
	public FSA convert(FSA ntgbw) {
		if (!OmegaUtil.isNTGBW(ntgbw)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(TGeneralizedBuchiAcc.class));
		}
		String alg = this.getOptions().getProperty(
				NTGBW2NBWOptions.NTGBW2NBWAlgorithmKey);
		// The match ignores case, so "ltl2ba" also selects this branch; if getProperty yields
		// null, neither test matches and the exception below reports null.
		if ("LTL2BA".equalsIgnoreCase(alg)) {
			return toNBWByLTL2BA(ntgbw, this.getOptions());
		} else if ("LTL2BUCHI".equalsIgnoreCase(alg)) {
			return toNBWByLTL2Buchi(ntgbw);
		}

		throw new IllegalArgumentException(
				"Unknown algorithm from NTGBW to NBW: " + alg + ".");
	}
}
