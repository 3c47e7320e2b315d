/*
 * Models the unary future Sometime operator, the dual of Always, whose prenex form lifts only
 * existential quantifiers out of its operand. The temporal-operator output preference picks
 * whether it prints as a symbol or a letter.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.Tense;

/**
 * Unary future operator. It is promising, with its operand as the promised formula.
 */
public class QPTLSometime extends QPTLUnary {

	private static final long serialVersionUID = 3314873201511220880L;

	public static String OP_STR_SYMBOL = LTLSometime.OP_STR_SYMBOL;

	public static String OP_STR_LETTER = LTLSometime.OP_STR_LETTER;

	/**
	 * Fixed when the class loads; getOperatorString returns this value, so a preference change
	 * made afterwards is not reflected there.
	 */
	public static String OP_STR = Preference
			.getPreferenceAsInteger(LTL.O_TEMPORAL_OPERATOR_OUTPUT_FORMAT) == 0 ? OP_STR_SYMBOL
			: OP_STR_LETTER;

	public QPTLSometime(QPTL f) {
		super(f);
	}

	@Override
	public Tense getOperatorTense() {
		return Tense.FUTURE;
	}

	@Override
	public String getOperatorString() {
		return OP_STR;
	}

	@Override
	public String getFormat1OperatorString() {
		return OP_STR_SYMBOL;
	}

	@Override
	public String getFormat2OperatorString() {
		return OP_STR_LETTER;
	}

	@Override
	public String getSPINOperatorString() {
		return OP_STR_SYMBOL;
	}

	@Override
	public String getUnicodeOperatorString() {
		return OP_STR_LETTER;
	}

	@Override
	public int getPrecedence() {
		return 1;
	}

	@Override
	public int getSPINPrecedence() {
		return 1;
	}

	@Override
	public int getFormulaType() {
		return QPTL.PATH_FORMULA;
	}

	@Override
	public boolean isLiteral() {
		return false;
	}

	@Override
	public boolean isPromising() {
		return true;
	}

	@Override
	public QPTL getPromisedFormula() {
		return formula;
	}

	@Override
	public boolean isPureFuture() {
		// Pure future exactly when its operand is; a past operator inside makes it false.
		return formula.isPureFuture();
	}

	@Override
	public boolean isPurePast() {
		return false;
	}

	@Override
	public QPTL pushNegation(DualMode mode) {
		// Negation turns Sometime into Always over the negated operand.
		return new QPTLAlways(formula.pushNegation(mode));
	}

	@Override
	protected QPTL getPrenexNormalForm2(DualMode mode)
			throws IllegalArgumentException {
		QPTL f = formula == null ? null : formula.getPrenexNormalForm2(mode);
		if (f instanceof QPTLExists) {
			QPTLExists g = (QPTLExists) f;
			// Example: Sometime (exists x. a) becomes exists x. Sometime a, and the inner node is
			// normalised again to lift further existentials.
			f = new QPTLExists(g.getQuantification(),
					new QPTLSometime(g.getSubFormula()).getPrenexNormalForm2(mode));
		} else if (f instanceof QPTLForall) {
			// A universal operand cannot pass through Sometime, so normalisation fails with
			// ERROR_PRENEX.
			throw new IllegalArgumentException(ERROR_PRENEX);
		} else {
			f = this;
		}

		return f;
	}

}
