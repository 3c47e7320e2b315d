package org.pelrenex.goal.core.logic.qptl;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.DualMode;

/**
 * Base class for binary operators in QPTL, e.g., and, or, implication.
 * 
 * @see QPTLUnary
 * @see QPTLQuantification
 */
public abstract class QPTLBinary extends QPTL {

	private static final long serialVersionUID = -4095334149043704710L;
	/**
	 * The left sub-formula
	 */
	protected QPTL left_formula = null;
	/**
	 * The right sub-formula
	 */
	protected QPTL right_formula = null;

	/**
	 * Construct a binary operator with two sub-formulas
	 * 
	 * @param f
	 *            the left sub-formula
	 * @param g
	 *            the right sub-formula
	 */
	public QPTLBinary(QPTL f, QPTL g) {
		left_formula = f;
		right_formula = g;
	}

	@Override
	public QPTLBinary clone() {
		// Each sub-formula is cloned separately and rebuilt through newInstance, so the copy keeps
		// the runtime subclass of this operator and shares no nodes with it.
		return newInstance(left_formula == null ? null : left_formula.clone(),
				right_formula == null ? null : right_formula.clone());
	}

	/**
	 * This implementation always returns 2
	 * 
	 * @return 2
	 */
	@Override
	public int getArity() {
		return QPTL.ARITY_BINARY;
	}

