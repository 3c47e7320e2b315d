package org.pelrenex.goal.core.logic.ltl;

import org.pelrenex.goal.core.Preference;

/**
 * The Previous operator "Y" requires that there is a predecessor and the property
 * holds in that state. Its dual under negation is {@link LTLBefore}.
 */
public class LTLPrevious extends LTLUnary {

	/**
	 * A past operator: never pure future or pure Boolean, and getFormulaType always reports
	 * non-constant.
	 */
	private static final long serialVersionUID = 7206632601105072658L;

	/**
	 * We give two default choices of operator string. One is "(-)", the other
	 * is "Y", and let the operator string to be the former as default. The
	 * former operator string is also used for SPIN.
	 */
	public static String OP_STR_SYMBOL = "(-)";
	
	public static String OP_STR_LETTER = "Y";
	
	public static String OP_STR = 
			(Preference.getPreferenceAsInteger(O_TEMPORAL_OPERATOR_OUTPUT_FORMAT) == 0) ?
					OP_STR_SYMBOL : OP_STR_LETTER;
	
	public LTLPrevious(LTL f) {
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
		// Pushing a negation through previous yields before of the negated operand, since "no
		// predecessor" must remain satisfiable.
		return new LTLBefore(formula.pushNegation(mode));
	}

}
