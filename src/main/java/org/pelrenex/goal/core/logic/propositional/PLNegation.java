/*
 * Negation node, printed as "~" with precedence 1. The normal-form methods call into the
 * subformula: getNegationNormalForm pushes this negation inward, and pushNegation cancels a double
 * negation by returning the subformula's normal form. evaluate and toString fold negations of the
 * TRUE and FALSE constants.
 */
package org.pelrenex.goal.core.logic.propositional;

import java.util.Map;

import org.pelrenex.goal.core.logic.Proposition;

public class PLNegation extends PLUnary {

	private static final long serialVersionUID = 5340232006346680198L;

	public static final String OP_STR = "~";

	public PLNegation(PL f) {
		super(f, OP_STR);
	}

	@Override
	public int getPrecedence() {
		return 1;
	}

	@Override
	public PL pushNegation() {
		return sub.getNegationNormalForm();
	}

	@Override
	public PL getNegationNormalForm() {
		return sub.pushNegation();
	}

	@Override
	public PL evaluate(Map<Proposition, Boolean> m) {
		PL f = sub.evaluate(m);
		if (f.equals(TRUE)) {
			return FALSE;
		}
		if (f.equals(FALSE)) {
			return TRUE;
		}
		// A subformula that evaluates to neither constant stays wrapped in a new negation.
		return new PLNegation(f);
	}

	@Override
	public PLUnary newInstance(PL f) {
		return new PLNegation(f);
	}

	@Override
	public PLNegation clone() {
		return new PLNegation(getSubFormula());
	}

	@Override
	public String toString() {
		// ~TRUE prints as the FALSE proposition, and ~FALSE, which is ~~TRUE, prints as the TRUE
		// proposition, instead of as stacked tildes.
		if (sub.equals(PL.TRUE)) {
			return Proposition.FALSE.toString();
		}

		if (sub.equals(PL.FALSE)) {
			return Proposition.TRUE.toString();
		}

		return super.toString();
	}
}
