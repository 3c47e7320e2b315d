package org.pelrenex.goal.core.logic;

/**
 * Implemented by formulae that can be transformed into the corresponding 
 * Negation Normal Form.
 */
public interface NegationNormalForm<L extends Logic> {
    
    public L getNegationNormalForm();
    
}
