/*
 * Sofar node: a unary past-tense operator with precedence 1 whose default spelling is chosen by a
 * preference. It is never a literal, promising, pure future or pure boolean, and is pure past
 * exactly when its operand is. Its negation is pushed inward as Once.
 */
package org.pelrenex.goal.core.logic.ltl;

import org.pelrenex.goal.core.Preference;

public class LTLSofar extends LTLUnary {
	private static final long serialVersionUID = -1415353361737604409L;

	public static String OP_STR_SYMBOL = "[-]"; 
	public static String OP_STR_LETTER = "H";
	/**
	 * Chosen once, when the class is initialised: a temporal-operator output-format preference of
	 * 0 selects the symbol and any other value the letter. Later changes to the preference do not
	 * alter it unless this field is reassigned.
	 */
	public static String OP_STR = 
		(Preference.getPreferenceAsInteger(O_TEMPORAL_OPERATOR_OUTPUT_FORMAT) == 0) ?
			OP_STR_SYMBOL : OP_STR_LETTER;

	public LTLSofar(LTL f) {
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
	
	/**
	 * The format-specific getters ignore the preference: Format1 and SPIN use the symbol, while
	 * Format2 and Unicode use the letter.
	 */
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
	public boolean isPureBoolean() {
		return false;
	}
	
	@Override
	public LTL pushNegation(DualMode mode) {
		return new LTLOnce(formula.pushNegation(mode));
	}

}
