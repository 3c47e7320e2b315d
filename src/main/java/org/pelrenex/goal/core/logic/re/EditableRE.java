/*
 * Gives FormulaHolder a new REParser, so held text is parsed into RegularExpression values.
 */
package org.pelrenex.goal.core.logic.re;

import org.pelrenex.goal.core.logic.FormulaHolder;

public class EditableRE extends FormulaHolder<RegularExpression> {

	private static final long serialVersionUID = 3523837513067836538L;
	
	public EditableRE() {
		super(new REParser());
	}

}
