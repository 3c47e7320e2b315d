/*
 * Represents the union of two omega-regular expressions as a binary tree node. Substitution and
 * cloning recurse into both children. Equality is structural and order-sensitive, so a|b does not
 * equal b|a. The static create methods fold any number of expressions into a left-nested chain of
 * unions.
 */
package org.pelrenex.goal.core.logic.ore;

import java.util.Collection;
import java.util.Map;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.re.REEmpty;
import org.pelrenex.goal.core.logic.re.RegularExpression;

public class OREUnion extends ORExpression {

	private static final long serialVersionUID = 1342064219868905610L;

	private ORExpression expr1 = null;
	private ORExpression expr2 = null;

	public OREUnion(ORExpression e1, ORExpression e2) {
		this.expr1 = e1;
		this.expr2 = e2;
	}

	public ORExpression getLeftExpression() {
		return expr1;
	}

	public ORExpression getRightExpression() {
		return expr2;
	}

	@Override
	public int getLength() {
		// The length sums both branches plus one for the union operator.
		return expr1.getLength() + expr2.getLength() + 1;
	}

	@Override
	public OREUnion substitute(Proposition p, RegularExpression q) {
		return new OREUnion(expr1.substitute(p, q), expr2.substitute(p, q));
	}

	@Override
	public ORExpression substitute(Map<Proposition, RegularExpression> subst) {
		return new OREUnion(expr1.substitute(subst), expr2.substitute(subst));
	}

	@Override
	public OREUnion clone() {
		return new OREUnion(expr1.clone(), expr2.clone());
	}

	@Override
	public String toString() {
		// No parentheses are added, so (a|b)|c and a|(b|c) both print as "a | b | c".
		return expr1.toString() + " | " + expr2.toString();
	}
	

	@Override
	public int hashCode() {
		// Because the printing is flat, differently nested unions can share a hash while not being
		// equal.
		return this.toString().hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof OREUnion){
			OREUnion e = (OREUnion)obj;
			if(expr1.equals(e.getLeftExpression()) 
					&& expr2.equals(e.getRightExpression())){
				return true;
			}
			return false;
		}else{
			return false;
		}
	}

	/**
	 * Zero expressions give a singleton with REEmpty as both prefix and suffix, and one expression
	 * is returned unchanged. More than one fold to the left, so [a, b, c] becomes Union(Union(a,
	 * b), c).
	 */
	public static ORExpression create(ORExpression... exprs) {
		if (exprs.length == 0) {
			return new ORESingleton(REEmpty.getInstance(),
					REEmpty.getInstance());
		} else if (exprs.length == 1) {
			return exprs[0];
		} else {
			ORExpression ore = new OREUnion(exprs[0], exprs[1]);
			for (int i = 2; i < exprs.length; i++) {
				ore = new OREUnion(ore, exprs[i]);
			}
			return ore;
		}
	}

	public static ORExpression create(Collection<ORExpression> exprs) {
		// The collection's iteration order decides the tree shape, and for a HashSet, as
		// OREExtractor passes, that order is unspecified.
		return create(exprs.toArray(new ORExpression[0]));
	}

}
