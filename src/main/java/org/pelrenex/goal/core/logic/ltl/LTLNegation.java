/*
 * Negation node for LTL formulas. Negation normal form is computed by delegation: normalizing a
 * negation asks the operand to push a negation inward, while pushing a negation into this node
 * only normalizes the operand, so double negations cancel. It reports a negated Always, Unless or
 * Release as promising and builds the matching promised formula. Every printer renders a negated
 * True or False as the opposite constant.
 */
package org.pelrenex.goal.core.logic.ltl;

public class LTLNegation extends LTLUnary {

	private static final long serialVersionUID = 3735371458828045371L;

	public static String OP_STR_LOGIC = "~";
	
	public static String OP_STR_C = "!";
	
	public static String OP_STR_UNICODE = "\u00AC";
	
	public LTLNegation(LTL f) {
		super(f);
	}

	@Override
	public Tense getOperatorTense() {
		return Tense.BOOLEAN;
	}
	
	@Override
	public String getOperatorString() {
		return OP_STR_LOGIC;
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
		return 1;
	}

	@Override
	public int getSPINPrecedence() {
		return 1;
	}

	@Override
	public int getLength() {
		int ret = -1;
		
		// A negated TRUE or FALSE counts as one symbol, like a constant; other negations use the
		// unary base length.
		if (this.formula.equals(TRUE) || this.formula.equals(FALSE)) {
			ret = 1;
		} else {
			ret = super.getLength();
		}
		
		return ret;
	}

	@Override
	public LTL getNegationNormalForm(DualMode mode) {
		// For ~~p, this calls the inner ~p's pushNegation, which returns p's normal form.
		return formula.pushNegation(mode);
	}

	@Override
	public boolean isLiteral() {
		// Only a negated atom is a literal; ~~p and ~(p && q) are not.
		return formula instanceof LTLAtomic;
	}
	
	@Override
	public boolean isPromising() {
		if (formula instanceof LTLAlways ||
				formula instanceof LTLUnless ||
				formula instanceof LTLRelease) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public LTL getPromisedFormula() {
		// For a negated Always over f this is ~f. For a negated Unless over l and r it is ~l &&
		// ~r, and for a negated Release it is the negated right operand. Any operand that
		// isPromising rejects gives null.
		if (formula instanceof LTLAlways) {
			LTLAlways f = (LTLAlways)formula;
			return new LTLNegation(f.getSubFormula());
		} else if (formula instanceof LTLUnless) {
			LTLUnless f = (LTLUnless)formula;
			return new LTLAnd(new LTLNegation(f.getLeftSubFormula()), 
					new LTLNegation(f.getRightSubFormula()));
		} else if (formula instanceof LTLRelease) {
			LTLRelease f = (LTLRelease)formula;
			return new LTLNegation(f.getRightSubFormula());
		}
		return null;
	}


	@Override
	public boolean isPureFuture() {
		return formula.isPureFuture();
	}

	@Override
	public boolean isPurePast() {
		return formula.isPurePast();
	}

	@Override
	public boolean isPureBoolean() {
		return formula.isPureBoolean();
	}

	@Override
	public LTL pushNegation(DualMode mode) {
		return formula.getNegationNormalForm(mode);
	}

	@Override
	public String toFormat1String() {
		String ret = "";
		
		String subfs = formula.toString();
		// The check uses the operand's default toString in every format, compared ignoring case.
		// Any operand that prints as True or False therefore yields the opposite word.
		if (subfs.equalsIgnoreCase("False")) {
			ret = "True";
		} else if (subfs.equalsIgnoreCase("True")) {
			ret = "False";
		} else {
			ret =super.toFormat1String();
		}
		return ret;
	}

	@Override
	public String toFormat2String() {
		String ret = "";
		
		String subfs = formula.toString();
		if (subfs.equalsIgnoreCase("False")) {
			ret = "True";
		} else if (subfs.equalsIgnoreCase("True")) {
			ret = "False";
		} else {
			ret =super.toFormat2String();
		}
		return ret;
	}

	@Override
	public String toSPINString() {
		String ret = "";
		
		String subfs = formula.toString();
		if (subfs.equalsIgnoreCase("False")) {
			ret = "True";
		} else if (subfs.equalsIgnoreCase("True")) {
			ret = "False";
		} else {
			ret =super.toSPINString();
		}
		return ret;
	}
	
	@Override
	public String toUnicodeString() {
		String ret = "";
		
		String subfs = formula.toString();
		if (subfs.equalsIgnoreCase("False")) {
			ret = "True";
		} else if (subfs.equalsIgnoreCase("True")) {
			ret = "False";
		} else {
			ret =super.toUnicodeString();
		}
		return ret;
	}
	
	@Override
	public String toString() {
		String ret = "";
		
		String subfs = formula.toString();
		if (subfs.equalsIgnoreCase("False")) {
			ret = "True";
		} else if (subfs.equalsIgnoreCase("True")) {
			ret = "False";
		} else {
			ret =super.toString();
		}
		return ret;
	}

	
}
