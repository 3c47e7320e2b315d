/*
 * Base for the extended on-the-fly builders that holds one formula, given to a constructor or
 * setFormula and returned by getFormula.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import org.pelrenex.goal.core.logic.ltl.LTL;

/**
 * Abstract adapter for ExtendedOnTheFly.
 *
 */

public abstract class ExtendedOnTheFlyAdapter implements ExtendedOnTheFly {
	/**
	 * Stays null until set, as the no-argument constructor leaves it.
	 */
	private LTL formula = null;
	
	public ExtendedOnTheFlyAdapter() {
		// no arguments.
	}
	
	public ExtendedOnTheFlyAdapter(LTL formula) {
		this.formula = formula;
	}

	@Override
	public LTL getFormula() {
		return formula;
	}

	@Override
	public void setFormula(LTL formula) {
		this.formula = formula;
	}
	

}
