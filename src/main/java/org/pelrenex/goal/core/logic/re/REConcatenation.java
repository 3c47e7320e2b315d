/*
 * Represents the concatenation of two expressions as a binary node. Length, emptiness,
 * substitution and cloning recurse into both operands. Printing brackets an operand only when it
 * binds more loosely than concatenation. The static create helper folds any number of expressions
 * into a left-nested chain.
 */
package org.pelrenex.goal.core.logic.re;

import java.util.Map;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.Proposition;

public class REConcatenation extends RegularExpression {

	private static final long serialVersionUID = 6904560055233559959L;
	
	private RegularExpression expr1 = null;
	private RegularExpression expr2 = null;
	
	public REConcatenation(RegularExpression e1, RegularExpression e2) {
		expr1 = e1;
		expr2 = e2;
	}
	
	public RegularExpression getLeftExpression() {
		return expr1;
	}
	
	public RegularExpression getRightExpression() {
		return expr2;
	}
	
	@Override
	public int getLength() {
		// The extra 1 counts this node, so concatenating two atoms gives length 1 + 1 + 1 = 3.
		return expr1.getLength() + expr2.getLength() + 1;
	}

	@Override
	public int getPrecedence() {
		return 2; // after star and question
	}
	
	@Override
	public REConcatenation substitute(Proposition p, RegularExpression q) {
		return new REConcatenation(
				expr1.substitute(p, q), expr2.substitute(p, q));
	}
	
	@Override
	public RegularExpression substitute(Map<Proposition, RegularExpression> subst) {
		return new REConcatenation(expr1.substitute(subst), expr2.substitute(subst));
	}
	
	@Override
	public boolean hasEmptyString() {
		// LA . LB empty-string iff LA_empty-string and LB_empty-string
		if (expr1.hasEmptyString() && expr2.hasEmptyString())  
			return true;
		return false;
	}
	
	@Override
	public String toJFLAPString() throws UnsupportedException {
		StringBuffer sb = new StringBuffer();
		// JFLAP output places the operands side by side with no separator, while toString puts a
		// space between them.
		if(expr1.getPrecedence() > getPrecedence()) {
			sb.append("(" + expr1.toJFLAPString() + ")");	
		} else {
			sb.append(expr1.toJFLAPString());
		}
		sb.append("");
		if(expr2.getPrecedence() > getPrecedence()) {
			sb.append("(" + expr2.toJFLAPString() + ")");	
		} else {
			sb.append(expr2.toJFLAPString());
		}
		return sb.toString();
	}

	@Override
	public REConcatenation clone() {
		return new REConcatenation(expr1.clone(), expr2.clone());
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// A larger precedence number binds more loosely, so only operands numbered above 2 get
		// brackets. Atoms (0) and plus or question forms (1) print bare, as in a+ b.
		if(expr1.getPrecedence() > getPrecedence()) {
			sb.append("(" + expr1.toString() + ")");	
		} else {
			sb.append(expr1.toString());
		}
		sb.append(" ");
		if(expr2.getPrecedence() > getPrecedence()) {
			sb.append("(" + expr2.toString() + ")");	
		} else {
			sb.append(expr2.toString());
		}
		return sb.toString();
	}
	
	@Override
	public int hashCode() {
		return toString().hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof REConcatenation) {
			REConcatenation e = (REConcatenation) obj;
			// Equality is structural and ordered: a b and b a are different.
			if(expr1.equals(e.getLeftExpression()) && expr2.equals(e.getRightExpression())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * create(a, b, c) gives ((a b) c). With no arguments it returns the empty-language singleton,
	 * and with one argument that argument comes back unchanged.
	 */
	public static RegularExpression create(RegularExpression... exprs) {
		if(exprs.length == 0) {
			return REEmpty.getInstance();
		} else if(exprs.length == 1) {
			return exprs[0];
		} else {
			RegularExpression re = new REConcatenation(exprs[0], exprs[1]);
			for(int i = 2; i < exprs.length; i++) {
				re = new REConcatenation(re, exprs[i]);
			}
			return re;
		}
	}
}
