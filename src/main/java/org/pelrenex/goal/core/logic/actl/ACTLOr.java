/*
 * Disjunction node of an ACTL formula tree: it prints as infix \/, is never promising, and clones
 * and compares both operands in order.
 */
package org.pelrenex.goal.core.logic.actl;

public class ACTLOr extends ACTLBinary {
    
	private static final long serialVersionUID = 3380961736471585726L;
	
	public ACTLOr(ACTL f, ACTL g) {
        super(f, g);
    }
    
    @Override
    public int getPrecedence() {
        // A larger value binds looser; toString of this and other nodes wraps an operand only when
        // its value exceeds their own.
        return 3;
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
    public ACTLOr clone() {
    	return new ACTLOr(left.clone(), right.clone());
    }
    
    @Override
    public String toString() {
        String str1 = left.toString();
        // An And operand binds tighter and is printed bare: "a /\ b \/ c".
        if(left.getPrecedence() > getPrecedence()) {
            str1 = new StringBuilder("(").append(str1).append(")").toString();
        }
        
        String str2 = right.toString();
        // An operand of equal precedence, such as another disjunction, gets no parentheses,
        // because 3 > 3 is false.
        if(right.getPrecedence() > getPrecedence()) {
            str2 = new StringBuilder("(").append(str2).append(")").toString();
        }
        
        return new StringBuilder(String.valueOf(str1)).append(" \\/ ").append(str2).toString();
    }
    
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof ACTLOr)) {
        	return false;
        }
        
        ACTLOr or = (ACTLOr)obj;
        // Operands are matched in order, so f \/ g and g \/ f are unequal.
        if(or.getLeftSubFormula().equals(left) &&
        		or.getRightSubFormula().equals(right)) {
        	return true;
        }
        
        return false;
    }
    
}
