/*
 * The ACTL next-state operator, printed as AX followed by its sub-formula; unlike AG it counts as
 * basic, though not as a literal or promising.
 */
package org.pelrenex.goal.core.logic.actl;

public class ACTLNext extends ACTLUnary {
	
	private static final long serialVersionUID = 3163000204588944485L;

	public ACTLNext(ACTL f) {
    	super(f);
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
    public ACTLNext clone() {
    	return new ACTLNext(formula.clone());
    }
    
    @Override
    public String toString() {
    	String str = formula.toString();
    	// It shares precedence 1 with the other unary forms, so they nest without parentheses, as
    	// AX AX p, while a conjunction operand prints as AX (p /\ q).
    	if(formula.getPrecedence() > getPrecedence()) {
    		str = new StringBuilder("(").append(str).append(")").toString();
    	}
    	return new StringBuilder("AX ").append(str).toString();
    }
    
    @Override
    public boolean equals(Object obj) {
    	if(!(obj instanceof ACTLNext)) {
    		return false;
    	}
    	
    	return ((ACTLNext)obj).getSubFormula().equals(formula);
    }

}
