/*
 * Formula holder for ACTL text, bound at construction to a new ACTLParser.
 */
package org.pelrenex.goal.core.logic.actl;

import org.pelrenex.goal.core.logic.FormulaHolder;

public class ACTLFormula extends FormulaHolder<ACTL> {
    
	private static final long serialVersionUID = -2311131477837510357L;

	public ACTLFormula() {
        super(new ACTLParser());
    }
    
}
