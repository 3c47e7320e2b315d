/*
 * Binds the generic logic codec to regular expressions. It names the logic "RE", accepts for
 * encoding only objects that pass the parent check and are EditableRE, and hands out new
 * EditableRE holders.
 */
package org.pelrenex.goal.core.io;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.logic.re.EditableRE;
import org.pelrenex.goal.core.logic.re.RegularExpression;

/**
 * A codec that encodes/decodes a regular expression.
 */
public class RECodec extends LogicCodec<RegularExpression, EditableRE> {

	@Override
	public String getLogicName() {
		return "RE";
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
		// The parent check runs first, and the type test then narrows it to EditableRE.
		if (super.canEncode(obj) && obj instanceof EditableRE) {
			return true;
		}
		return false;
	}

	@Override
	public EditableRE newFormulaHolder() {
		// Each call returns a new holder, so no formula state is shared between callers.
		return new EditableRE();
	}

}
