/*
 * Simplifies a regular expression bottom up with the rewrite table from RERewritePattern. simplify
 * first rebuilds each concatenation, union or star from its already simplified children, then
 * rewrite tries the table's patterns against that rebuilt node and applies the first one that
 * unifies. Each node gets at most one rule, with no repeat pass, and any other node kind is
 * returned as it is.
 */
package org.pelrenex.goal.core.logic.re;

import java.util.Map;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.FormulaRewriter;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.UnificationException;

public class RESimplifier implements FormulaRewriter {
	
	private Map<RegularExpression, RegularExpression> map;
	
	public RESimplifier() {
		// The table is the singleton's static map, so every simplifier shares the same rules.
		map = RERewritePattern.getInstance().getPatterns();
	}

	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.FormulaRewriter#isApplicable(org.pelrenex.goal.core.logic.Logic)
	 */
	@Override
	public boolean isApplicable(Logic formula) {
		return formula instanceof RegularExpression;
	}
	
	private RegularExpression rewrite(RegularExpression expr) {
		RegularExpression ret = expr;
		// Patterns are tried in HashMap order and the first match wins; e.g. for a rule a* a* to
		// a*, a node (x | y)* (x | y)* binds a to x | y and becomes (x | y)*. If none unify, the
		// node comes back unchanged.
		for(RegularExpression pattern : map.keySet()) {
			RegularExpression replacement = map.get(pattern);
			try {
				Map<Proposition, RegularExpression> subst = new REUnifier().unify(pattern, expr);
				ret = replacement.substitute(subst);
				break;
			} catch(UnificationException e) {
				continue;
			}
		}
		return ret;
	}

	private RegularExpression simplify(RegularExpression expr) {
		RegularExpression ret = expr;
		
		if(expr instanceof REConcatenation) {	
			REConcatenation e = (REConcatenation) expr;
			RegularExpression e1 = simplify(e.getLeftExpression());
			RegularExpression e2 = simplify(e.getRightExpression());
			ret = rewrite(new REConcatenation(e1, e2));
		} else if(expr instanceof REUnion) {
			REUnion e = (REUnion) expr;
			RegularExpression e1 = simplify(e.getLeftExpression());
			RegularExpression e2 = simplify(e.getRightExpression());
			ret = rewrite(new REUnion(e1, e2));
		} else if(expr instanceof REStar) {
			REStar e = (REStar) expr;
			RegularExpression sub = simplify(e.getSubExpression());
			ret = rewrite(new REStar(sub));
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.logic.FormulaRewriter#rewrite(org.pelrenex.goal.core.logic.Logic)
	 */
	@Override
	public RegularExpression rewrite(Logic formula)
			throws UnsupportedException {
		if (!isApplicable(formula)) {
			throw new UnsupportedException("The formula " + formula + " is not supported.");
		}

		return simplify((RegularExpression)formula);
	}

}