	/**
	 * Get the formula type of this formula. It is 0 only if both sub-formulas
	 * are of type 0, and 1 otherwise.
	 * 
	 * @return The formula type
	 */
	@Override
	public int getFormulaType() {
		// Defaults to 1, so a missing sub-formula makes the whole formula type 1.
		int ret = QPTL.PATH_FORMULA;
		if (left_formula != null && left_formula.getFormulaType() == QPTL.STATE_FORMULA
				&& right_formula != null && right_formula.getFormulaType() == QPTL.STATE_FORMULA) {
			ret = QPTL.STATE_FORMULA;
		}
		return ret;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set<Proposition> getFreeVariables() {
		Set<Proposition> props = new HashSet<Proposition>();
		if (left_formula != null) {
			props.addAll(left_formula.getFreeVariables());
		}
		if (right_formula != null) {
			props.addAll(right_formula.getFreeVariables());
		}
		return props;
	}

	/**
	 * Get the left sub-formula
	 * 
	 * @return the left sub-formula
	 */
	public QPTL getLeftSubFormula() {
		return left_formula;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLength() {
		// Counts one for the operator plus the sizes of both sides; a missing side adds 0, so p
		// AND q gives 1 + 1 + 1 = 3 when each atom counts 1.
		return (left_formula == null ? 0 : left_formula.getLength())
				+ (right_formula == null ? 0 : right_formula.getLength()) + 1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public QPTL getNegationNormalForm(DualMode mode) {
		// The operator is kept and only its operands are normalised, which fits operators whose
		// negation-normal form is operand-wise; subclasses that are not primitive override this.
		return newInstance(left_formula == null ? null : left_formula.getNegationNormalForm(mode),
				right_formula == null ? null : right_formula.getNegationNormalForm(mode));
	}

	/**
	 * Get the right sub-formula
	 * 
	 * @return the right sub-formula
	 */
	public QPTL getRightSubFormula() {
		return right_formula;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasBoundVariable(Proposition x) {
		if ((left_formula != null && left_formula.hasBoundVariable(x))
				|| (right_formula != null && right_formula.hasBoundVariable(x))) {
			return true;
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasFreeVariable(Proposition x) {
		if ((left_formula != null && left_formula.hasFreeVariable(x))
				|| (right_formula != null && right_formula.hasFreeVariable(x))) {
			return true;
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasQuantification() {
		if ((left_formula != null && left_formula.hasQuantification())
				|| (right_formula != null && right_formula.hasQuantification())) {
			return true;
		}
		return false;
	}

	/**
	 * This implementation always returns {@code false}
	 * 
	 * @return {@code false}
	 */
	@Override
	public boolean isLiteral() {
		return false;
	}

	/**
	 * This implementation always returns {@code false}
	 * 
	 * @return {@code false}
	 */
	@Override
	public boolean isPromising() {
		return false;
	}

	@Override
	protected boolean isPrenexNormalForm(boolean inside) {
		// Each operand is checked with inside set to true, because a binary operator sits above it
		// and any quantifier below it is then nested.
		if ((left_formula != null && !left_formula.isPrenexNormalForm(true))
				|| (right_formula != null && !right_formula.isPrenexNormalForm(true))) {
			return false;
		}
		return true;
	}

	/**
	 * Create a new instance with the given two sub-formulas. This method serves
	 * as the factory method for creating a new instance in the transformation
	 * methods, such as {@link #getNegationNormalForm}.
	 * 
	 * @param f
	 *            The left sub-formula
	 * @param g
	 *            The right sub-formula
	 * @return A new instance of the subclass of this class
	 */
	public QPTLBinary newInstance(QPTL f, QPTL g) {
		QPTLBinary ret = null;
		try {
			// The constructor is looked up with the exact signature (QPTL, QPTL), so every
			// concrete subclass must declare a public constructor of that form.
			Class<?> argsType[] = (Class[]) Array.newInstance(Class.class, 2);
			argsType[0] = QPTL.class;
			argsType[1] = QPTL.class;
			Constructor<? extends QPTLBinary> cons = getClass().getConstructor(argsType);
			Object[] args = { f, g };
			// On any reflection failure the stack trace is printed and null is returned, so
			// callers of the transformation methods may receive null.
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	protected QPTL renameBoundVariables(Collection<Proposition> seen) {
		// Both operands share the same seen collection, and the left side is renamed first, so
		// what it adds to seen affects the renaming on the right.
		return newInstance(left_formula == null ? null : left_formula.renameBoundVariables(seen),
				right_formula == null ? null : right_formula.renameBoundVariables(seen));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public QPTL renameFreeVariable(Proposition p, Proposition q) {
		return newInstance(left_formula == null ? null : left_formula.renameFreeVariable(p, q),
				right_formula == null ? null : right_formula.renameFreeVariable(p, q));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public QPTL renameBoundVariable(Proposition p, Proposition q) {
		return newInstance(left_formula == null ? null : left_formula.renameBoundVariable(p, q),
				right_formula == null ? null : right_formula.renameBoundVariable(p, q));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public QPTL replace(Proposition p, QPTL formula) {
		// Each side is replaced independently; reference comparison below detects whether anything
		// changed.
		QPTL f = left_formula == null ? null : left_formula.replace(p, formula);
		QPTL g = right_formula == null ? null : right_formula.replace(p, formula);
		// When neither operand changed, this node is returned unchanged rather than copied, so
		// unchanged subtrees stay shared.
		if (f == left_formula && g == right_formula) {
			return this;
		}
		return newInstance(f, g);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public QPTL replace(Map<Proposition, QPTL> subst) {
		QPTL f = left_formula == null ? null : left_formula.replace(subst);
		QPTL g = right_formula == null ? null : right_formula.replace(subst);
		if (f == left_formula && g == right_formula) {
			return this;
		}
		return newInstance(f, g);
	}

	@Override
	protected void getPropositions(List<Proposition> props) {
		if (left_formula != null) {
			left_formula.getPropositions(props);
		}
		if (right_formula != null) {
			right_formula.getPropositions(props);
		}
	}

	/**
	 * This implementation provides a default to-string method for binary
	 * operators. That is, the to-string method of both sub-formulas are called
	 * first, and then the left sub-formula, the operator as string (defined by
	 * the subclass), and the right sub-formula are sequentially concatenated
	 * together. As for brackets, they are inserted around the left sub-formula
	 * if its precedence is greater than or equal to this formula, and around
	 * the right sub-formula if its precedence is greater than this formula.
	 */
	@Override
	public String toString() {
		String lhs = "";
		if (left_formula != null) {
			lhs = left_formula.toString();
			// The left side gets brackets on ties as well, so equal-precedence chains read as
			// right-nested: (a -> b) -> c shows brackets, while a -> (b -> c) prints without them.
			if (left_formula.getPrecedence() >= getPrecedence()) {
				lhs = "(" + lhs + ")";
			}
		}
		String rhs = "";
		if (right_formula != null) {
			rhs = right_formula.toString();
			if (right_formula.getPrecedence() > getPrecedence()) {
				rhs = "(" + rhs + ")";
			}
		}
		return lhs + " " + getOperatorString() + " " + rhs;
	}

	/**
	 * This implementation provides a default "toFormat1String()" method for
	 * binary operators. That is, the "toFormat1String()" methods of both
	 * sub-formulas are called first, and then the left sub-formula, the
	 * Format-1 operator string (defined by the subclass), and right sub-formula
	 * are sequentially concatenated together. As for brackets, they are
	 * inserted around the left sub-formula if its precedence is greater than or
	 * equal to this formula, and around the right sub-formula if its precedence
	 * is greater than this formula.
	 */
	@Override
	public String toFormat1String() {
		// Unlike toString, this path does not check for null, so both sub-formulas must be
		// present.
		String lhs = left_formula.toFormat1String();
		if (left_formula.getPrecedence() >= getPrecedence()) {
			lhs = "(" + lhs + ")";
		}
		String rhs = right_formula.toFormat1String();
		if (right_formula.getPrecedence() > getPrecedence()) {
			rhs = "(" + rhs + ")";
		}
		return lhs + " " + getFormat1OperatorString() + " " + rhs;
	}

	/**
	 * This implementation provides a default "toFormat2String()" method for
	 * binary operators. That is, the "toFormat2String()" methods of both
	 * sub-formulas are called first, and then the left sub-formula, operator
	 * string in Format 2 (defined by subclass), and right sub-formula are
	 * sequentially concatenated together. As for brackets, they are inserted
	 * around the left sub-formula if its precedence is greater than or equal to
	 * this formula, and around the right sub-formula if its precedence is
	 * greater than this formula.
	 */
	@Override
	public String toFormat2String() {
		// Also requires both sub-formulas to be non-null.
		String lhs = left_formula.toFormat2String();
		if (left_formula.getPrecedence() >= getPrecedence()) {
			lhs = "(" + lhs + ")";
		}
		String rhs = right_formula.toFormat2String();
		if (right_formula.getPrecedence() > getPrecedence()) {
			rhs = "(" + rhs + ")";
		}
		return lhs + " " + getFormat2OperatorString() + " " + rhs;
	}

	/**
	 * This implementation provides a default String representation in SPIN LTL
	 * format. That is, the {@code toSPINString()} methods of both sub-formulas are called
	 * first, and then the left sub-formula method, SPIN representation for this
	 * operator, and right sub-formula method are sequentially concatenated
	 * together. As for brackets, they are inserted around the left sub-formula
	 * if its SPIN precedence is greater than this formula, and around the right
	 * sub-formula if its SPIN precedence is greater than or equal to this
	 * formula.
	 */
	@Override
	public String toSPINString() {
		String lhs = "";
		if (left_formula != null) {
			lhs = left_formula.toSPINString();
			// SPIN output swaps the tie rule: the right side is bracketed on equal SPIN precedence
			// instead of the left.
			if (left_formula.getSPINPrecedence() > getSPINPrecedence()) {
				lhs = "(" + lhs + ")";
			}
		}
		String rhs = "";
		if (right_formula != null) {
			rhs = right_formula.toSPINString();
			if (right_formula.getSPINPrecedence() >= getSPINPrecedence()) {
				rhs = "(" + rhs + ")";
			}
		}
		return lhs + " " + getSPINOperatorString() + " " + rhs;
	}

	/**
	 * This implementation provides a default "toUnicodeString()" method for
	 * binary operators. That is, the "toUnicodeString()" methods of both
	 * sub-formulas are called first, and then the left sub-formula, the Unicode
	 * symbol for this operator, and right sub-formula are sequentially
	 * concatenated together. As for brackets, they are inserted around the
	 * left sub-formula if its precedence is greater than or equal to this
	 * formula, and around the right sub-formula if its precedence is greater
	 * than this formula.
	 */
	@Override
	public String toUnicodeString() {
		String lhs = "";
		if (left_formula != null) {
			lhs = left_formula.toUnicodeString();
			if (left_formula.getPrecedence() >= getPrecedence()) {
				lhs = "(" + lhs + ")";
			}
		}
		String rhs = "";
		if (right_formula != null) {
			rhs = right_formula.toUnicodeString();
			if (right_formula.getPrecedence() > getPrecedence()) {
				rhs = "(" + rhs + ")";
			}
		}
		return lhs + " " + getUnicodeOperatorString() + " " + rhs;
	}

	/**
	 * Compare if two binary operator-formulas are equal, compare their
	 * sub-formulas by their order of appearance.
	 * 
	 * @param obj
	 *            The object to be tested
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Uses this class's isInstance, so equality is not symmetric when obj is a subclass of
		// this operator's class; no hashCode is defined here to match.
		if (this.getClass().isInstance(obj)) {
			QPTLBinary g = (QPTLBinary) obj;
			if (((left_formula == null && g.getLeftSubFormula() == null) || (left_formula != null && left_formula
					.equals(g.getLeftSubFormula())))
					&& ((right_formula == null && g.getRightSubFormula() == null) || (right_formula != null && right_formula
							.equals(g.getRightSubFormula())))) {
				return true;
			}
			return false;
		}
		return false;
	}
}
