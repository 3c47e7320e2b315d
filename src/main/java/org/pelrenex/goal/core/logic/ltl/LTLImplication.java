package org.pelrenex.goal.core.logic.ltl;

import org.pelrenex.goal.core.Preference;

/**
 * Implication between two formulae; the left operand is the premise.
 */
public class LTLImplication extends LTLBinary {

	private static final long serialVersionUID = -3717939104063253620L;

	/**
	 * We give two default choices of operator string. One is "-->", the other
	 * is "->", and let the operator string to be the former as default. The
	 * later operator string is specially for SPIN.
	 */
	public static String OP_STR_1 = "-->";
	
	public static String OP_STR_2 = "->";
	
	public static String OP_STR_UNICODE = "\u2192";
	
	/**
	 * Fixed at class load from the same preference key as equivalence, so both switch arrow styles
	 * together.
	 */
	public static String OP_STR = 
			(Preference.getPreferenceAsInteger(O_IMPLICATION_OUTPUT_FORMAT) == 0) ?
					OP_STR_1 : OP_STR_2;

	public LTLImplication(LTL f, LTL g) {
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
		return 5;
	}

	@Override
	public int getSPINPrecedence() {
		return 3;
	}

	@Override
	public int getLength() {
		int l1 = left_formula.getLength();
		int l2 = right_formula.getLength();
		
		// Counts the rewrite to !f || g: one for the negation and one for the disjunction, e.g.
		// operands of lengths 2 and 3 give 7.
		return l1 + l2 + 2;
	}

	@Override
	public LTL getNegationNormalForm(DualMode mode) {
		// Rewritten as !f || g; the negated premise is normalized through the negation node.
		return new LTLOr(new LTLNegation(left_formula).getNegationNormalForm(mode),
				right_formula.getNegationNormalForm(mode));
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
		// Negation of f -> g is f && !g; the premise is normalized too.
		return new LTLAnd(left_formula.getNegationNormalForm(mode), right_formula.pushNegation(mode));
	}

}
