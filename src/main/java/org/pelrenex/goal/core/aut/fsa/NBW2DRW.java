/*
 * Converts a Büchi automaton to a deterministic Rabin automaton using one of three constructions
 * chosen by name through an option. The static block registers Safra as the default for that
 * option, and convert rejects non-NBW input before dispatching.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.comp.ms.MSConverter;
import org.pelrenex.goal.core.comp.safra.SafraConverter;

/**
 * This class provides method for translating NBW to DRW.
 * 
 */
public class NBW2DRW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	/**
	 * Option key whose value picks the construction; values are matched against the three names
	 * below, ignoring case.
	 */
	public static final String O_ALGORITHM;
	public static final String BY_SAFRA = "Safra";
	public static final String BY_MODIFIED_SAFRA = "ModifiedSafra";
	public static final String BY_MS = "MS";

	static {
		O_ALGORITHM = "NBW2DRWAlgorithm";
		// Runs when the class is initialized, so the default exists before any conversion reads
		// it.
		Preference.setDefault(O_ALGORITHM, BY_SAFRA);
	}

	/**
	 * Constructor of <code>NBW2DRW</code> with default options.
	 */
	public NBW2DRW() {
	}

	/**
	 * Constructor of <code>NBW2DRW</code> with user-specified options.
	 */
	public NBW2DRW(Properties options) {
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
		FSA ret = null;
		Properties options = getOptions();
		String alg = options.getProperty(O_ALGORITHM);

		if (alg.equalsIgnoreCase(BY_SAFRA)) {
			ret = SafraConverter.NBW2DRW(aut, options);
		} else if (alg.equalsIgnoreCase(BY_MODIFIED_SAFRA)) {
			ret = SafraConverter.ModifiedNBW2DRW(aut, options);
		} else if (alg.equalsIgnoreCase(BY_MS)) {
			// This construction is the only one of the three that takes no options.
			ret = MSConverter.NBW2DRW(aut);
		} else {
			// Any other value, for example "safra2", is rejected here.
			throw new IllegalArgumentException(
					"Unknown conversion algorithm from NBW to DRW: " + alg
							+ ".");
		}
		return ret;
	}

}
