/*
 * Provides the shared behaviour of one-operand QPTL operators. Structural queries, renaming,
 * substitution, cloning, printing and equality all delegate to the single operand and rebuild the
 * node through newInstance. newInstance finds the subclass constructor that takes one QPTL by
 * reflection, so every concrete subclass needs such a public constructor. A null operand is
 * tolerated throughout and treated as an empty formula.
 */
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

public abstract class QPTLUnary extends QPTL {

	private static final long serialVersionUID = 3208536239900507628L;
	/**
	 * May be null; the methods below check for this before delegating.
	 */
	protected QPTL formula = null;

	public QPTLUnary(QPTL f) {
		this.formula = f;
	}

	@Override
	public QPTLUnary clone() {
		return newInstance(formula == null ? null : formula.clone());
	}

	@Override
	public int getArity() {
		return QPTL.ARITY_UNARY;
	}

	@Override
	public int getFormulaType() {
		// A null operand counts as a state formula; otherwise the operand's type is inherited
		// unless a subclass overrides this.
		return formula == null ? QPTL.STATE_FORMULA : formula.getFormulaType();
	}

	@Override
	public Set<Proposition> getFreeVariables() {
		Set<Proposition> props = new HashSet<Proposition>();
		if (formula != null) {
			props.addAll(formula.getFreeVariables());
		}
		return props;
	}

	@Override
	public int getLength() {
		// Counts this operator as one symbol: an operand of length 3 gives 4.
		return (formula == null ? 0 : formula.getLength()) + 1;
	}

	@Override
	public QPTL getNegationNormalForm(DualMode mode) {
		return newInstance(formula == null ? null : formula.getNegationNormalForm(mode));
	}

	public QPTL getSubFormula() {
		return formula;
	}

	@Override
	public boolean hasBoundVariable(Proposition x) {
		return formula == null ? false : formula.hasBoundVariable(x);
	}

	@Override
	public boolean hasFreeVariable(Proposition x) {
		return formula == null ? false : formula.hasFreeVariable(x);
	}

	@Override
	public boolean hasQuantification() {
		return formula == null ? false : formula.hasQuantification();
	}

	@Override
	protected boolean isPrenexNormalForm(boolean inside) {
		// The inside flag passed in is ignored; the operand is always checked as being inside
		// another operator.
		return formula == null ? true : formula.isPrenexNormalForm(true);
	}

	@Override
	public boolean isPromising() {
		return false;
	}

	/**
	 * To create a new instance of the subclass.
	 */
	public QPTLUnary newInstance(QPTL f) {
		QPTLUnary ret = null;
		try {
			Class[] argsType = (Class[]) Array.newInstance(Class.class, 1);
			argsType[0] = QPTL.class;
			// getConstructor only finds public constructors, so a subclass without a public (QPTL)
			// constructor makes this lookup fail.
			Constructor<? extends QPTLUnary> cons = getClass().getConstructor(argsType);
			Object[] args = { f };
			ret = cons.newInstance(args);
		} catch (Exception e) {
			// Any reflection failure is printed and null is returned, so callers such as clone or
			// the rename methods can receive null.
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	protected QPTL renameBoundVariables(Collection<Proposition> seen) {
		return newInstance(formula == null ? null : formula.renameBoundVariables(seen));
	}

	@Override
	public QPTL renameFreeVariable(Proposition p, Proposition q) {
		return newInstance(formula == null ? null : formula.renameFreeVariable(p, q));
	}

	@Override
	public QPTL renameBoundVariable(Proposition p, Proposition q) {
		return newInstance(formula == null ? null : formula.renameBoundVariable(p, q));
	}

	@Override
	public QPTL replace(Proposition p, QPTL f) {
		QPTL g = formula == null ? null : formula.replace(p, f);
		// Compared by identity: when the substitution returned the same operand object, this node
		// is reused instead of rebuilt.
		if (g != formula) {
			return newInstance(g);
		}
		return this;
	}

	@Override
	public QPTL replace(Map<Proposition, QPTL> subst) {
		QPTL g = formula == null ? null : formula.replace(subst);
		if (g != formula) {
			return newInstance(g);
		}
		return this;
	}

	@Override
	protected void getPropositions(List<Proposition> props) {
		if (formula != null) {
			formula.getPropositions(props);
		}
	}

	@Override
	public String toString() {
		String fs;
		if (formula == null) {
			fs = this.getOperatorString();
		} else {
			fs = formula.toString();
			// Parentheses are added only when the operand's precedence number is higher: an
			// operand at 2 under an operator at 1 is wrapped, and one at 1 is not.
			if (formula.getPrecedence() > this.getPrecedence()) {
				fs = "(" + fs + ")";
			}
			fs = getOperatorString() + " " + fs;
		}
		return fs;
	}

	@Override
	public String toFormat1String() {
		String fs;
		if (formula == null) {
			fs = this.getFormat1OperatorString();
		} else {
			fs = formula.toFormat1String();
			if (formula.getPrecedence() > this.getPrecedence()) {
				fs = "(" + fs + ")";
			}
			fs = getFormat1OperatorString() + " " + fs;
		}
		return fs;
	}

	@Override
	public String toFormat2String() {
		String fs;
		if (formula == null) {
			fs = this.getFormat2OperatorString();
		} else {
			fs = formula.toFormat2String();
			if (formula.getPrecedence() > this.getPrecedence()) {
				fs = "(" + fs + ")";
			}
			fs = getFormat2OperatorString() + " " + fs;
		}
		return fs;
	}

	@Override
	public String toSPINString() {
		String fs;
		if (formula == null) {
			fs = this.getSPINOperatorString();
		} else {
			fs = formula.toSPINString();
			// SPIN output compares SPIN precedences instead of the general ones.
			if (formula.getSPINPrecedence() > this.getSPINPrecedence()) {
				fs = "(" + fs + ")";
			}
			fs = getSPINOperatorString() + " " + fs;
		}
		return fs;
	}

	@Override
	public String toUnicodeString() {
		String fs;
		if (formula == null) {
			fs = this.getUnicodeOperatorString();
		} else {
			fs = formula.toUnicodeString();
			if (formula.getPrecedence() > this.getPrecedence()) {
				fs = "(" + fs + ")";
			}
			fs = getUnicodeOperatorString() + " " + fs;
		}
		return fs;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// isInstance accepts obj of this node's class or any subclass of it; the operands are then
		// compared with equals, and two null operands count as equal.
		if (this.getClass().isInstance(obj)) {
			QPTLUnary g = (QPTLUnary) obj;
			if ((formula == null && g.getSubFormula() == null) || (formula != null && formula.equals(g.getSubFormula()))) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

}
