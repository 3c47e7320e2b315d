/*
 * Implemented by formulae that can produce their Prenex Normal Form as type L.
 */
package org.pelrenex.goal.core.logic;

public interface PrenexNormalForm<L extends Logic> {
    
    public L getPrenexNormalForm();
    
}
