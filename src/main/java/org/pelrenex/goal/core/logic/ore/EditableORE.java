/*
 * Holds an editable omega-regular expression whose text is parsed by the OREParser passed to
 * FormulaHolder.
 */
package org.pelrenex.goal.core.logic.ore;

import org.pelrenex.goal.core.logic.FormulaHolder;

public class EditableORE extends FormulaHolder<ORExpression> {

	private static final long serialVersionUID = -5566327036381377375L;

	public EditableORE() {
		super(new OREParser());
	}

}
