/*
 * Unless node: a binary future-tense operator printed as W in all formats, with precedence 2. It
 * is pure future only when both operands are, and is never pure past, pure boolean or promising.
 */
package org.pelrenex.goal.core.logic.ltl;

public class LTLUnless extends LTLBinary {
	private static final long serialVersionUID = -7926619278340449214L;

	public static String OP_STR = "W";

	public LTLUnless(LTL f, LTL g) {
		super(f, g);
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
		return OP_STR;
	}

	@Override
	public String getFormat2OperatorString() {
		return OP_STR;
	}

	@Override
	public String getSPINOperatorString() {
		return OP_STR;
	}

	@Override
	public String getUnicodeOperatorString() {
		return OP_STR;
	}

	@Override
	public int getPrecedence() {
		return 2;
	}

	@Override
	public int getSPINPrecedence() {
		return 2;
	}

	@Override
	public int getFormulaType() {
		return 1;
	}

	@Override
	public boolean isPureFuture() {
		if (left_formula.isPureFuture() && right_formula.isPureFuture()) {
			return true;
		}
		return false;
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
	public boolean isPromising() {
		return false;
	}

	@Override
	public LTL pushNegation(DualMode mode) {
		return new LTLUntil(right_formula.pushNegation(mode), new LTLAnd(
				left_formula.pushNegation(mode), right_formula
						.pushNegation(mode)));
	}

}
