package org.pelrenex.goal.core.tran.tableau;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Option keys for the tableau translator. The static block registers their defaults when this
 * class is loaded.
 */
public class TableauOptions extends Properties {
	private static final long serialVersionUID = 7863618713168772720L;

	/**
	 * This option is used to check whether we want to simplify input formula
	 * before performing translation.
	 */
	public static final String TableauSimplifyFormulaKey = "TableauSimplifyFormula";
	/**
	 * This option is used to check whether we want to simplify output NGBW
	 * after performing translation.
	 */
	public static final String TableauSimplifyNGBWKey = "TableauSimplifyNGBW";
	/**
	 * This option is used to check whether we want to apply
	 * simplification to output NBW after performing translation.
	 */
	public static final String TableauSimplifyNBWKey = "TableauSimplifyNBW";

	/**
	 * This option is used to check whether we want to apply
	 * simplification to output NBW for quantified formula after performing
	 * translation.
	 */
	public static final String TableauSimplifyProjectedNBWKey = "TableauSimplifyProjectedNBW";

	static {
		// By default all simplification is off, and removal of unreachable and dead states is on.
		Preference.setDefault(TableauSimplifyFormulaKey, false);
		Preference.setDefault(TableauSimplifyNGBWKey, false);
		Preference.setDefault(TableauSimplifyNBWKey, false);
		Preference.setDefault(TableauSimplifyProjectedNBWKey, false);
		// The O_REDUCE_* keys are constant strings, so using them above their declaration still
		// sees their values.
		Preference.setDefault(TableauOptions.O_REDUCE_UNREACHABLE, true);
		Preference.setDefault(TableauOptions.O_REDUCE_DEAD, true);
	}

	public static final String O_REDUCE_UNREACHABLE = "TableauReduceUnreachable";
	public static final String O_REDUCE_DEAD = "TableauReduceDead";

	public TableauOptions() {
		super();
	}

	public TableauOptions(Properties o) {
		super(o);
	}

}
