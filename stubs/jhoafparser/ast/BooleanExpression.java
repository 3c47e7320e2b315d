/*
 * Stand-in for jhoafparser.ast.BooleanExpression of the HOA format parser library, which no
 * package registry serves: a Boolean expression over atoms (acceptance atoms in an HOA acceptance
 * condition, label atoms in an HOA label). Expressions are never changed once built; and, or and
 * not make new ones. toString prints HOA syntax, which HOAFParserCC.AcceptanceCondition reads
 * back for acceptance conditions.
 */
package jhoafparser.ast;

public class BooleanExpression<T extends Atom> {

	private enum Type {
		TRUE, FALSE, ATOM, NOT, AND, OR
	}

	private final Type type;
	private final T atom;
	private final BooleanExpression<T> left;
	private final BooleanExpression<T> right;

	private BooleanExpression(Type type, T atom, BooleanExpression<T> left, BooleanExpression<T> right) {
		this.type = type;
		this.atom = atom;
		this.left = left;
		this.right = right;
	}

	/** The constant true or false. */
	public BooleanExpression(boolean value) {
		this(value ? Type.TRUE : Type.FALSE, null, null, null);
	}

	public BooleanExpression(T atom) {
		this(Type.ATOM, atom, null, null);
	}

	public BooleanExpression<T> and(BooleanExpression<T> other) {
		return new BooleanExpression<T>(Type.AND, null, this, other);
	}

	public BooleanExpression<T> or(BooleanExpression<T> other) {
		return new BooleanExpression<T>(Type.OR, null, this, other);
	}

	public BooleanExpression<T> not() {
		return new BooleanExpression<T>(Type.NOT, null, this, null);
	}

	public boolean isTRUE() {
		return type == Type.TRUE;
	}

	public boolean isFALSE() {
		return type == Type.FALSE;
	}

	public boolean isAtom() {
		return type == Type.ATOM;
	}

	public boolean isNOT() {
		return type == Type.NOT;
	}

	public boolean isAND() {
		return type == Type.AND;
	}

	public boolean isOR() {
		return type == Type.OR;
	}

	/** The atom of an atomic expression, null otherwise. */
	public T getAtom() {
		return atom;
	}

	/** The operand of a negation, or the left operand of a conjunction or disjunction. */
	public BooleanExpression<T> getLeft() {
		return left;
	}

	/** The right operand of a conjunction or disjunction, null otherwise. */
	public BooleanExpression<T> getRight() {
		return right;
	}

	/**
	 * The label of the implicit edge number index of a state in an automaton with apCount atomic
	 * propositions: the conjunction over all of them in which proposition i is positive exactly
	 * when bit i of index is set (proposition 0 is the lowest bit). With no propositions it is true.
	 */
	public static BooleanExpression<AtomLabel> fromImplicit(int index, int apCount) {
		BooleanExpression<AtomLabel> res = null;
		for (int i = 0; i < apCount; i++) {
			BooleanExpression<AtomLabel> lit = new BooleanExpression<AtomLabel>(AtomLabel.createAPIndex(i));
			if ((index & (1 << i)) == 0) {
				lit = lit.not();
			}
			res = res == null ? lit : res.and(lit);
		}
		return res == null ? new BooleanExpression<AtomLabel>(true) : res;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof BooleanExpression)) {
			return false;
		}
		BooleanExpression<?> e = (BooleanExpression<?>) obj;
		if (type != e.type) {
			return false;
		}
		switch (type) {
		case ATOM:
			return atom.equals(e.atom);
		case NOT:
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
		switch (type) {
		case ATOM:
			return atom.hashCode();
		case NOT:
			return 31 * type.ordinal() + left.hashCode();
		case AND:
		case OR:
			return (31 * type.ordinal() + left.hashCode()) * 31 + right.hashCode();
		default:
			return type.ordinal();
		}
	}

	/**
	 * HOA syntax: "t", "f", the atom, "!e", "e1 &amp; e2", "e1 | e2". An operand that is itself a
	 * conjunction or disjunction is put in parentheses, so reading the text back gives the same
	 * tree.
	 */
	@Override
	public String toString() {
		switch (type) {
		case TRUE:
			return "t";
		case FALSE:
			return "f";
		case ATOM:
			return atom.toString();
		case NOT:
			return "!" + operand(left);
		case AND:
			return operand(left) + " & " + operand(right);
		default:
			return operand(left) + " | " + operand(right);
		}
	}

	private static String operand(BooleanExpression<?> e) {
		if (e.type == Type.AND || e.type == Type.OR) {
			return "(" + e + ")";
		}
		return e.toString();
	}
}
