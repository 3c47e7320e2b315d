/*
 * Option set for the NTGBW2NBW conversion: it names the key that picks the algorithm and the two
 * values that key accepts, and reuses the ltl2ba key for reduce-before-merge; the static block
 * registers LTL2BA as the Preference default when the class loads.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.tran.ltl2ba.LTL2BAOptions;

public class NTGBW2NBWOptions extends Properties {

	private static final long serialVersionUID = 3193604514531817014L;

	public static final String NTGBW2NBWAlgorithmKey = "NTGBW2NBWAlgorithm";

	public static final String NTGBW2NBWByLTL2BA = "LTL2BA";
	public static final String NTGBW2NBWByLTL2BUCHI = "LTL2BUCHI";

	/**
	 * Aliases the LTL2BAOptions key, so both option classes address one property name.
	 */
	public static final String ReduceBeforeMergeKey = LTL2BAOptions.ReduceBeforeMergeKey;

	static {
		Preference.setDefault(NTGBW2NBWAlgorithmKey, NTGBW2NBWByLTL2BA);
	}

	public NTGBW2NBWOptions() {
	}

	public NTGBW2NBWOptions(Properties options) {
		super(options);
	}

	/**
	 * The match ignores case, but the stored value is always the canonical constant, e.g.
	 * "ltl2buchi" is saved as "LTL2BUCHI"; anything else, null included, throws.
	 */
	public void setNTGBW2NBWAlgorithm(String algorithm) {
		if (NTGBW2NBWByLTL2BA.equalsIgnoreCase(algorithm)) {
			setProperty(NTGBW2NBWAlgorithmKey, NTGBW2NBWByLTL2BA);
		} else if (NTGBW2NBWByLTL2BUCHI.equalsIgnoreCase(algorithm)) {
			setProperty(NTGBW2NBWAlgorithmKey, NTGBW2NBWByLTL2BUCHI);
		} else {
			throw new IllegalArgumentException(
					"Unknown algorithm for the conversion from NTGBW to NBW: "
							+ algorithm + ".");
		}

	}

	public String getNTGBW2NBWAlgorithm() {
		return getProperty(NTGBW2NBWAlgorithmKey);
	}
	
	
}
