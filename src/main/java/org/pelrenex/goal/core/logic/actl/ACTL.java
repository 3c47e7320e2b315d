package org.pelrenex.goal.core.logic.actl;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.Proposition;

public abstract class ACTL extends Logic implements Cloneable, Serializable {
	
	private static final long serialVersionUID = -6944720335856348368L;

	/**
	 * FALSE is built as the negation of the atom TRUE, so it prints as "False" but is an
	 * ACTLNegation object.
	 */
	public static final ACTLAtomic TRUE = new ACTLAtomic(Proposition.TRUE);
    
    public static final ACTL FALSE = new ACTLNegation(TRUE);
    
    /**
     * Returns precedence of this ACTL formula.
     * 
     * @return the precedence of this ACTL formula.
     */
    public abstract int getPrecedence();
    
    public abstract boolean isBasic();
    
    public abstract boolean isLiteral();
    
    public abstract boolean isPromising();
    
    /**
     * Returns a set of free variables of this ACTL formula.
     * 
     * @return a set of free variables of this ACTL formula.
     */
    public abstract Set<Proposition> getFreeVariables();
    
    /**
     * Returns the promised formula of this ACTL formula, or null if this 
     * formula is not a promising formula.
     * 
     * @return the promised formula of this ACTL formula.
     */
    public abstract ACTL getPromisedFormula();
    
    /**
     * Determines whether this formula contains any sub-formula that is a promising 
     * formula. Note that if this formula itself is a promising formula, the value 
     * returned will be true.
     * 
     * @return whether this formula contains any sub-formula that is a promising formula.
     */
    public abstract boolean containsPromising();
    
    /**
     * Returns a set of promising sub-formulae of this ACTL formula. Note that 
     * if this formula itself is a promising formula, this formula will be a 
     * member of the returned set.
     * 
     * @return a set of promising sub-formulae of this ACTL formula.
     */
    public abstract Set<ACTL> getPromisingSubformulae();
    
    /**
     * Returns a new instance of ACTL formula in which all occurrences of free variable 
     * <code>p</code> have been replaced by <code>q</code> as free variable.
     * 
     * @param p the old free variable.
     * @param q the new free variable.
     * @return a new instance of ACTL formula.
     */
    public abstract ACTL renameFreeVariable(Proposition p, Proposition q);
    
    /**
     * Substitutes all occurrence of free variable <code>p</code> with <code>f</code>.
     * 
     * @param p free variable to be replaced.
     * @param f ACTL formula to replace.
     * @return new instance of ACTL formula in which all occurrence of free variable 
     * has been replaced with the given ACTL formula.
     * @see #substitute(Map)
     */
    public abstract ACTL substitute(Proposition p, ACTL f);
    
    /**
     * Substitutes free variables according to the map.
     * 
     * @param subst map of pairs of propositions and ACTL formulae.
     * @return a new instance of ACTL formula in which all occurrence of free variables 
     * have been replaced with ACTL formulae accordingly.
     * @see #substitute(Proposition, ACTL)
     */
    public abstract ACTL substitute(Map<Proposition, ACTL> subst);

    @Override
    public abstract ACTL clone();
    
    /**
     * Hashes the printed form, so structurally equal formulas print the same way and hash the same
     * way.
     */
    @Override
    public int hashCode() {
    	return toString().hashCode();
    }
    
    /**
     * Returns the negation of the given ACTL formula in negation normal form.
     * 
     * @param formula an ACTL formula.
     * @return the negation of the formula in negation normal form.
     */
    public static ACTL negate(ACTL formula) throws IllegalArgumentException {
        ACTL res = null;
        
        // Checks the constants first so that the negation of TRUE is FALSE itself and not a new
        // negation node.
        if(formula.equals(TRUE)) {
            res = FALSE;
        } else if(formula.equals(FALSE)) {
            res = TRUE;
        } else if(formula instanceof ACTLAtomic) {
            res = new ACTLNegation((ACTLAtomic)formula);
        } else if(formula instanceof ACTLNegation) {
            // Removes a double negation by returning the inner atom.
            res = ((ACTLNegation)formula).getSubFormula();
        } else if(formula instanceof ACTLAnd) {
            ACTLAnd and = (ACTLAnd)formula;
            // Applies De Morgan's laws and negates each side recursively.
            res = new ACTLOr(negate(and.getLeftSubFormula()), negate(and.getRightSubFormula()));
        } else if(formula instanceof ACTLOr) {
            ACTLOr or = (ACTLOr)formula;
            res = new ACTLAnd(negate(or.getLeftSubFormula()), negate(or.getRightSubFormula()));
        } else if(formula instanceof ACTLNext ||
        		formula instanceof ACTLAlways ||
        		formula instanceof ACTLSometime ||
        		formula instanceof ACTLUntil ||
        		formula instanceof ACTLRelease) {
        	// Temporal operators have no negated form in ACTL.
        	throw new IllegalArgumentException("An ACTL formula cannot contain negative temporal formulae.");
        }
        
        // Any other subclass falls through and gives null.
        return res;
    }
    
}
