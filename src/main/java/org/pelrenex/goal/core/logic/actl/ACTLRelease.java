/*
 * Release node A[f R g] of an ACTL formula tree, printed with brackets, never promising, and
 * cloned and compared operand by operand.
 */
package org.pelrenex.goal.core.logic.actl;

public class ACTLRelease extends ACTLBinary {
    
	private static final long serialVersionUID = 6642209145723385902L;
	
	public ACTLRelease(ACTL f, ACTL g) {
        super(f, g);
    }
    
    /**
     * The brackets around the operands make A[f R g] bind like the other
     * temporal operators.
     */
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
		// Release demands no eventuality: g may hold on every step of a path, so nothing is
		// promised and getPromisedFormula gives null.
		return false;
	}

	@Override
    public ACTL getPromisedFormula() {
        return null;
    }

	@Override
    public ACTLRelease clone() {
    	return new ACTLRelease(left.clone(), right.clone());
    }
    
    @Override
    public String toString() {
        // The operands stand inside the brackets and need no parentheses.
        return new StringBuilder("A[").append(left.toString()).append(" R ")
        		.append(right.toString()).append("]").toString();
    }
    
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof ACTLRelease)) {
        	return false;
        }
        
        ACTLRelease release = (ACTLRelease)obj;
        // Left must match left and right must match right, so swapped operands give a different
        // formula.
        if(release.getLeftSubFormula().equals(left) &&
        		release.getRightSubFormula().equals(right)) {
        	return true;
        }
        
        return false;
    }
    
}
