package org.pelrenex.goal.core.logic.actl;

public class ACTLUntil extends ACTLBinary {
    
	private static final long serialVersionUID = -1739473860219815513L;
	
	public ACTLUntil(ACTL f, ACTL g) {
        super(f, g);
    }
    
    /**
     * The brackets around the operands make A[f U g] bind like the other
     * temporal operators.
     */
    @Override
    public int getPrecedence() {
        // The same as the other temporal operators, so an until operand is never put in
        // parentheses after AF.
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
	 * A[f U g] promises that g holds eventually on every path.
	 */
	@Override
	public boolean isPromising() {
		return true;
	}

	/**
	 * The eventuality is the right operand g; the left operand only has to hold until then.
	 */
	@Override
    public ACTL getPromisedFormula() {
        return right;
    }

	@Override
    public ACTLUntil clone() {
    	return new ACTLUntil(left.clone(), right.clone());
    }
    
    @Override
    public String toString() {
        // The operands stand inside the brackets and need no parentheses.
        return new StringBuilder("A[").append(left.toString()).append(" U ")
        		.append(right.toString()).append("]").toString();
    }
    
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof ACTLUntil)) {
        	return false;
        }
        
        ACTLUntil until = (ACTLUntil)obj;
        // The order of the operands counts, since f U g and g U f differ.
        if(until.getLeftSubFormula().equals(left) &&
        		until.getRightSubFormula().equals(right)) {
        	return true;
        }
        
        return false;
    }
    
}
