package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.Tense;

/**
 * A QPTL formula built with the <i>once</i> operator of the past tense
 * applied to a valid QPTL subformula. Its dual under negation is the
 * <i>so far</i> operator.
 */
public class QPTLOnce extends QPTLUnary {

	private static final long serialVersionUID = 164027641942634539L;

	public static String OP_STR_SYMBOL = LTLOnce.OP_STR_SYMBOL;

	public static String OP_STR_LETTER = LTLOnce.OP_STR_LETTER;

	/**
	 * Fixed at class load from the temporal-operator output-format preference; 0 selects the
	 * symbol, any other value the letter.
	 */
	public static String OP_STR = (Preference
			.getPreferenceAsInteger(LTL.O_TEMPORAL_OPERATOR_OUTPUT_FORMAT) == 0 ? OP_STR_SYMBOL
			: OP_STR_LETTER);

	public QPTLOnce(QPTL f) {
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
		// Negating Once gives its dual, so not O F becomes H (not F).
		return new QPTLSofar(formula.pushNegation(mode));
	}

	protected QPTL getPrenexNormalForm2(DualMode mode)
			throws IllegalArgumentException {
		QPTL f = (formula == null ? null : formula.getPrenexNormalForm2(mode));

		// Only an existential quantifier is hoisted out of Once; a universal one makes the
		// conversion fail.
		if (f instanceof QPTLExists) {
			QPTLExists g = (QPTLExists) f;

			/*
			 * Once (exists p : f) --> exists p : (Once f)
			 */
			f = new QPTLExists(g.getQuantification(), new QPTLOnce(g
					.getSubFormula()).getPrenexNormalForm2(mode));
		} else if (f instanceof QPTLForall) {
			// A universal quantifier under Once is rejected, so callers must be ready for
			// IllegalArgumentException here.
			throw new IllegalArgumentException(
					ERROR_PRENEX);
		} else {
			// With no quantifier on top, the node keeps its original subformula, not the converted
			// one.
			f = this;
		}

		return f;
	}
}
