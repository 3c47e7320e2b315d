/*
 * Represents a QPTL until formula as a binary future path formula that prints the LTL until symbol
 * in every output format. Its right operand is the promised formula. Negation is pushed to either
 * an unless or a release, depending on the dual mode. Prenex conversion first converts both
 * operands, then pulls a leading universal quantifier out of the left operand or an existential
 * one out of the right, and repeats on what remains.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.logic.ltl.Tense;

public class QPTLUntil extends QPTLBinary {
	
	private static final long serialVersionUID = 4603786312449417865L;
	
	public static String OP_STR = LTLUntil.OP_STR;
	
	public QPTLUntil(QPTL f, QPTL g) {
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
		return QPTL.PATH_FORMULA;
	}

	/**
	 * The right operand is the formula this one promises eventually, which getPromisedFormula
	 * returns.
	 */
	@Override
	public boolean isPromising() {
		return true;
	}

	@Override
	public QPTL getPromisedFormula() {
		return right_formula;
	}

	/**
	 * Checks if the sub formulas are pure future formulas which contain no past operators such as Y. 
	 */
	@Override
	public boolean isPureFuture() {
		if(left_formula.isPureFuture() && right_formula.isPureFuture()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns false, because the temporal operator (Until) is neither Y_OP nor Z_OP
	 * nor O_OP nor H_OP.
	 */
	@Override
	public boolean isPurePast() {
		return false;
	}
	
	/**
	 * Under UWSB the right operand's result becomes the left side of an unless, whose right side
	 * is the conjunction of both operands' results. Under URST both results go into a release in
	 * their original order. Any other mode throws.
	 */
	@Override
	public QPTL pushNegation(DualMode mode) {
		if(mode == DualMode.UWSB) { // U -> W (unless operator)
			return new QPTLUnless(right_formula.pushNegation(mode), new QPTLAnd(left_formula.pushNegation(mode), right_formula.pushNegation(mode)));
		} else if(mode == DualMode.URST) { // U -> R
			return new QPTLRelease(left_formula.pushNegation(mode), right_formula.pushNegation(mode));
		}
		throw new IllegalArgumentException("Unexpected dual mode: " + mode);
	}

	/**
	 * For example, with l = ∀p.a and r = b this yields ∀p.(a U b). The left universal case is
	 * tried before the right existential one. An existential on the left or a universal on the
	 * right that neither earlier case handles raises ERROR_PRENEX. A null operand is passed on as
	 * null.
	 */
	@Override
	protected QPTL getPrenexNormalForm2(DualMode mode)
			throws IllegalArgumentException {
		QPTL ret = this;

		QPTL l = (left_formula == null) ? null : left_formula.getPrenexNormalForm2(mode);
		QPTL r = (right_formula == null) ? null : right_formula.getPrenexNormalForm2(mode);

		if(l instanceof QPTLForall) {
			QPTLForall f = (QPTLForall)l;
			ret = new QPTLForall(f.getQuantification(), new QPTLUntil(f.getSubFormula(), r).getPrenexNormalForm2(mode));
		} else if(r instanceof QPTLExists) {
			QPTLExists f = (QPTLExists)r;
			ret = new QPTLExists(f.getQuantification(), new QPTLUntil(l, f.getSubFormula()).getPrenexNormalForm2(mode));
		} else if(l instanceof QPTLExists || r instanceof QPTLForall) {
			throw new IllegalArgumentException(ERROR_PRENEX);
		}
		return ret;
	}
}
