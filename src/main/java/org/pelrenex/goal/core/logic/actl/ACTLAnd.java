/*
 * Conjunction of two ACTL formulas, printed with /\ between them at precedence 2. Building,
 * renaming and substitution come from ACTLBinary through its (ACTL, ACTL) constructor.
 */
package org.pelrenex.goal.core.logic.actl;

public class ACTLAnd extends ACTLBinary {
    
	private static final long serialVersionUID = -4934152878400811286L;
	
	/**
	 * Must stay public with exactly this signature, since ACTLBinary.newInstance finds it by
	 * reflection.
	 */
	public ACTLAnd(ACTL f, ACTL g) {
        super(f, g);
    }
    
    @Override
    public int getPrecedence() {
        return 2;
    }
    
    @Override
	public boolean isBasic() {
		return false;
	}

	@Override
	public boolean isLiteral() {
		return false;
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
    public ACTLAnd clone() {
    	return new ACTLAnd(left.clone(), right.clone());
    }
    
    @Override
    public String toString() {
        String str1 = left.toString();
        // Only operands with higher precedence get parentheses, so nested conjunctions print flat,
        // as p /\ q /\ r, and atoms and unary forms stay bare.
        if(left.getPrecedence() > getPrecedence()) {
            str1 = new StringBuilder("(").append(str1).append(")").toString();
        }
        
        String str2 = right.toString();
        if(right.getPrecedence() > getPrecedence()) {
            str2 = new StringBuilder("(").append(str2).append(")").toString();
        }
        
        return new StringBuilder(String.valueOf(str1)).append(" /\\ ").append(str2).toString();
    }
    
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof ACTLAnd)) {
        	return false;
        }
        
        ACTLAnd and = (ACTLAnd)obj;
        if(and.getLeftSubFormula().equals(left) &&
        		and.getRightSubFormula().equals(right)) {
        	return true;
        }
        
        return false;
    }
    
}
