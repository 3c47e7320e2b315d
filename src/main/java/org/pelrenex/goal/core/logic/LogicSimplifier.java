/*
 * Rewrites a formula to a fixed point by running a sequence of rewriters over it again and again.
 */
package org.pelrenex.goal.core.logic;

import java.util.Collection;

import org.pelrenex.goal.core.UnsupportedException;

public class LogicSimplifier {
    
    public static Logic simplify(Logic formula) {
        // The applicable rewriters are chosen once, from the input formula, and are not re-checked
        // against intermediate results.
        return simplify(formula, FormulaRewriterRepository.getFormulaRewriters(formula));
    }
    
    public static Logic simplify(Logic formula, Collection<FormulaRewriter> rewriters) {
        return simplify(formula, rewriters.toArray(new FormulaRewriter[0]));
    }
    
    public static Logic simplify(Logic formula, FormulaRewriter[] rewriters) {
        if(rewriters == null || rewriters.length == 0) {
            return formula;
        }
        
        Logic last = null;
        Logic ret = formula;
        // Each pass feeds every rewriter's output to the next one, and looping stops only once a
        // whole pass returns a formula equal to the one it started from.
        do {
            last = ret;
            for(FormulaRewriter r : rewriters) {
                try {
                    ret = r.rewrite(ret);
                } catch(UnsupportedException e) {
                    // If rewriter throws exception, simply ignore it and go on with the next rewriter.
                }
            }
        } while(!last.equals(ret));
        
        return ret;
    }
    
}
