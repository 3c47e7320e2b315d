/*
 * Since node: a binary past-tense operator printed as S in every output format, with precedence 2.
 * It is pure past only when both operands are, and is never pure future, pure boolean or
 * promising. Its negation depends on the dual mode and maps to either Backto or Trigger.
 */
package org.pelrenex.goal.core.logic.ltl;

public class LTLSince extends LTLBinary {
	private static final long serialVersionUID = 3548904568453373790L;

	public static String OP_STR = "S";

	public LTLSince(LTL f, LTL g) {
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
		// In UWSB mode, ¬(f S g) becomes Backto(¬g, ¬f ∧ ¬g); in URST mode it becomes ¬f T ¬g. Any
		// other mode, null included, reaches the throw.
		if(mode == DualMode.UWSB)
			return new LTLBackto(right_formula.pushNegation(mode),
					             new LTLAnd(left_formula.pushNegation(mode), right_formula.pushNegation(mode)));
		else if(mode == DualMode.URST)
			return new LTLTrigger(left_formula.pushNegation(mode), 
					               right_formula.pushNegation(mode));
		else
			throw new IllegalArgumentException("Unexpected dual mode: " + mode);
		
	}

}
