/*
 * Universal quantifier node in a QPTL tree, binding one proposition over a sub-formula. It prints
 * as A (or the Unicode for-all sign) in all formats and turns into its existential dual under
 * negation.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.Tense;

public class QPTLForall extends QPTLQuantification {

	private static final long serialVersionUID = -3849944854121869275L;
	public static String OP_STR = "A";
	public static String OP_STR_UNICODE = "\u2200";

	public QPTLForall(Proposition q, QPTL f) {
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

	@Override
	public int getPrecedence() {
		return 7;
	}

	/**
	 * SPIN precedence 4 exceeds the binary operators' 3, so toSPINString brackets a quantification
	 * as either operand.
	 */
	@Override
	public int getSPINPrecedence() {
		return 4;
	}

	@Override
	public QPTL getPromisedFormula() {
		return null;
	}

	/**
	 * The sub-formula's pushNegation yields its negated form, so only the quantifier swaps while
	 * the bound proposition stays.
	 */
	@Override
	public QPTL pushNegation(DualMode mode) {
		// !A x . f === E x . !f
		return new QPTLExists(proposition, formula.pushNegation(mode));
	}

	@Override
	public QPTLQuantification dual(Proposition q, QPTL f) {
		return new QPTLExists(q, f);
	}
}
