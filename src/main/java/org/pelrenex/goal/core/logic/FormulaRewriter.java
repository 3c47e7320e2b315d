/*
 * A formula transformation that declares which formulas it handles and may refuse one by throwing
 * UnsupportedException.
 */
package org.pelrenex.goal.core.logic;

import org.pelrenex.goal.core.UnsupportedException;

public interface FormulaRewriter {
    
    public boolean isApplicable(Logic formula);
    
    public Logic rewrite(Logic formula) throws UnsupportedException;
    
}
