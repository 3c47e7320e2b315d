package org.pelrenex.goal.core.logic.ltl;

import org.pelrenex.goal.core.Preference;

/**
 * Biconditional between two formulae.
 */
public class LTLEquivalence extends LTLBinary {

	private static final long serialVersionUID = 7628604421151285120L;

	/**
	 * We give two default choices of operator string. One is "<-->", the other
	 * is "<->", and let the operator string to be the former as default. The
	 * later operator string is specially for SPIN.
	 */
	public static String OP_STR_1 = "<-->";
	
	public static String OP_STR_2 = "<->";
	
	public static String OP_STR_UNICODE = "\u2194";
	
	/**
	 * Chosen once at class initialization from the preference; changing the preference later does
	 * not alter this value.
	 */
	public static String OP_STR =
			(Preference.getPreferenceAsInteger(O_IMPLICATION_OUTPUT_FORMAT) == 0) ?
					OP_STR_1 : OP_STR_2;

	public LTLEquivalence(LTL f, LTL g) {
		super(f, g);
	}

	@Override
	public Tense getOperatorTense() {
		return Tense.BOOLEAN;
	}

	@Override
	public String getOperatorString() {
		return OP_STR;
	}

	@Override
	public String getFormat1OperatorString() {
		return OP_STR_1;
	}

	@Override
	public String getFormat2OperatorString() {
		return OP_STR_2;
	}

	@Override
	public String getSPINOperatorString() {
		return OP_STR_2;
	}

	@Override
	public String getUnicodeOperatorString() {
		return OP_STR_UNICODE;
	}

	@Override
	public int getPrecedence() {
		// Binds more loosely than implication (5) and disjunction (4) in the default printers, so
		// such operands are parenthesized.
		return 6;
	}

	@Override
	public int getSPINPrecedence() {
		return 3;
	}

	@Override
	public int getLength() {
		int l1 = left_formula.getLength();
		int l2 = right_formula.getLength();
		// Counts the expansion into two implications, each operand appearing twice: with operand
		// lengths 1 and 1 this gives 9.
		return l1 * 2 + l2 * 2 + 5;
	}

	@Override
	public LTL getNegationNormalForm(DualMode mode) {
		// Rewritten as (f -> g) && (g -> f) before normalizing, so the result contains no
		// equivalence node and each operand appears twice.
		return (new LTLAnd(
				new LTLImplication(left_formula, right_formula).getNegationNormalForm(mode), 
				new LTLImplication(right_formula, left_formula).getNegationNormalForm(mode)));
	}

	@Override
	public boolean isPureFuture() {
		if (left_formula.isPureFuture() && right_formula.isPureFuture()) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean isPurePast() {
		if (left_formula.isPurePast() && right_formula.isPurePast()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isPureBoolean() {
		if (left_formula.isPureBoolean() && right_formula.isPureBoolean()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isPromising() {
		return false;
	}

	@Override
	public LTL pushNegation(DualMode mode) {
		// Negation of f <-> g written as (f && !g) || (g && !f); the unnegated operands are
		// normalized too.
		return new LTLOr(new LTLAnd(left_formula.getNegationNormalForm(mode), right_formula.pushNegation(mode)),
				new LTLAnd(right_formula.getNegationNormalForm(mode), left_formula.pushNegation(mode)));
	}

}
