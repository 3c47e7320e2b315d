/*
 * Binary union node with an ordered left and right operand. Its precedence 3 decides parentheses
 * in both printed forms, toString joining with " | " and toJFLAPString with "+". Substitution and
 * cloning rebuild the node from transformed operands, equality compares operands in order, and
 * create folds any number of expressions into a left-nested chain of unions.
 */
package org.pelrenex.goal.core.logic.re;

import java.util.Collection;
import java.util.Map;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.Proposition;

public class REUnion extends RegularExpression {
	
	private static final long serialVersionUID = 6291730055676146843L;
	
	private RegularExpression expr1 = null;
	private RegularExpression expr2 = null;
	
	public REUnion(RegularExpression e1, RegularExpression e2) {
		this.expr1 = e1;
		this.expr2 = e2;
	}
	
	public RegularExpression getLeftExpression() {
		return expr1;
	}
	
	public RegularExpression getRightExpression() {
		return expr2;
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.re.RegularExpression#getLength()
	 */
	@Override
	public int getLength() {
		// One symbol for the operator plus both operands' lengths, e.g. operands of lengths 1 and
		// 2 give 4.
		return expr1.getLength() + expr2.getLength() + 1;
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.re.RegularExpression#getPrecedence()
	 */
	@Override
	public int getPrecedence() {
		return 3;
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.re.RegularExpression#substitute(org.pelrenex.goal.core.logic.Proposition, org.pelrenex.goal.core.logic.re.RegularExpression)
	 */
	@Override
	public REUnion substitute(Proposition p, RegularExpression q) {
		return new REUnion(expr1.substitute(p, q), expr2.substitute(p, q));
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.re.RegularExpression#substitute(java.util.Map)
	 */
	@Override
	public RegularExpression substitute(Map<Proposition, RegularExpression> subst) {
		return new REUnion(expr1.substitute(subst), expr2.substitute(subst));
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.re.RegularExpression#hasEmptyString()
	 */
	@Override
	public boolean hasEmptyString() {
		// The union accepts the empty string when either operand does.
		if(expr1.hasEmptyString() || expr2.hasEmptyString()) {
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.re.RegularExpression#toJFLAPString()
	 */
	@Override
	public String toJFLAPString() throws UnsupportedException {
		StringBuffer sb = new StringBuffer();
		// An operand is parenthesised only when its precedence number exceeds 3, so a nested union
		// on either side prints without parentheses, e.g. (x | y) | z prints as x | y | z.
		if(expr1.getPrecedence() > this.getPrecedence()) {
			sb.append("(" + expr1.toJFLAPString() + ")");
		} else {
			sb.append(expr1.toJFLAPString());
		}
		sb.append("+");
		if(expr2.getPrecedence() > this.getPrecedence()) {
			sb.append("(" + expr2.toJFLAPString() + ")");
		} else {
			sb.append(expr2.toJFLAPString());
		}
		return sb.toString();
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.re.RegularExpression#clone()
	 */
	@Override
	public REUnion clone() {
		return new REUnion(expr1.clone(), expr2.clone());
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.Logic#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if(expr1.getPrecedence() > this.getPrecedence()) {
			sb.append("(" + expr1.toString() + ")");
		} else {
			sb.append(expr1.toString());
		}
		sb.append(" | ");
		if(expr2.getPrecedence() > this.getPrecedence()) {
			sb.append("(" + expr2.toString() + ")");
		} else {
			sb.append(expr2.toString());
		}
		return sb.toString();
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.Logic#hashCode()
	 */
	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.Logic#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof REUnion) {
			REUnion e = (REUnion) obj;
			// Operand order matters, so x | y is not equal to y | x.
			if(expr1.equals(e.getLeftExpression()) && expr2.equals(e.getRightExpression())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * No arguments give the REEmpty singleton and one argument is returned as is, not wrapped;
	 * otherwise the first two form the innermost union and each later one wraps the result, e.g.
	 * create(x, y, z) gives (x | y) | z.
	 */
	public static RegularExpression create(RegularExpression ... exprs) {
		if(exprs.length == 0){
			return REEmpty.getInstance();
		}
		
		if(exprs.length == 1) {
			return exprs[0];
		}
		
		RegularExpression re = new REUnion(exprs[0], exprs[1]);
		for(int i = 2; i < exprs.length; i++) {
			re = new REUnion(re, exprs[i]);
		}
		return re;
	}

	/**
	 * Builds a left-nested union of the given expressions.
	 * 
	 * @param exprs the expressions to join
	 * @return the union, or the empty expression if there are none
	 */
	public static RegularExpression create(Collection<RegularExpression> exprs) {
		// Copies the collection into an array in its iteration order, so that order fixes the
		// nesting.
		return create(exprs.toArray(new RegularExpression[0]));
	}

}
