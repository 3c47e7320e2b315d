/*
 * Binds the generic logic codec to omega-regular expressions. It names the logic "ORE", accepts
 * for encoding only objects that pass the parent check and are EditableORE, and hands out new
 * EditableORE holders.
 */
package org.pelrenex.goal.core.io;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.logic.ore.EditableORE;
import org.pelrenex.goal.core.logic.ore.ORExpression;

/**
 * A codec that encodes/decodes an omega-regular expression.
 */
public class ORECodec extends LogicCodec<ORExpression, EditableORE> {

	@Override
	public String getLogicName() {
		return "ORE";
	}


	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getSuffix() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public boolean canEncode(Editable obj) {
		// The parent check runs first, and the type test then narrows it to EditableORE.
		if (super.canEncode(obj) && obj instanceof EditableORE) {
			return true;
		}
		return false;
	}

	@Override
	public EditableORE newFormulaHolder() {
		// Each call returns a new holder, so no formula state is shared between callers.
		return new EditableORE();
	}

}
