package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.Tense;

/**
 * A QPTL formula of the form XF, where the subformula F is a valid QPTL
 * formula. The operator <code>X</code> is the <i>next</i> operator of the
 * future tense. Pushing a negation through it yields again a next formula.
 */
public class QPTLNext extends QPTLUnary {

	private static final long serialVersionUID = -6527698858861101621L;

	public static String OP_STR_SYMBOL = LTLNext.OP_STR_SYMBOL;

	public static String OP_STR_LETTER = LTLNext.OP_STR_LETTER;

	/**
	 * The operator string is chosen once, when the class is loaded, so a later change to the
	 * output-format preference does not affect it.
	 */
	public static String OP_STR = (Preference
			.getPreferenceAsInteger(LTL.O_TEMPORAL_OPERATOR_OUTPUT_FORMAT) == 0 ? OP_STR_SYMBOL
			: OP_STR_LETTER);

	public QPTLNext(QPTL f) {
		super(f);
	}

	public Tense getOperatorTense() {
		return Tense.FUTURE;
	}

	public String getOperatorString() {
		return OP_STR;
	}

	public String getFormat1OperatorString() {
		return OP_STR_SYMBOL;
	}

	public String getFormat2OperatorString() {
		return OP_STR_LETTER;
	}

	public String getSPINOperatorString() {
		return OP_STR_LETTER;
	}

	public String getUnicodeOperatorString() {
		return OP_STR_LETTER;
	}

	public int getPrecedence() {
		return 1;
	}

	public int getSPINPrecedence() {
		return 1;
	}

	public QPTL getPromisedFormula() {
		return null;
	}

	public int getFormulaType() {
		return QPTL.PATH_FORMULA;
	}

	public boolean isLiteral() {
		return false;
	}

	public boolean isPureFuture() {
		return formula.isPureFuture();
	}

	public boolean isPurePast() {
		return false;
	}

	public QPTL pushNegation(DualMode mode) {
		// Next is self-dual: not X F equals X not F, so negation only passes through to the
		// subformula.
		return new QPTLNext(formula.pushNegation(mode));
	}

	protected QPTL getPrenexNormalForm2(DualMode mode)
			throws IllegalArgumentException {
		// Only the prenex form of the subformula is tested, so a quantifier nested deeper is found
		// only if the recursive call has already pulled it to the top.
		QPTL f = (formula == null ? null : formula.getPrenexNormalForm2(mode));

		if (f instanceof QPTLQuantification) {
			QPTLQuantification g = (QPTLQuantification) f;

			/*
			 * X Q p : f --> Q p : (X f)
			 */
			f = g.newInstance(g.getQuantification(),
					new QPTLNext(g.getSubFormula()).getPrenexNormalForm2(mode));
		} else {
			// With no quantifier to hoist, the original node is returned, not the converted
			// subformula.
			f = this;
		}

		return f;
	}
}
