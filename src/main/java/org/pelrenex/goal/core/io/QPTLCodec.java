/*
 * Binds the generic logic codec to QPTL formulas. It names the logic "QPTL", accepts for encoding
 * only objects that pass the parent check and are QPTLFormula, and hands out new QPTLFormula
 * holders.
 */
package org.pelrenex.goal.core.io;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;

/**
 * A codec that encodes/decodes a QPTL formula.
 */
public class QPTLCodec extends LogicCodec<QPTL, QPTLFormula> {

	@Override
	public String getLogicName() {
		return "QPTL";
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
		// The parent check runs first, and the type test then narrows it to QPTLFormula.
		if (super.canEncode(obj) && obj instanceof QPTLFormula) {
			return true;
		}
		return false;
	}

	@Override
	public QPTLFormula newFormulaHolder() {
		// Each call returns a new holder, so no formula state is shared between callers.
		return new QPTLFormula();
	}

}
