/*
 * Declares the option keys read by the MoDeLLa translator and registers their defaults in a static
 * block. The four simplification keys default to off, and postponement, state merging and fair-set
 * pruning default to on. The constructors create either empty options or options built from
 * another Properties.
 */
package org.pelrenex.goal.core.tran.modella;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class ModellaOptions extends Properties {

	private static final long serialVersionUID = 7863618713168772720L;
	
	public static final String O_SIMPLIFY_FORMULA = "ModellaSimplifyFormula";
	
	public static final String O_SIMPLIFY_NGBW = "ModellaSimplifyNGBW";
	
	public static final String O_SIMPLIFY_NBW = "ModellaSimplifyNBW";
	
	public static final String O_SIMPLIFY_PROJECTED_NBW = "ModellaSimplifyProjectedNBW";
	
	/**
	 * getCover reads this key to enable grouping and postponement, and the next key to enable
	 * mergeStates.
	 */
	public static final String O_POSTPONEMENT = "ModellaPostponement";
	
	public static final String O_MERGE_STATES = "ModellaMergingStates";
	
	public static final String O_PRUNING_FAIR_SETS = "ModellaPruningFairSets";
	
	static {
		Preference.setDefault(O_SIMPLIFY_FORMULA, false);
		Preference.setDefault(O_SIMPLIFY_NGBW, false);
		Preference.setDefault(O_SIMPLIFY_NBW, false);
		Preference.setDefault(O_SIMPLIFY_PROJECTED_NBW, false);
		Preference.setDefault(O_POSTPONEMENT, true);
		Preference.setDefault(O_MERGE_STATES, true);
		Preference.setDefault(O_PRUNING_FAIR_SETS, true);
	}
	
	public ModellaOptions() {
		
	}
	
	public ModellaOptions(Properties o) {
		super(o);
	}

}
