package org.pelrenex.goal.core.logic.ltl;

import org.pelrenex.goal.core.Preference;

/**
 * The Next operator "X" requires that there must be a next state and the property 
 * holds in that state.
 */
public class LTLNext extends LTLUnary {

	/**
	 * Next is future-only, so isPurePast and isPureBoolean are always false, and getFormulaType
	 * always reports non-constant.
	 */
	private static final long serialVersionUID = -5613560854765228894L;

	/**
	 * We give two default choices of operator string. One is "()", the other
	 * is "X", and let the operator string to be the former as default. The
	 * later operator string is specially for SPIN.
	 */
	public static String OP_STR_SYMBOL = "()";
	
	public static String OP_STR_LETTER = "X";
	
	/**
	 * Read once at class initialization; later preference changes do not affect it.
	 */
	public static String OP_STR = 
			(Preference.getPreferenceAsInteger(O_TEMPORAL_OPERATOR_OUTPUT_FORMAT) == 0) ? 
					OP_STR_SYMBOL : OP_STR_LETTER;
	
	public LTLNext(LTL f) {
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
		return OP_STR_LETTER;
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
		return formula.isPureFuture();
	}

	@Override
	public boolean isPurePast() {
		return false;
	}

	@Override
	public boolean isPureBoolean() {
		return false;
	}

	@Override
	public LTL pushNegation(DualMode mode) {
		// Next is self-dual: !X f becomes X !f.
		return new LTLNext(formula.pushNegation(mode));
	}

}
