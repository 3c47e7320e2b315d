package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.Tense;

/**
 * A QPTL formula of the form YF where the subformula F is a valid QPTL formula.
 * The operator <code>Y</code> is the <i>previous</i> operator of the past
 * tense. Its dual under negation is the <i>before</i> operator.
 */
public class QPTLPrevious extends QPTLUnary {

	private static final long serialVersionUID = -6164747946827769093L;

	public static String OP_STR_SYMBOL = LTLPrevious.OP_STR_SYMBOL;

	public static String OP_STR_LETTER = LTLPrevious.OP_STR_LETTER;

	public static String OP_STR = (Preference
			.getPreferenceAsInteger(LTL.O_TEMPORAL_OPERATOR_OUTPUT_FORMAT) == 0 ? OP_STR_SYMBOL
			: OP_STR_LETTER);

	public QPTLPrevious(QPTL f) {
		super(f);
	}

	public Tense getOperatorTense() {
		return Tense.PAST;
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
		return OP_STR_SYMBOL;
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
		return false;
	}

	public boolean isPurePast() {
		return formula.isPurePast();
	}

	public QPTL pushNegation(DualMode mode) {
		// Negating Previous gives its dual, so not Y F becomes Before (not F).
		return new QPTLBefore(formula.pushNegation(mode));
	}

	protected QPTL getPrenexNormalForm2(DualMode mode)
			throws IllegalArgumentException {
		QPTL f = (formula == null ? null : formula.getPrenexNormalForm2(mode));

		// Either quantifier may be hoisted out of Previous, unlike Once, which accepts only an
		// existential one.
		if (f instanceof QPTLQuantification) {
			QPTLQuantification g = (QPTLQuantification) f;

			/*
			 * Y Q p : f --> Q p : (Y f)
			 */
			f = g
					.newInstance(g.getQuantification(),
							new QPTLPrevious(g.getSubFormula())
									.getPrenexNormalForm2(mode));
		} else {
			// With no quantifier on top, the original node is returned, not the converted
			// subformula.
			f = this;
		}

		return f;
	}
}
