/*
 * AF node of an ACTL formula tree; it is promising, hands its operand back as the promise, and
 * prints as prefix AF.
 */
package org.pelrenex.goal.core.logic.actl;

public class ACTLSometime extends ACTLUnary {
	
	private static final long serialVersionUID = 8105529470866251342L;

	public ACTLSometime(ACTL f) {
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

	/**
	 * AF f promises that f holds eventually on every path.
	 */
	@Override
	public boolean isPromising() {
		return true;
	}

	@Override
	public ACTL getPromisedFormula() {
		return formula;
	}

	@Override
    public ACTLSometime clone() {
    	return new ACTLSometime(formula.clone());
    }
    
    @Override
    public String toString() {
    	String str = formula.toString();
    	// Only looser operands are wrapped: a disjunction (3) gives AF (a \/ b), while an until
    	// (1) stays bare as AF A[a U b].
    	if(formula.getPrecedence() > getPrecedence()) {
    		str = new StringBuilder("(").append(str).append(")").toString();
    	}
    	return new StringBuilder("AF ").append(str).toString();
    }
    
    @Override
    public boolean equals(Object obj) {
    	if(!(obj instanceof ACTLSometime)) {
    		return false;
    	}
    	
    	// Equal only to another AF whose operand is equal.
    	return ((ACTLSometime)obj).getSubFormula().equals(formula);
    }
    
}
