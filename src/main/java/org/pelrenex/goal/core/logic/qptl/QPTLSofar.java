/*
 * Models the unary past Sofar operator, whose negation becomes Once and whose prenex form lifts
 * only universal quantifiers out of its operand. The temporal-operator output preference chooses
 * whether it prints as a symbol or a letter.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.Tense;

public class QPTLSofar extends QPTLUnary {

	private static final long serialVersionUID = -2706450723979027225L;

	public static String OP_STR_SYMBOL = LTLSofar.OP_STR_SYMBOL;

	public static String OP_STR_LETTER = LTLSofar.OP_STR_LETTER;

	/**
	 * Evaluated once when the class loads, so later preference changes do not affect this field.
	 */
	public static String OP_STR = Preference
			.getPreferenceAsInteger(LTL.O_TEMPORAL_OPERATOR_OUTPUT_FORMAT) == 0 ? OP_STR_SYMBOL
			: OP_STR_LETTER;

	public QPTLSofar(QPTL f) {
		super(f);
	}

	@Override
	public Tense getOperatorTense() {
		return Tense.PAST;
	}

	@Override
	public String getOperatorString() {
		// Reads the preference on every call, unlike OP_STR, so the token follows the current
		// setting: 0 picks the symbol and any other value picks the letter.
		return Preference.getPreferenceAsInteger(LTL.O_TEMPORAL_OPERATOR_OUTPUT_FORMAT) == 0 ? OP_STR_SYMBOL
				: OP_STR_LETTER;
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
	public QPTL getPromisedFormula() {
		return null;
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
	public boolean isPureFuture() {
		return false;
	}

	@Override
	public boolean isPurePast() {
		return formula.isPurePast();
	}

	@Override
	public QPTL pushNegation(DualMode mode) {
		// Dual pair: not Sofar f equals Once (not f).
		return new QPTLOnce(formula.pushNegation(mode));
	}

	@Override
	protected QPTL getPrenexNormalForm2(DualMode mode)
			throws IllegalArgumentException {
		QPTL f = formula == null ? null : formula.getPrenexNormalForm2(mode);
		if (f instanceof QPTLForall) {
			QPTLForall g = (QPTLForall) f;
			// Sofar over forall x. a becomes forall x. Sofar a, which is normalised again; an
			// existential operand cannot be lifted and fails instead.
			f = new QPTLForall(g.getQuantification(),
					new QPTLSofar(g.getSubFormula()).getPrenexNormalForm2(mode));
		} else if (f instanceof QPTLExists) {
			throw new IllegalArgumentException(ERROR_PRENEX);
		} else {
			// Without a leading quantifier the original node is kept.
			f = this;
		}

		return f;
	}
}
