/*
 * Existential quantifier node in a QPTL tree, binding one proposition over a sub-formula. It
 * prints as E (or the Unicode exists sign) in all formats and turns into its universal dual under
 * negation.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.Tense;

public class QPTLExists extends QPTLQuantification {

	private static final long serialVersionUID = -4023617192344017731L;
	public static String OP_STR = "E";
	public static String OP_STR_UNICODE = "\u2203";

	public QPTLExists(Proposition q, QPTL f) {
		super(q, f);
	}

	@Override
	public Tense getOperatorTense() {
		return Tense.BOOLEAN;
	}

	@Override
	public String getOperatorString() {
		return OP_STR;
	}

	@Override
	public String getFormat1OperatorString() {
		return OP_STR;
	}

	@Override
	public String getFormat2OperatorString() {
		return OP_STR;
	}

	@Override
	public String getSPINOperatorString() {
		return OP_STR;
	}

	@Override
	public String getUnicodeOperatorString() {
		return OP_STR_UNICODE;
	}

	/**
	 * 7 exceeds implication (5) and equivalence (6), so QPTLBinary.toString brackets a
	 * quantification on either side.
	 */
	@Override
	public int getPrecedence() {
		return 7;
	}

	@Override
	public int getSPINPrecedence() {
		return 4;
	}

	@Override
	public QPTL getPromisedFormula() {
		return null;
	}

	@Override
	public QPTL pushNegation(DualMode mode) {
		// !E x . f === A x . !f
		return new QPTLForall(proposition, formula.pushNegation(mode));
	}

	/**
	 * Builds the universal from the given arguments; QPTLNegation uses it when pulling quantifiers
	 * outward.
	 */
	@Override
	public QPTLQuantification dual(Proposition q, QPTL f) {
		return new QPTLForall(q, f);
	}
}
