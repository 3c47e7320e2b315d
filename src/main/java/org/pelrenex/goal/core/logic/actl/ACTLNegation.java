/*
 * Negation of an atomic ACTL proposition, the only negation form allowed; it is basic and a
 * literal. It prints as ~ followed by the atom, or as False when negating True. Substitution
 * pushes the negation inward through ACTL.negate.
 */
package org.pelrenex.goal.core.logic.actl;

import java.util.Map;

import org.pelrenex.goal.core.logic.Proposition;

public class ACTLNegation extends ACTLUnary {
	
	private static final long serialVersionUID = -6794546723669035452L;

	public ACTLNegation(ACTLAtomic f) {
        super(f);
    }
    
    /**
     * Protected entry for callers holding a plain ACTL. It rejects anything but an atom with
     * IllegalArgumentException, which keeps the cast in getSubFormula valid.
     */
    protected ACTLNegation(ACTL f) {
        super(f);
        if(!(f instanceof ACTLAtomic)) {
            throw new IllegalArgumentException("The negation can only be applied to atomic propositions.");
        }
    }
    
    @Override
    public ACTLAtomic getSubFormula() {
        return (ACTLAtomic)formula;
    }
    
    @Override
    public int getPrecedence() {
        return 1;
    }
    
    @Override
	public boolean isBasic() {
		return true;
	}

	@Override
	public boolean isLiteral() {
		return true;
	}

	@Override
	public boolean isPromising() {
		return false;
	}

	@Override
    public ACTL getPromisedFormula() {
        return null;
    }
	
    @Override
    public ACTL substitute(Proposition p, ACTL f) {
    	// Only a replaced atom forces a rebuild, and negate then keeps the result in negation
    	// normal form. For example, substituting q /\ r for p in ~ p yields the disjunction of ~ q
    	// and ~ r, while a temporal replacement throws IllegalArgumentException.
    	ACTL g = formula.substitute(p, f);
    	if(g != formula) {
    		return ACTL.negate(g);
    	}
        return this;
    }
    
    @Override
    public ACTL substitute(Map<Proposition, ACTL> subst) {
    	ACTL g = formula.substitute(subst);
    	if(g != formula) {
    		return ACTL.negate(g);
    	}
        return this;
    }
    
    @Override
    public ACTLNegation clone() {
    	return new ACTLNegation((ACTLAtomic)formula.clone());
    }
    
    @Override
    public String toString() {
        if(formula.equals(TRUE)) {
            return Proposition.FALSE.toString();
        }
        return new StringBuilder("~ ").append(formula.toString()).toString();
    }
    
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof ACTLNegation)) {
            return false;
        }
        return ((ACTLNegation)obj).getSubFormula().equals(formula);
    }

	@Override
	public ACTLUnary newInstance(ACTL f) {
		return new ACTLNegation(f);
	}
    
}
