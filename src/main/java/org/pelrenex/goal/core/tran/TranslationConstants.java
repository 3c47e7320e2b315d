package org.pelrenex.goal.core.tran;

import org.pelrenex.goal.core.Properties;

/**
 * Option keys are matched by suffix, so any prefixed key ending in one of these names controls the
 * flag.
 */
public class TranslationConstants {
	
	
	public static final String SimplifyFormulaSuffix = "SimplifyFormula";
	public static final boolean DefaultSimplifyFormula = false;
	
	public static final String SimplifyNGBWSuffix = "SimplifyNGBW";
	public static final boolean DefaultSimplifyNGBW = false;
	
	public static final String SimplifyNBWSuffix = "SimplifyNBW";
	public static final boolean DefaultSimplifyNBW = false;
	
	public static final String SimplifyProjectedNBWSuffix = "SimplifyProjectedNBW";
	public static final boolean DefaultSimplifyProjectedNBW = false;
	
	/**
	 * Unlike most flags here, this one defaults to true, along with ReduceBeforeMerge and
	 * DelegateTranslation.
	 */
	public static final String SimplifyIntermediateNBWSuffix = "SimplifyIntermediateNBW";
	public static final boolean DefaultSimplifyIntermediateNBW = true;
	
	public static final String SupersetReductionSuffix = "SupersetReduction";
	public static final boolean DefaultSupersetReduction = false;
	
	public static final String ReduceBeforeMergeSuffix = "ReduceBeforeMerge";
	public static final boolean DefaultReduceBeforeMerge = true;
	
	public static final String DelegateTranslationSuffix = "DelegateTranslation";
	public static final boolean DefaultDelegateTranslation = true;
	
	/**
	 * Returns the value of the first option whose key ends with the given
	 * suffix, or the given default if there is none.
	 */
	public static boolean isSuffixEnabled(Properties options, String suffix, boolean def){
		if (options == null) return def;
		
		// Iteration order of the key set decides which key wins when several keys end with the
		// same suffix.
		for(Object key : options.keySet()){
			if (key.toString().endsWith(suffix)){
				return options.getPropertyAsBoolean(key.toString());
			}
		}
		return def;
	}
	
	/**
	 * Returns the value of the formula simplification option.
	 */
	public static boolean isSimplifyFormula(Properties options){
		return isSuffixEnabled(options, SimplifyFormulaSuffix, DefaultSimplifyFormula);
	}
	
	/**
	 * Returns the value of the "simplify output NGBW" option.
	 */
	public static boolean isSimplifyNGBW(Properties options){
		return isSuffixEnabled(options, SimplifyNGBWSuffix, DefaultSimplifyNGBW);
	}

	/**
	 * Returns the value of the "simplify output NBW" option.
	 */
	public static boolean isSimplifyNBW(Properties options){
		return isSuffixEnabled(options, SimplifyNBWSuffix, DefaultSimplifyNBW);
		
	}
	
	/**
	 * Controls the simulation reduction applied after each quantifier projection in the QPTL
	 * translators.
	 */
	public static boolean isSimplifyProjectedNBW(Properties options){
		return isSuffixEnabled(options, SimplifyProjectedNBWSuffix, DefaultSimplifyProjectedNBW);
	}
	
	public static boolean isSimplifyIntermediateNBW(Properties options){
		return isSuffixEnabled(options, SimplifyIntermediateNBWSuffix, DefaultSimplifyIntermediateNBW);
	}	
	
	
	
	public static boolean isSupersetReduction(Properties options){
		return isSuffixEnabled(options, SupersetReductionSuffix, DefaultSupersetReduction);
	}
	
	public static boolean isReduceBeforeMerge(Properties options){
		return isSuffixEnabled(options, ReduceBeforeMergeSuffix, DefaultReduceBeforeMerge);
	}	
	
	
	public static boolean isDelegateTranslation(Properties options){
		return isSuffixEnabled(options, DelegateTranslationSuffix, DefaultDelegateTranslation);
	}
	
	
	
	
}
