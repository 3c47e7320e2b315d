package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.Tense;

/**
 * The QPTL-equivalence operator is not a primitive operator in QPTL. In other
 * words, an equivalence QPTL-formula can be replaced by two semantically
 * equivalent implications in QPTL. For QPTL-formula {@code A <-> B}, it is
 * transformed into implication {@code (A -> B) AND (B -> A)}.
 */
public class QPTLEquivalence extends QPTLBinary {

	private static final long serialVersionUID = -2050630648276368935L;
	/**
	 * Format 1 operator string definition for QPTL-Equivalence operator,
	 */
	public static String OP_STR_1 = LTLEquivalence.OP_STR_1;
	/**
	 * Format 2 operator string definition for QPTL-Equivalence operator,
	 */
	public static String OP_STR_2 = LTLEquivalence.OP_STR_2;
	/**
	 * Unicode operator string definition for QPTL-Equivalence operator,
	 */
	public static String OP_STR_UNICODE = LTLEquivalence.OP_STR_UNICODE;
	/**
	 * QPTL-Equivalence operator string definition
	 */
	public static String OP_STR = Preference.getPreferenceAsInteger(LTL.O_IMPLICATION_OUTPUT_FORMAT) == 0 ? OP_STR_1
			: OP_STR_2;

	/**
	 * Construct an equivalence formula with two sub-formulas.
	 * 
	 * @param f
	 *            - Left sub-formula.
	 * @param g
	 *            - Right sub-formula.
	 */
	public QPTLEquivalence(QPTL f, QPTL g) {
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
	 * Return the operator string for {@code <->} operator.
	 */
	@Override
	public String getOperatorString() {
		return OP_STR;
	}

	/**
	 * Return the format 1 operator string for {@code <->} operator.
	 */
	@Override
	public String getFormat1OperatorString() {
		return OP_STR_1;
	}

	/**
	 * Return the format 2 operator string for {@code <->} operator.
	 */
	@Override
	public String getFormat2OperatorString() {
		return OP_STR_2;
	}

	/**
	 * Return the SPIN LTL operator string for {@code <->} operator.
	 */
	@Override
	public String getSPINOperatorString() {
		// The SPIN operator reuses the format 2 string.
		return OP_STR_2;
	}

	/**
	 * Return the Unicode String for {@code <->} operator.
	 */
	@Override
	public String getUnicodeOperatorString() {
		return OP_STR_UNICODE;
	}

	/**
	 * This implementation always returns 6
	 * 
	 * @return 6
	 */
	@Override
	public int getPrecedence() {
		return 6;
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
	 * Equivalence formula has no associative "promised formula"
	 */
	@Override
	public QPTL getPromisedFormula() {
		return null;
	}

	/**
	 * Override the "getLength()" method, since an equivalence formula is not a
	 * primitive operator.
	 * 
	 * @return The length of the QPTL formula
	 */
	@Override
	public int getLength() {
		// Both sub-formulas must be non-null here.
		int l1 = this.left_formula.getLength();
		int l2 = this.right_formula.getLength();
		// Measures the expanded form (A -> B) AND (B -> A): with each implication of length a + b
		// + 2 and one AND, A = B = 1 gives 2 + 2 + 5 = 9.
		return l1 * 2 + l2 * 2 + 5;
	}

	/**
	 * Override the "getNegationNormalForm()" method to convert the equivalence
	 * operator using its primitive formula.
	 * 
	 * @see LTL
	 */
	@Override
	public QPTL getNegationNormalForm(DualMode mode) {
		// Each operand appears twice, so the size of the normal form roughly doubles at each
		// nested equivalence.
		return new QPTLAnd(new QPTLImplication(left_formula, right_formula).getNegationNormalForm(mode),
				new QPTLImplication(right_formula, left_formula).getNegationNormalForm(mode));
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
		// a <-> b === (a ^ b) v (!a ^ !b)
		// !(a <-> b) === (a ^ !b) v (!a ^ b)
		return new QPTLOr(new QPTLAnd(left_formula.getNegationNormalForm(mode), right_formula.pushNegation(mode)), new QPTLAnd(
				right_formula.getNegationNormalForm(mode), left_formula.pushNegation(mode)));
	}

	@Override
	protected QPTL getPrenexNormalForm2(DualMode mode) throws IllegalArgumentException {
		QPTL ret = this;
		QPTL l = left_formula == null ? null : left_formula.getPrenexNormalForm2(mode);
		QPTL r = right_formula == null ? null : right_formula.getPrenexNormalForm2(mode);
		// Rewriting is only done when a quantifier surfaces on either side; otherwise this node is
		// returned as is, not the normalised operands.
		if (l instanceof QPTLQuantification || r instanceof QPTLQuantification) {
			// The original operands are passed here, not l and r, and the AND form is then brought
			// to prenex form.
			ret = new QPTLAnd(new QPTLImplication(left_formula, right_formula), new QPTLImplication(
					right_formula, left_formula)).getPrenexNormalForm2(mode);
		}
		return ret;
	}
}
