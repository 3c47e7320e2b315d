package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.Tense;

public class QPTLImplication extends QPTLBinary {

	private static final long serialVersionUID = 6440102547652285271L;

	public static String OP_STR_1 = LTLImplication.OP_STR_1;
	public static String OP_STR_2 = LTLImplication.OP_STR_2;
	public static String OP_STR_UNICODE = LTLImplication.OP_STR_UNICODE;

	/**
	 * Read once when the class loads, using the same preference key as equivalence.
	 */
	public static String OP_STR = Preference.getPreferenceAsInteger(LTL.O_IMPLICATION_OUTPUT_FORMAT) == 0 ? OP_STR_1
			: OP_STR_2;

	/**
	 * Construct an implication formula with two sub-formulas.
	 * 
	 * @param f
	 *            - Left sub-formula.
	 * @param g
	 *            - Right sub-formula.
	 */
	public QPTLImplication(QPTL f, QPTL g) {
		super(f, g);
	}

	/**
	 * This method always return {@code Tense.BOOLEAN}
	 */
	@Override
	public Tense getOperatorTense() {
		return Tense.BOOLEAN;
	}

	/**
	 * Return the operator string for {@code ->} operator.
	 */
	@Override
	public String getOperatorString() {
		return OP_STR;
	}

	/**
	 * Return the format 1 operator string for {@code ->} operator.
	 */
	@Override
	public String getFormat1OperatorString() {
		return OP_STR_1;
	}

	/**
	 * Return the format 2 operator string for {@code ->} operator.
	 */
	@Override
	public String getFormat2OperatorString() {
		return OP_STR_2;
	}

	/**
	 * Return the SPIN LTL operator string for {@code ->} operator.
	 */
	@Override
	public String getSPINOperatorString() {
		return OP_STR_2;
	}

	/**
	 * Return the Unicode String for {@code ->} operator.
	 */
	@Override
	public String getUnicodeOperatorString() {
		return OP_STR_UNICODE;
	}

	/**
	 * This implementation always returns 5
	 * 
	 * @return 5
	 */
	@Override
	public int getPrecedence() {
		return 5;
	}

	/**
	 * This implementation always returns 3
	 * 
	 * @return 3
	 */
	@Override
	public int getSPINPrecedence() {
		return 3;
	}

	/**
	 * Implication formula has no associative "promised formula"
	 */
	@Override
	public QPTL getPromisedFormula() {
		return null;
	}

	/**
	 * Override the "getLength()" method, since an implication formula is not a
	 * primitive operator.
	 * 
	 * @return The length of the QPTL formula
	 */
	@Override
	public int getLength() {
		// Both sub-formulas must be non-null here.
		int l1 = this.left_formula.getLength();
		int l2 = this.right_formula.getLength();
		// Measures the expanded form !A OR B: the operands plus one for the negation and one for
		// the OR, so a -> b gives 1 + 1 + 2 = 4.
		return l1 + l2 + 2;
	}

	/**
	 * Override the "getNegationNormalForm()" method to convert the implication
	 * operator using its primitive formula.
	 * 
	 * @see LTL
	 */
	@Override
	public QPTL getNegationNormalForm(DualMode mode) {
		return new QPTLOr(new QPTLNegation(left_formula).getNegationNormalForm(mode),
				right_formula.getNegationNormalForm(mode));
	}

	/**
	 * This returns {@code true} if and only if the left and right sub-formulas
	 * are both tense "pure future" formula
	 * 
	 * @return {@code true} if and only if the left and right sub-formulas are
	 *         both tense "pure future" formula, {@code false} otherwise
	 */
	@Override
	public boolean isPureFuture() {
		if (left_formula.isPureFuture() && right_formula.isPureFuture()) {
			return true;
		}
		return false;
	}

	/**
	 * This returns {@code true} if and only if the left and right sub-formulas
	 * are both tense "pure past" formula
	 * 
	 * @return {@code true} if and only if the left and right sub-formulas are
	 *         both tense "pure past" formula, {@code false} otherwise
	 */
	@Override
	public boolean isPurePast() {
		if (left_formula.isPurePast() && right_formula.isPurePast()) {
			return true;
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public QPTL pushNegation(DualMode mode) {
		// a -> b === !a V b
		// !(a -> b) === a ^ !b
		return new QPTLAnd(left_formula.getNegationNormalForm(mode), right_formula.pushNegation(mode));
	}

	@Override
	protected QPTL getPrenexNormalForm2(DualMode mode) throws IllegalArgumentException {
		QPTL ret = this;
		QPTL l = left_formula == null ? null : left_formula.getPrenexNormalForm2(mode);
		QPTL r = right_formula == null ? null : right_formula.getPrenexNormalForm2(mode);
		if (l instanceof QPTLQuantification || r instanceof QPTLQuantification) {
			// The implication is rewritten as !l OR r so that quantifiers can be pulled out
			// through the OR; the negation is first put in normal form so it does not sit above a
			// quantifier.
			l = left_formula == null ? null : new QPTLNegation(left_formula)
					.getNegationNormalForm(mode);
			ret = new QPTLOr(l, right_formula).getPrenexNormalForm2(mode);
		}
		return ret;
	}
}
