package org.pelrenex.goal.core.logic.bool;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A Boolean expression over atoms of type T: the constants true and false, an atom, a negation,
 * a conjunction or a disjunction. An expression is never changed once built; and, or and neg
 * make new ones that share their operands.
 *
 * The acceptance condition of a HanoiAcc is a BoolExp over AcceptanceAtom, e.g.
 * Inf(0) &amp; Fin(1).
 */
public class BoolExp<T> {

	private enum Kind {
		TRUE, FALSE, ATOMIC, NEG, AND, OR
	}

	private final Kind kind;
	private final T atom;
	private final BoolExp<T> left;
	private final BoolExp<T> right;

	/**
	 * A negation keeps its operand in left with right null; only AND and OR use both operands.
	 */
	private BoolExp(Kind kind, T atom, BoolExp<T> left, BoolExp<T> right) {
		this.kind = kind;
		this.atom = atom;
		this.left = left;
		this.right = right;
	}

	public static <T> BoolExp<T> getTrue() {
		// Each call makes a new object; equals compares by kind, so all true constants are equal.
		return new BoolExp<T>(Kind.TRUE, null, null, null);
	}

	public static <T> BoolExp<T> getFalse() {
		return new BoolExp<T>(Kind.FALSE, null, null, null);
	}

	public static <T> BoolExp<T> atomic(T atom) {
		return new BoolExp<T>(Kind.ATOMIC, atom, null, null);
	}

	public static <T> BoolExp<T> neg(BoolExp<T> e) {
		return new BoolExp<T>(Kind.NEG, null, e, null);
	}

	public static <T> BoolExp<T> and(BoolExp<T> l, BoolExp<T> r) {
		return new BoolExp<T>(Kind.AND, null, l, r);
	}

	public static <T> BoolExp<T> or(BoolExp<T> l, BoolExp<T> r) {
		return new BoolExp<T>(Kind.OR, null, l, r);
	}

	public boolean isTrue() {
		return kind == Kind.TRUE;
	}

	public boolean isFalse() {
		return kind == Kind.FALSE;
	}

	public boolean isAtomic() {
		return kind == Kind.ATOMIC;
	}

	public boolean isNeg() {
		return kind == Kind.NEG;
	}

	public boolean isAnd() {
		return kind == Kind.AND;
	}

	public boolean isOr() {
		return kind == Kind.OR;
	}

	/**
	 * The atom of an atomic expression, null for any other.
	 */
	public T getAtom() {
		return atom;
	}

	/**
	 * The operand of a negation, null for any other.
	 */
	public BoolExp<T> getExpression() {
		// A negation keeps its operand in left, so the kind decides what left means.
		return kind == Kind.NEG ? left : null;
	}

	/**
	 * The left operand of a conjunction or disjunction, null for any other.
	 */
	public BoolExp<T> getLeft() {
		return kind == Kind.AND || kind == Kind.OR ? left : null;
	}

	/**
	 * The right operand of a conjunction or disjunction, null for any other.
	 */
	public BoolExp<T> getRight() {
		// Right is set only for AND and OR, so no kind test is needed here.
		return right;
	}

	/**
	 * Returns the atoms in this expression from left to right, each once (atoms are compared
	 * with equals).
	 */
	public List<T> getAtomics() {
		List<T> res = new ArrayList<T>();
		collectAtomics(res);
		return res;
	}

	private void collectAtomics(List<T> res) {
		switch(kind) {
		case ATOMIC:
			// The list test keeps the first occurrence and is linear, so collecting n atoms takes
			// about n squared comparisons.
			if(!res.contains(atom)) {
				res.add(atom);
			}
			break;
		case NEG:
			// Negation keeps its operand in left.
			left.collectAtomics(res);
			break;
		case AND:
		case OR:
			left.collectAtomics(res);
			right.collectAtomics(res);
			break;
		default:
			break;
		}
	}

	/**
	 * Evaluates this expression when each atom takes the truth value that the given valuation
	 * gives it.
	 */
	public boolean evaluate(Predicate<? super T> valuation) {
		switch(kind) {
		case TRUE:
			return true;
		case FALSE:
			return false;
		case ATOMIC:
			return valuation.test(atom);
		case NEG:
			return !left.evaluate(valuation);
		case AND:
			// The operators short-circuit, so the valuation may not be asked about every atom.
			return left.evaluate(valuation) && right.evaluate(valuation);
		default:
			// Only OR is left for the default.
			return left.evaluate(valuation) || right.evaluate(valuation);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(!(obj instanceof BoolExp)) {
			return false;
		}
		BoolExp<?> e = (BoolExp<?>) obj;
		if(kind != e.kind) {
			return false;
		}
		switch(kind) {
		case ATOMIC:
			// Two atomic expressions are equal when their atoms are equal.
			return atom.equals(e.atom);
		case NEG:
			return left.equals(e.left);
		case AND:
		case OR:
			return left.equals(e.left) && right.equals(e.right);
		default:
			return true;
		}
	}

	@Override
	public int hashCode() {
		// Atoms need not override hashCode (AcceptanceAtom does not), so an atom adds only its
		// string form.
		switch(kind) {
		case ATOMIC:
			// Equal atoms must print the same for equal expressions to hash alike.
			return atom.toString().hashCode();
		case NEG:
			return 31 * kind.ordinal() + left.hashCode();
		case AND:
		case OR:
			return (31 * kind.ordinal() + left.hashCode()) * 31 + right.hashCode();
		default:
			// TRUE and FALSE hash to their ordinals, so all true constants share one hash.
			return kind.ordinal();
		}
	}

	/**
	 * Writes "t", "f", the atom, "!e", "e1 &amp; e2" or "e1 | e2", with a compound operand in
	 * parentheses.
	 */
	@Override
	public String toString() {
		switch(kind) {
		case TRUE:
			return "t";
		case FALSE:
			return "f";
		case ATOMIC:
			return atom.toString();
		case NEG:
			// The operand of a negation is in left, e.g. !(a & b) or !!a.
			return "!" + operand(left);
		case AND:
			return operand(left) + " & " + operand(right);
		default:
			return operand(left) + " | " + operand(right);
		}
	}

	private static String operand(BoolExp<?> e) {
		// Any compound operand is put in parentheses, even under the same operator, e.g. (a & b) &
		// c.
		if(e.kind == Kind.AND || e.kind == Kind.OR) {
			return "(" + e.toString() + ")";
		}
		return e.toString();
	}
}
