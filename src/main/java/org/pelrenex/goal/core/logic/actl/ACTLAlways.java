/*
 * The ACTL always operator, printed as AG followed by its sub-formula; it counts as neither basic,
 * literal nor promising.
 */
package org.pelrenex.goal.core.logic.actl;

public class ACTLAlways extends ACTLUnary {
	
	private static final long serialVersionUID = -7240616294851342877L;

	public ACTLAlways(ACTL f) {
    	super(f);
    }
    
    @Override
    public int getPrecedence() {
        return 1;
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
    public ACTLAlways clone() {
    	return new ACTLAlways(formula.clone());
    }
    
    @Override
    public String toString() {
    	String str = formula.toString();
    	// Operands that bind looser than precedence 1 are wrapped, so AG over p /\ q prints AG (p
    	// /\ q) while AG ~ p needs no parentheses.
    	if(formula.getPrecedence() > getPrecedence()) {
    		str = new StringBuilder("(").append(str).append(")").toString();
    	}
    	return new StringBuilder("AG ").append(str).toString();
    }
    
    @Override
    public boolean equals(Object obj) {
    	if(!(obj instanceof ACTLAlways)) {
    		return false;
    	}
    	
    	return ((ACTLAlways)obj).getSubFormula().equals(formula);
    }
    
}
