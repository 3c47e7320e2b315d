/*
 * Holds the option keys of the QPTL2BA translators and registers their global default values.
 * Instances are property sets; the defaults are set once, when the class is first loaded.
 */
package org.pelrenex.goal.core.tran.qptl2ba;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class QPTL2BAOptions extends Properties {
	private static final long serialVersionUID = 1840539030652168441L;
	
	public static final String O_SIMPLIFY_FORMULA = 
			"QPTL2BASimplifyFormula";
	
	public static final String O_DELEGATE_TRANSLATION = 
			"QPTL2BADelegateTranslation";
	
	public static final String O_SIMPLIFY_INTERMEDIATE_NBW = 
			"QPTL2BASimplifyIntermediateNBW";
	
	public static final String O_SIMPLIFY_NBW = 
			"QPTL2BASimplifyNBW";
	
	public static final String O_MINIMIZE_PAST_AUTOMATON = 
			"QPTL2BAMinimizePastAutomaton"; 
	
	static {
		// The defaults go into the global Preference store, not into this property set. They are
		// registered by the first use of the class, for example when a constructor is called.
		Preference.setDefault(O_SIMPLIFY_FORMULA, false);
		Preference.setDefault(O_DELEGATE_TRANSLATION, true);
		Preference.setDefault(O_SIMPLIFY_INTERMEDIATE_NBW, true);
		Preference.setDefault(O_SIMPLIFY_NBW, false);
		Preference.setDefault(O_MINIMIZE_PAST_AUTOMATON, true);
	}
	
	public QPTL2BAOptions() {
		
	}
	
	public QPTL2BAOptions(Properties o) {
		super(o);
	}
}
