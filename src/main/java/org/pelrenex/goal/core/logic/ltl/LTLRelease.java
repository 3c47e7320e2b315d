/*
 * Release node of the formula tree: a binary future-tense operator printed as R, or as V in SPIN
 * output, with precedence 2 in both. It is pure future only when both operands are, and is never
 * pure past, pure boolean or promising. Its negation is pushed inward by rebuilding it as an
 * Until.
 */
package org.pelrenex.goal.core.logic.ltl;

public class LTLRelease extends LTLBinary {
	private static final long serialVersionUID = -5570830677485736419L;

	public static String OP_STR = "R";
	public static String OP_STR_SPIN = "V";

	public LTLRelease(LTL f, LTL g) {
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
		return OP_STR_SPIN;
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
		return new LTLUntil(left_formula.pushNegation(mode), right_formula
				.pushNegation(mode));
	}

}
