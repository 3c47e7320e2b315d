/*
 * Represents e+ as the concatenation of e and a star of e. Length, emptiness and JFLAP output
 * therefore come from the concatenation form, while toString prints the compact postfix form.
 * Substitution rebuilds from the left operand, so both copies of e change together.
 */
package org.pelrenex.goal.core.logic.re;

import java.util.Map;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.Proposition;

public class REPlus extends REConcatenation {

	private static final long serialVersionUID = 3217300644366675943L;

	public REPlus(RegularExpression e) {
		super(e, new REStar(e));
	}
	
	/**
	 * Precedence 1 binds tighter than concatenation's 2, so a+ inside a concatenation prints
	 * without brackets.
	 */
	@Override
	public int getPrecedence() {
		return 1; // star . plus . question
	}
	
	public RegularExpression getSubExpression() {
		return getLeftExpression();
	}
	
	@Override
	public REPlus substitute(Proposition p, RegularExpression q) {
		return new REPlus(getSubExpression().substitute(p, q));
	}
	
	@Override
	public RegularExpression substitute(Map<Proposition, RegularExpression> subst) {
		return new REPlus(getSubExpression().substitute(subst));
	}
	
	@Override
	public String toJFLAPString() throws UnsupportedException {
		return super.toJFLAPString();
	}

	@Override
	public String toString() {
		RegularExpression expr = getLeftExpression();
		StringBuffer sb = new StringBuffer();
		// Only an operand numbered above 1, such as a concatenation, gets brackets, giving (a b)+.
		if(expr.getPrecedence() > getPrecedence()) {
			sb.append("(" + expr.toString() + ")");	
		} else {
			sb.append(expr.toString());
		}
		sb.append("+");
		return sb.toString();
	}
}
