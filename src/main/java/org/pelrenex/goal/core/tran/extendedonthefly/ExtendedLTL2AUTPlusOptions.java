/*
 * Names the settings of the extended LTL2AUT+ translation as string keys and registers their
 * defaults with Preference when the class is initialized. Postponed expansion and prime implicants
 * default to true, and the five other switches default to false. The two constructors only pass
 * through to Properties.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class ExtendedLTL2AUTPlusOptions extends Properties {
	private static final long serialVersionUID = 6755218611214151552L;

	public static final String O_SIMPLIFY_FORMULA = "ExtendedLTL2AUTPlusSimplifyFormula";
	public static final String O_POSTPONED_EXPANSION = "ExtendedLTL2AUTPlusPostponedExpansion";
	public static final String O_PRIME_IMPLICANTS = "ExtendedLTL2AUTPlusPrimeImplicants";
	public static final String O_SUPERSET_REDUCTION = "ExtendedLTL2AUTPlusSupersetReduction";
	public static final String O_SIMPLIFY_NGBW = "ExtendedLTL2AUTPlusSimplifyNGBW";
	public static final String O_SIMPLIFY_NBW = "ExtendedLTL2AUTPlusSimplifyNBW";
	public static final String O_SIMPLIFY_PROJECTED_NBW  = "ExtendedLTL2AUTPlusSimplifyProjectedNBW";

	static {
		Preference.setDefault(O_SIMPLIFY_FORMULA, false);
		Preference.setDefault(O_POSTPONED_EXPANSION, true);
		Preference.setDefault(O_PRIME_IMPLICANTS, true);
		Preference.setDefault(O_SUPERSET_REDUCTION, false);
		Preference.setDefault(O_SIMPLIFY_NGBW, false);
		Preference.setDefault(O_SIMPLIFY_NBW, false);
		Preference.setDefault(O_SIMPLIFY_PROJECTED_NBW, false);
	}

	public ExtendedLTL2AUTPlusOptions(){}
	public ExtendedLTL2AUTPlusOptions(Properties o){
		super(o);
	}
}
