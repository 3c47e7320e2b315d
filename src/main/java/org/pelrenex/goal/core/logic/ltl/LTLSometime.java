/*
 * Sometime node: a unary future-tense operator with precedence 1, spelled according to a
 * preference. It is promising, and its promised formula is its operand, so
 * LTLUnary.getPromisingSubformulae adds it to the result. It is pure future when its operand is,
 * and negation turns it into Always.
 */
package org.pelrenex.goal.core.logic.ltl;

import org.pelrenex.goal.core.Preference;

public class LTLSometime extends LTLUnary {
	private static final long serialVersionUID = 3943102053385385051L;

	public static String OP_STR_SYMBOL = "<>"; 
	public static String OP_STR_LETTER = "F";
	/**
	 * Fixed at class initialisation: a preference value of 0 gives the symbol and any other value
	 * gives the letter, while the format-specific getters below return a fixed spelling.
	 */
	public static String OP_STR = 
		(Preference.getPreferenceAsInteger(O_TEMPORAL_OPERATOR_OUTPUT_FORMAT) == 0) ?
			OP_STR_SYMBOL : OP_STR_LETTER;

	public LTLSometime(LTL f) {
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
	
	@Override
	public boolean isPromising() {
		return true;
	}
	
	@Override
	public LTL getPromisedFormula() {
		return formula;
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
		return new LTLAlways(formula.pushNegation(mode));
	}

}
