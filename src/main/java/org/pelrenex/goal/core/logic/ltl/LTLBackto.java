/*
 * Represents the weak past operator f B g, which is printed as "B" in every output format and no
 * preference is read. The formula is pure past only when both operands are, and it is never pure
 * future, pure Boolean or promising. Pushing a negation into it always builds a Since, whatever
 * the dual mode.
 */
package org.pelrenex.goal.core.logic.ltl;

/**
 * Binary past operator "f B g" (weak since). Its negation is always a Since, whatever the mode.
 */
public class LTLBackto extends LTLBinary {
	private static final long serialVersionUID = -1167206839711283410L;

	public static String OP_STR = "B";

	public LTLBackto(LTL f, LTL g) {
		super(f, g);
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
		// Binds looser than the unary operators (1) and tighter than conjunction (3).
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
		return false;
	}

	@Override
	public boolean isPurePast() {
		// B itself is a past operator, so only the operands can bring a future operator.
		if (left_formula.isPurePast() && right_formula.isPurePast()) {
			return true;
		}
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
		// !(f B g) = !g S (!f && !g)
		return new LTLSince(right_formula.pushNegation(mode), new LTLAnd(
				left_formula.pushNegation(mode), right_formula
						.pushNegation(mode)));
	}

}
