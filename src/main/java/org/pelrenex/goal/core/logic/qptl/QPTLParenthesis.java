/*
 * Wraps a subformula in parentheses and uses the flags left and right to record whether the
 * opening and the closing parenthesis are present; the wrapper is complete only when both are.
 * Queries such as literal, pure future, pure past and promised formula are answered by the
 * subformula, and negation keeps both flags. Conversion to negation or prenex normal form drops
 * the wrapper but throws for a partial one.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.Tense;

/**
 * A QPTL formula of the form (F) where F is a normal QPTL formula. This class
 * is intended to help describe parenthesis formulae in the parse tree of QPTL
 * formulae with precedence information that cannot be inferred from the
 * structure of the parse tree itself.
 */
public class QPTLParenthesis extends QPTLUnary {

	private static final long serialVersionUID = -7313076051071073249L;

	/**
	 * True when the opening parenthesis is present; the one-argument constructor sets both flags
	 * to true.
	 */
	private boolean left = true;

	private boolean right = true;

	public QPTLParenthesis(QPTL f) {
		this(f, true, true);
	}

	public QPTLParenthesis(QPTL f, boolean l, boolean r) {
		super(f);

		left = l;
		right = r;
	}

	public Tense getOperatorTense() {
		return Tense.BOOLEAN;
	}

	public String getOperatorString() {
		return "";
	}

	public String getFormat1OperatorString() {
		return "";
	}

	public String getFormat2OperatorString() {
		return "";
	}

	public String getSPINOperatorString() {
		return "";
	}

	public String getUnicodeOperatorString() {
		return "";
	}

	public QPTL getPromisedFormula() {
		return getSubFormula().getPromisedFormula();
	}

	public int getPrecedence() {
		// A complete wrapper reports the precedence of its subformula, and a partial one reports
		// 0.
		return (isComplete() ? getSubFormula().getPrecedence() : 0);
	}

	public int getSPINPrecedence() {
		return (isComplete() ? getSubFormula().getPrecedence() : 0);
	}

	public boolean isLiteral() {
		return getSubFormula().isLiteral();
	}

	public boolean isPureFuture() {
		return getSubFormula().isPureFuture();
	}

	public boolean isPurePast() {
		return getSubFormula().isPurePast();
	}

	public QPTL pushNegation(DualMode mode) {
		return new QPTLParenthesis(getSubFormula().pushNegation(mode), left,
				right);
	}

	public QPTL getNegationNormalForm(DualMode mode) {
		// Only a complete wrapper can be unwrapped here; a wrapper missing either side throws
		// instead of guessing the structure.
		if (left && right) {
			return getSubFormula().getNegationNormalForm(mode);
		}

		throw new IllegalArgumentException(
				"The conversion to negation normal form does not support partially parsed parentheses formulae.");
	}

	protected QPTL getPrenexNormalForm2(DualMode mode)
			throws IllegalArgumentException {
		if (left && right) {
			return getSubFormula().getPrenexNormalForm2(mode);
		}

		throw new IllegalArgumentException(
				"The conversion to prenex normal form does not support partially parsed parentheses formulae.");
	}

	public QPTLUnary newInstance(QPTL f) {
		// Keeps this wrapper's left and right flags on the new subformula.
		return new QPTLParenthesis(f, left, right);
	}

	public boolean isComplete() {
		if (left && right) {
			return true;
		}

		return false;
	}

	public String toString() {
		String str = getSubFormula().toString();

		// A complete wrapper prints only the subformula, with no parentheses added. A partial one
		// prints just the side that is present: for subformula "p", left only gives "(p" and right
		// only gives "p)". With neither flag set, neither branch runs and "p" is printed.
		if (!left || !right) {
			if (left) {
				str = "(" + str;
			} else if (right) {
				str = str + ")";
			}
		}

		return str;
	}
}
