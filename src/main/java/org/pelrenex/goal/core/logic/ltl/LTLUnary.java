/*
 * Base for one-operand operators: holds the single subformula and implements tree operations by
 * recursing into it and rebuilding a node of the same concrete class. Rebuilding goes through
 * newInstance, which uses reflection to find the subclass's public constructor taking one LTL.
 * Clone, renaming, substitution and negation normal form therefore need every subclass to declare
 * that constructor. Subclasses supply the operator strings and precedences that the printing
 * methods combine with the operand.
 */
package org.pelrenex.goal.core.logic.ltl;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;

public abstract class LTLUnary extends LTL {
	private static final long serialVersionUID = -8743091210727845054L;

	protected LTL formula = null;

	public LTLUnary(LTL f) {
		this.formula = f;
	}

	@Override
	public LTLUnary clone() {
		return newInstance(formula.clone());
	}

	@Override
	public boolean containsPromising() {
		if (isPromising() || formula.containsPromising()) {
			return true;
		}
		return false;
	}

	@Override
	public LTLSet getPromisingSubformulae() {
		// Collects bottom-up: the operand's promising subformulae, plus this node when it is
		// promising.
		LTLSet set = formula.getPromisingSubformulae();
		if (isPromising()) {
			set.add(this);
		}
		return set;
	}

	@Override
	public int getArity() {
		return 1;
	}

	@Override
	public int getFormulaType() {
		return formula.getFormulaType();
	}

	@Override
	public Set<Proposition> getFreeVariables() {
		return formula.getFreeVariables();
	}

	@Override
	public int getLength() {
		// One more than the operand's length, so each unary operator adds 1; G F p is longer than
		// p by 2.
		return formula.getLength() + 1;
	}

	@Override
	public LTL getNegationNormalForm(DualMode mode) {
		// Rebuilds the same operator around the operand's normal form; this node itself is neither
		// negated nor rewritten.
		return newInstance(formula.getNegationNormalForm(mode));
	}

	public LTL getSubFormula() {
		return formula;
	}

	/**
	 * Creates an instance of the same concrete class with the given
	 * subformula, through its single-argument constructor.
	 */
	public LTLUnary newInstance(LTL f) {
		LTLUnary ret = null;

		try {
			Class<?>[] argsType = (Class<?>[]) Array.newInstance(Class.class, 1);
			argsType[0] = LTL.class;
			// getConstructor finds only a public constructor whose single parameter type is
			// exactly LTL.
			Constructor<? extends LTLUnary> cons = this.getClass().getConstructor(
					argsType);
			Object[] args = { f };
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	public LTL renameFreeVariable(Proposition p, Proposition q) {
		return newInstance(formula.renameFreeVariable(p, q));
	}

	@Override
	public LTL substitute(Proposition p, LTL f) {
		LTL g = formula.substitute(p, f);
		// Identity test: when substitution left the operand as the same object, this node is
		// returned unchanged, with no reflective rebuild.
		if (g != formula) {
			return newInstance(g);
		}
		return this;
	}

	@Override
	public LTL substitute(Map<Proposition, LTL> subst) {
		LTL g = formula.substitute(subst);
		if (g != formula) {
			return newInstance(g);
		}
		return this;
	}

	@Override
	public String toString() {
		String fs = formula.toString();
		// A higher precedence number binds more loosely, so the operand is bracketed in that case.
		// Under Sometime (precedence 1), an Until operand (precedence 2) prints as F (p U q) with
		// the letter spelling.
		if (formula.getPrecedence() > getPrecedence()) {
			fs = new StringBuilder("(").append(fs).append(")").toString();
		}
		return new StringBuilder(String.valueOf(getOperatorString())).append(" ").append(fs)
				.toString();
	}

	@Override
	public String toFormat1String() {
		String fs;
		if (formula == null) {
			fs = getFormat1OperatorString();
		}
		else {
			fs = formula.toFormat1String();
			if (formula.getPrecedence() > getPrecedence()) {
				fs = new StringBuilder("(").append(fs).append(")").toString();
			}
			fs = new StringBuilder(String.valueOf(getFormat1OperatorString())).append(" ")
					.append(fs).toString();
		}
		return fs;
	}

	@Override
	public String toFormat2String() {
		String fs;
		if (formula == null) {
			fs = getFormat2OperatorString();
		}
		else {
			fs = formula.toFormat2String();
			if (formula.getPrecedence() > getPrecedence()) {
				fs = new StringBuilder("(").append(fs).append(")").toString();
			}
			fs = new StringBuilder(String.valueOf(getFormat2OperatorString())).append(" ")
					.append(fs).toString();
		}
		return fs;
	}

	@Override
	public String toSPINString() {
		String fs = formula.toSPINString();
		if (formula.getSPINPrecedence() > getSPINPrecedence()) {
			fs = new StringBuilder("(").append(fs).append(")").toString();
		}
		return new StringBuilder(String.valueOf(getSPINOperatorString())).append(" ").append(
				fs).toString();
	}

	@Override
	public String toUnicodeString() {
		String fs = formula.toUnicodeString();
		if (formula.getPrecedence() > getPrecedence()) {
			fs = new StringBuilder("(").append(fs).append(")").toString();
		}
		return new StringBuilder(String.valueOf(getUnicodeOperatorString())).append(" ")
				.append(fs).toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// isInstance accepts the same class or a subclass; the operands are then compared with
		// equals.
		if (this.getClass().isInstance(obj)) {
			LTLUnary g = (LTLUnary) obj;
			return formula.equals(g.getSubFormula());
		}
		return false;
	}
}
