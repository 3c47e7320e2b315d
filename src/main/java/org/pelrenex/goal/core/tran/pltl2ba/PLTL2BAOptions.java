/*
 * Holds the option keys for the past-LTL translation and registers a false default for four of
 * them. The NTGBW transition-reduction key reuses TWVWAA2NTGBW's constant, so both classes read
 * the same property.
 */
package org.pelrenex.goal.core.tran.pltl2ba;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class PLTL2BAOptions extends Properties {
	private static final long serialVersionUID = 7509948125839337029L;

	public static final String SimplifyFormulaKey = "PLTL2BASimplifyFormula";
	public static final String O_ADVANCED_REDUCE_NTGBW_TRANSITIONS = TWVWAA2NTGBW.O_ADVANCED_REDUCE_NTGBW_TRANSITIONS;
	public static final String O_SIMPLIFY_NTGBW = "PLTL2BASimplifyNTGBW";
	public static final String SupersetReductionKey = "PLTL2BASupersetReduction";
	public static final String SimplifyNBWKey = "PLTL2BASimplifyNBW";

	static {
		Preference.setDefault(SimplifyFormulaKey, false);
		Preference.setDefault(O_SIMPLIFY_NTGBW, false);
		Preference.setDefault(SupersetReductionKey, false);
		Preference.setDefault(SimplifyNBWKey, false);
	}

	public PLTL2BAOptions() {
	}

	public PLTL2BAOptions(Properties o) {
		super(o);
	}
}
