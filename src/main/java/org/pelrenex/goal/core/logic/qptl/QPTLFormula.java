/*
 * Wraps QPTL formulas for the generic FormulaHolder, handing it a new QPTLParser on construction.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.FormulaHolder;

public class QPTLFormula extends FormulaHolder<QPTL> {

	private static final long serialVersionUID = 3632127167308191530L;

	public QPTLFormula() {
		super(new QPTLParser());
	}
}
