/*
 * Kleene star node over one subexpression. It reports precedence 1, so when printed its operand is
 * wrapped in parentheses only if that operand's precedence number is larger, and substitution and
 * cloning each build a new star around the transformed operand. Equality compares operands, and
 * the hash is taken from the printed form.
 */
package org.pelrenex.goal.core.logic.re;

import java.util.Map;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.Proposition;

public class REStar extends RegularExpression {
	
	private static final long serialVersionUID = 3178162546142187277L;
	
	private RegularExpression expr = null;
	
	public REStar(RegularExpression e) {
		this.expr = e;
	}
	
	public RegularExpression getSubExpression() {
		return expr;
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.re.RegularExpression#getLength()
	 */
	@Override
	public int getLength() {
		// Counts the star operator as one symbol on top of the operand's length.
		return expr.getLength() + 1;
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.re.RegularExpression#getPrecedence()
	 */
	@Override
	public int getPrecedence() {
		return 1;
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.re.RegularExpression#substitute(org.pelrenex.goal.core.logic.Proposition, org.pelrenex.goal.core.logic.re.RegularExpression)
	 */
	@Override
	public REStar substitute(Proposition p, RegularExpression q) {
		return new REStar(expr.substitute(p, q));
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.re.RegularExpression#substitute(java.util.Map)
	 */
	@Override
	public RegularExpression substitute(Map<Proposition, RegularExpression> subst) {
		return new REStar(expr.substitute(subst));
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.re.RegularExpression#hasEmptyString()
	 */
	@Override
	public boolean hasEmptyString() {
		// Zero repetitions are allowed, so the empty string is in the language whatever the
		// operand.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.re.RegularExpression#toJFLAPString()
	 */
	@Override
	public String toJFLAPString() throws UnsupportedException {
		StringBuffer sb = new StringBuffer();
		// A union operand (precedence 3) is parenthesised, e.g. x | y gives (x | y)*; a nested
		// star (precedence 1) is not, giving x**.
		if(expr.getPrecedence() > this.getPrecedence()) {
			sb.append("(" + expr.toJFLAPString() + ")");
		} else {
			sb.append(expr.toJFLAPString());
		}
		sb.append("*");
		return sb.toString();
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.re.RegularExpression#clone()
	 */
	@Override
	public REStar clone() {
		return new REStar(expr.clone());
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.Logic#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if(expr.getPrecedence() > this.getPrecedence()) {
			sb.append("(" + expr.toString() + ")");
		} else {
			sb.append(expr.toString());
		}
		sb.append("*");
		return sb.toString();
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.Logic#hashCode()
	 */
	@Override
	public int hashCode() {
		// Derived from toString, so stars equal by operand share a hash as long as their operands
		// print alike; the rewrite table is a HashMap keyed on these hashes.
		return this.toString().hashCode();
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.Logic#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof REStar) {
			REStar e = (REStar) obj;
			return expr.equals(e.getSubExpression());
		}
		return false;
	}

}
