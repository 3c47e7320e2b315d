package org.pelrenex.goal.core.tran.ltl2ba;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class LTL2BAOptions extends Properties {

	/**
	 * The property key of simplifying input formula.
	 */
	public static final String SimplifyFormulaKey = "LTL2BASimplifyFormula";
	
	/**
	 * Key read directly by LTL2BA and LTL2NTGBW to decide whether the NTGBW is simplified by
	 * simulation.
	 */
	public static final String O_SIMPLIFY_NTGBW = "LTL2BASimplifyNTGBW";
	
	/**
	 * The property key of doing superset reduction.
	 */
	public static final String SupersetReductionKey = "LTL2BASupersetReduction";

	/**
	 * The property key of simplifying NBA.
	 */
	public static final String SimplifyNBWKey = "LTL2BASimplifyNBW";
	
	/**
	 * The property key of reducing before merging, shared with NTGBW2NBW.
	 */
	public static final String ReduceBeforeMergeKey = NTGBW2NBW.ReduceBeforeMergeKey;

	/**
	 * The static block below registers defaults the first time this class loads, so every option
	 * starts off unless a preference overrides it.
	 */
	private static final long serialVersionUID = -2398653434671267193L;

	static {
		Preference.setDefault(SimplifyFormulaKey, false);
		Preference.setDefault(O_SIMPLIFY_NTGBW, false);
		Preference.setDefault(SupersetReductionKey, false);
		Preference.setDefault(SimplifyNBWKey, false);
	}
	
	public LTL2BAOptions() {
		
	}
	
	/**
	 * Copies the given properties, so options chosen for an outer translator carry over to this
	 * one.
	 */
	public LTL2BAOptions(Properties o) {
		super(o);
	}

}
