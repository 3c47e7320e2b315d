/*
 * Reads and writes ACTL formulas in the shared logic XML format, accepting only documents whose
 * logic name is ACTL and decoding them into ACTLFormula holders.
 */
package org.pelrenex.goal.core.io;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.logic.actl.ACTL;
import org.pelrenex.goal.core.logic.actl.ACTLFormula;

public class ACTLCodec extends LogicCodec<ACTL, ACTLFormula> {

	@Override
	public String getLogicName() {
		return "ACTL";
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
		// Only ACTLFormula objects pass, which narrows the base test that accepts any formula
		// holder.
		if (super.canEncode(obj) && obj instanceof ACTLFormula) {
			return true;
		}
		return false;
	}

	@Override
	public ACTLFormula newFormulaHolder() {
		return new ACTLFormula();
	}

}
