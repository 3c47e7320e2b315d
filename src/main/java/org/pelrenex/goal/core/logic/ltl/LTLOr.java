package org.pelrenex.goal.core.logic.ltl;

import org.pelrenex.goal.core.Preference;

/**
 * Disjunction of two formulae.
 */
public class LTLOr extends LTLBinary {

	private static final long serialVersionUID = -3970865392227502003L;
	
	/**
	 * We give two default choices of operator string. One is "\/", the other
	 * is "||", and let the operator string to be the former as default. The
	 * later operator string is specially for SPIN.
	 */
	public static String OP_STR_LOGIC = "\\/";
	
	public static String OP_STR_C = "||";
	
	public static String OP_STR_UNICODE = "\u2228";
	
	/**
	 * Fixed at class initialization from the conjunction/disjunction output preference.
	 */
	public static String OP_STR =
			(Preference.getPreferenceAsInteger(O_CONJUNCTION_DISJUNCTION_OUTPUT_FORMAT) == 0) ?
					OP_STR_LOGIC : OP_STR_C;

	public LTLOr(LTL f, LTL g) {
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
		return OP_STR_LOGIC;
	}

	@Override
	public String getFormat2OperatorString() {
		return OP_STR_C;
	}

	@Override
	public String getSPINOperatorString() {
		return OP_STR_C;
	}
	
	@Override
	public String getUnicodeOperatorString() {
		return OP_STR_UNICODE;
	}

	@Override
	public int getPrecedence() {
		return 4;
	}

	@Override
	public int getSPINPrecedence() {
		return 3;
	}

	@Override
	public LTL pushNegation(DualMode mode) {
		// De Morgan: !(f || g) becomes !f && !g.
		return new LTLAnd(getLeftSubFormula().pushNegation(mode),
						  getRightSubFormula().pushNegation(mode));
	}

	@Override
	public boolean isPureFuture() {
		if (getLeftSubFormula().isPureFuture() &&
				getRightSubFormula().isPureFuture()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isPurePast() {
		if (getLeftSubFormula().isPurePast() &&
				getRightSubFormula().isPurePast()) {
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

	/**
	 * Construct Or Formula with given 'fs' arguments. (E.g. construct(f, g, h, e) 
	 * returns "((f || g) || h) || e")
	 */
	public static LTL construct(LTL ...fs) {
		// Null or empty input gives null, and a single formula is returned unwrapped rather than
		// in a new node.
		if (fs == null || fs.length == 0) {
			return null;
		} else if (fs.length == 1) {
			return fs[0];
		} else {
			// Nests to the left; the printer brackets left operands of equal precedence, so the
			// result prints as ((f || g) || h) || e.
			LTLOr f = new LTLOr(fs[0], fs[1]);
			
			for (int i=2; i<fs.length; i++) {
				f = new LTLOr(f, fs[i]);
			}
			
			return f;
		}
	}

}
