/*
 * Represents e? as the union of epsilon and e. The inherited union methods supply length,
 * emptiness and JFLAP output, while toString prints e followed by a question mark. The
 * subexpression is the right operand of that union. Substitution applies to it alone and then
 * wraps it again, leaving the epsilon branch untouched.
 */
package org.pelrenex.goal.core.logic.re;

import java.util.Map;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.Proposition;

public class REQuestion extends REUnion {

	private static final long serialVersionUID = -8619237159270950396L;

	public REQuestion(RegularExpression e) {
		super(REEpsilon.getInstance(), e);
	}
	
	/**
	 * Precedence 1 matches plus and binds tighter than concatenation, so a? needs no brackets
	 * inside a concatenation.
	 */
	@Override
	public int getPrecedence() {
		return 1; // star . plus . question
	}
	
	public RegularExpression getSubExpression() {
		return getRightExpression();
	}
	
	@Override
	public REQuestion substitute(Proposition p, RegularExpression q) {
		return new REQuestion(getSubExpression().substitute(p, q));
	}
	
	@Override
	public RegularExpression substitute(Map<Proposition, RegularExpression> subst) {
		return new REQuestion(getSubExpression().substitute(subst));
	}
	
	@Override
	public String toJFLAPString() throws UnsupportedException {
		return super.toJFLAPString();
	}

	@Override
	public String toString() {
		RegularExpression expr = getRightExpression();
		StringBuffer sb = new StringBuffer();
		// An operand gets brackets only when its precedence is above 1. For example, a
		// concatenation prints as (a b)?.
		if(expr.getPrecedence() > getPrecedence()) {
			sb.append("(" + expr.toString() + ")");	
		} else {
			sb.append(expr.toString());
		}
		sb.append("?");
		return sb.toString();
	}
}
