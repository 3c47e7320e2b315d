/*
 * Until node: a binary future-tense operator printed as U in all formats, with precedence 2. It is
 * the promising binary operator, with its right operand as the promised formula, and it is pure
 * future only when both operands are. Its negation depends on the dual mode.
 */
package org.pelrenex.goal.core.logic.ltl;

public class LTLUntil extends LTLBinary {

	private static final long serialVersionUID = -3152158204256219504L;
	public static String OP_STR = "U";

	public LTLUntil(LTL f, LTL g) {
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
	public boolean isPromising() {
		return true;
	}

	@Override
	public LTL getPromisedFormula() {
		return right_formula;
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
	public LTL pushNegation(DualMode mode) {
		// In UWSB mode, ¬(f U g) becomes ¬g W (¬f ∧ ¬g), built as an LTLUnless; in URST mode it
		// becomes ¬f R ¬g. Other modes, null included, throw IllegalArgumentException.
		if(mode == DualMode.UWSB)
			return new LTLUnless(right_formula.pushNegation(mode), new LTLAnd(
					             left_formula.pushNegation(mode), 
					             right_formula.pushNegation(mode)));
		else if(mode == DualMode.URST)
			return new LTLRelease( left_formula.pushNegation(mode), 
					               right_formula.pushNegation(mode));
		else
			throw new IllegalArgumentException("Unexpected dual mode: " + mode);
	}

}
