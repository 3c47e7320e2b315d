package org.pelrenex.goal.core.logic.ltl;

import org.pelrenex.goal.core.Preference;

/**
 * The Always operator "G" requires that the property holds in the current state and in every
 * state after it. Its dual under negation is {@link LTLSometime}.
 */
public class LTLAlways extends LTLUnary {
	private static final long serialVersionUID = -2707468460937734436L;

	/**
	 * These strings are public and not final. Reassigning one later does not change OP_STR, which
	 * was computed when the class loaded.
	 */
	public static String OP_STR_SYMBOL = "[]"; 
	public static String OP_STR_LETTER = "G";
	/**
	 * Read from the preference once, at class load. The Format1, Format2 and SPIN strings ignore
	 * it.
	 */
	public static String OP_STR = 
		(Preference.getPreferenceAsInteger(O_TEMPORAL_OPERATOR_OUTPUT_FORMAT) == 0) ?
			OP_STR_SYMBOL : OP_STR_LETTER;

	public LTLAlways(LTL f) {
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
		return 1;
	}
	
	@Override
	public boolean isLiteral() {
		return false;
	}
	
	/**
	 * Not promising; its negation is, see {@link LTLNegation#isPromising()}.
	 */
	@Override
	public boolean isPromising() {
		return false;
	}
	
	@Override
	public boolean isPureFuture() {
		// G is a future operator, so only the subformula can spoil pure future.
		return formula.isPureFuture();
	}
	
	@Override
	public boolean isPurePast() {
		// This is false even over a pure past subformula, because G itself is a future operator.
		return false;
	}
	
	@Override
	public boolean isPureBoolean() {
		return false;
	}
	
	@Override
	public LTL pushNegation(DualMode mode) {
		// !G f becomes F !f.
		return new LTLSometime(formula.pushNegation(mode));
	}

}
