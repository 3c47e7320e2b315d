package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.Tense;

public class QPTLNegation extends QPTLUnary {

	private static final long serialVersionUID = 4235995748667432262L;
	public static String OP_STR_LOGIC = LTLNegation.OP_STR_LOGIC;
	public static String OP_STR_C = LTLNegation.OP_STR_C;
	public static String OP_STR_UNICODE = LTLNegation.OP_STR_UNICODE;

	public QPTLNegation(QPTL f) {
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

	/**
	 * If the sub-formula of this formula is {@code TRUE} or {@code FALSE}, we define the
	 * length of this formula is 1.
	 */
	@Override
	public int getLength() {
		int ret = -1;
		// Negated constants count as a single symbol, since they print as the opposite constant.
		if (formula.equals(QPTL.TRUE) || formula.equals(QPTL.FALSE)) {
			ret = 1;
		} else {
			ret = super.getLength();
		}
		return ret;
	}

	@Override
	public QPTL getNegationNormalForm(DualMode mode) {
		return formula.pushNegation(mode);
	}

	@Override
	public boolean isLiteral() {
		// Only a negated atom counts as a literal.
		return formula instanceof QPTLAtomic;
	}

	@Override
	public boolean isPromising() {
		// Negated G, unless and release formulas promise something, namely their negation, as
		// given by getPromisedFormula.
		if (formula instanceof QPTLAlways || formula instanceof QPTLUnless
				|| formula instanceof QPTLRelease) {
			return true;
		}
		return false;
	}

	/**
	 * If the sub-formula is "Globally" formula, "G f", then return "!f", else
	 * if the sub-formula is "Unless" formula, "f u g", then return "!f ^ !g", else
	 * if the sub-formula is "Release" formula, "f V g", then return "!g", else
	 * return null.
	 */
	@Override
	public QPTL getPromisedFormula() {
		if (formula instanceof QPTLAlways) {
			QPTLAlways f = (QPTLAlways) formula;
			return new QPTLNegation(f.getSubFormula());
		} else if (formula instanceof QPTLUnless) {
			QPTLUnless f = (QPTLUnless) formula;
			return new QPTLAnd(new QPTLNegation(f.getLeftSubFormula()), new QPTLNegation(
					f.getRightSubFormula()));
		} else if (formula instanceof QPTLRelease) {
			QPTLRelease f = (QPTLRelease) formula;
			return new QPTLNegation(f.getRightSubFormula());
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
	public QPTL pushNegation(DualMode mode) {
		// A double negation cancels, and the remaining formula is then normalised.
		return formula.getNegationNormalForm(mode);
	}

	@Override
	public String toFormat1String() {
		String ret = "";
		String subfs = formula.toString();
		// Matches on the plain toString text of the operand, so any operand that prints as true or
		// false, in any case, is folded.
		if (subfs.equalsIgnoreCase("False")) {
			ret = "True";
		} else if (subfs.equalsIgnoreCase("True")) {
			ret = "False";
		} else {
			ret = super.toFormat1String();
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
			ret = super.toFormat2String();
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
			ret = super.toSPINString();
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
			ret = super.toUnicodeString();
		}
		return ret;
	}

	/**
	 * If the sub-formula of the Negation-formula is one of "True" and "False"
	 * keyword, then we will return the "!(True)" as "False" and "!(False)"
	 * as "True". Otherwise, we return "!(...)".
	 */
	@Override
	public String toString() {
		String ret = "";
		// Unlike the other printers, this one tolerates a null operand.
		String subfs = formula == null ? "" : formula.toString();
		if (subfs.equalsIgnoreCase("False")) {
			ret = "True";
		} else if (subfs.equalsIgnoreCase("True")) {
			ret = "False";
		} else {
			ret = super.toString();
		}
		return ret;
	}

	@Override
	protected QPTL getPrenexNormalForm2(DualMode mode) throws IllegalArgumentException {
		QPTL f = formula == null ? null : formula.getPrenexNormalForm2(mode);
		// The quantifier is pulled outward by swapping it for its dual and pushing the negation
		// into its body, which is then normalised again.
		if (f instanceof QPTLQuantification) {
			QPTLQuantification g = (QPTLQuantification) f;
			// !E.f - A.!f, !A.f - E.!f
			f = g.dual(g.getQuantification(), new QPTLNegation(g.getSubFormula())
					.getPrenexNormalForm2(mode));
		} else {
			// With no quantifier at the top of the operand, the node is returned as it was, not as
			// the normalised operand.
			f = this;
		}
		return f;
	}
}
