package org.pelrenex.goal.core.logic.ltl;

import org.pelrenex.goal.core.Preference;

/**
 * The Before operator "Z" (weak previous) holds in the first state, and elsewhere when the
 * property holds in the predecessor. Its dual under negation is {@link LTLPrevious}.
 */
public class LTLBefore extends LTLUnary {

	/**
	 * A past operator: never pure future or pure Boolean, and getFormulaType always reports
	 * non-constant.
	 */
	private static final long serialVersionUID = -4405618203590460165L;

	/**
	 * We give two default choices of operator string. One is "(~)", the other
	 * is "Z", and let the operator string to be the former as default. The
	 * former operator string is also used for SPIN.
	 */
	public static String OP_STR_SYMBOL = "(~)";
	
	public static String OP_STR_LETTER = "Z";
	
	/**
	 * Fixed from the preference when the class loads; later changes to the preference do not
	 * affect it.
	 */
	public static String OP_STR = 
			(Preference.getPreferenceAsInteger(O_TEMPORAL_OPERATOR_OUTPUT_FORMAT) == 0) ?
					OP_STR_SYMBOL : OP_STR_LETTER;
	
	public LTLBefore(LTL f) {
		super(f);
	}

	@Override
	public Tense getOperatorTense() {
		return Tense.PAST;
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
		// SPIN output always uses the symbol form, whatever the preference.
		return OP_STR_SYMBOL;
	}

	@Override
	public String getUnicodeOperatorString() {
		// The Unicode format uses the letter form.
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
		// This is 1 even for Z True, because only the operator is checked, not the subformula.
		return 1;
	}

	@Override
	public boolean isLiteral() {
		return false;
	}

	@Override
	public boolean isPromising() {
		return false;
	}

	@Override
	public boolean isPureFuture() {
		// Z is a past operator, so this is false even over a pure future subformula.
		return false;
	}

	@Override
	public boolean isPureBoolean() {
		return false;
	}

	@Override
	public boolean isPurePast() {
		return formula.isPurePast();
	}

	@Override
	public LTL pushNegation(DualMode mode) {
		// The negation of before f is previous !f: there must be a predecessor, where f fails.
		return new LTLPrevious(formula.pushNegation(mode));
	}

}
