/*
 * Keeps a quantified proposition and a subformula that may be null, and rebuilds itself through
 * newInstance so that every transformation keeps the concrete quantifier kind. The free variables
 * of the subformula, minus the quantified proposition, are the free variables here. Prenex and
 * negation normal forms, renaming and substitution are applied to the subformula first and then
 * rewrapped under the same proposition. The string forms all print "operator proposition :
 * subformula".
 */
package org.pelrenex.goal.core.logic.qptl;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.DualMode;

/**
 * Abstract base class for existential and universal quantification of a
 * proposition in a formula of Quantified Propositional Temporal Logic. 
 *
 * @see QPTLExists
 * @see QPTLForall
 */
public abstract class QPTLQuantification extends QPTL {

	private static final long serialVersionUID = 8467079825743152487L;

	/**
	 * The proposition bound by this quantifier.
	 */
	protected Proposition proposition = null;

	/**
	 * The quantified subformula; it may be null, and every method checks for that.
	 */
	protected QPTL formula = null;

	/**
	 * Constructs a QPTL formula of the form Qp:F where Q is "exists" or
	 * "forall", p is a proposition, and F is a valid QPTL formula.
	 * 
	 * @param q
	 *            the quantification proposition &quot;p&quot;.
	 * @param f
	 *            the subformula &quot;F&quot;.
	 */
	public QPTLQuantification(Proposition q, QPTL f) {
		proposition = q;
		formula = f;
	}

	public QPTLQuantification clone() {
		return newInstance(proposition.clone(), (formula == null ? null
				: formula.clone()));
	}

	public int getArity() {
		return QPTL.ARITY_QUANTIFICATION;
	}

	public int getFormulaType() {
		return QPTL.PATH_FORMULA;
	}

	public Set<Proposition> getFreeVariables() {
		Set<Proposition> props = new HashSet<Proposition>();

		if (formula != null) {
			props.addAll(formula.getFreeVariables());
		}
		// Removing the bound proposition makes it not free here. For example, a subformula p & q
		// with p bound gives {q}.
		props.remove(proposition);

		return props;
	}

	public int getLength() {
		// The quantifier itself counts as one, so a null subformula gives length 1.
		return (formula == null ? 0 : formula.getLength()) + 1;
	}

	public QPTL getNegationNormalForm(DualMode mode) {
		return newInstance(proposition, (formula == null ? null : formula
				.getNegationNormalForm(mode)));
	}

	protected QPTL getPrenexNormalForm2(DualMode mode)
			throws IllegalArgumentException {
		return newInstance(proposition, (formula == null ? null : formula
				.getPrenexNormalForm2(mode)));
	}

	public Proposition getQuantification() {
		return proposition;
	}

	public QPTL getSubFormula() {
		return formula;
	}

	public boolean hasBoundVariable(Proposition x) {
		if (proposition.equals(x) || (formula != null && formula.hasBoundVariable(x))) {
			return true;
		}

		return false;
	}

	public boolean hasFreeVariable(Proposition x) {
		// The bound proposition is never free here, even when the subformula uses it.
		if (!proposition.equals(x) && formula != null && formula.hasFreeVariable(x)) {
			return true;
		}

		return false;
	}

	public boolean hasQuantification() {
		return true;
	}

	public boolean isLiteral() {
		return false;
	}

	public boolean isPromising() {
		return false;
	}

	public boolean isPureFuture() {
		// A null subformula counts as pure future.
		if (formula != null && false == formula.isPureFuture()) {
			return false;
		}

		return true;
	}

	public boolean isPurePast() {
		if (formula != null && formula.isPurePast()) {
			return true;
		}

		return false;
	}

	protected boolean isPrenexNormalForm(boolean inside) {
		// Returns false whenever the inside flag is set. Otherwise the check goes down into the
		// subformula with the flag still false, so a chain of leading quantifiers is accepted.
		if (inside) {
			return false;
		} else if (formula == null || formula.isPrenexNormalForm(inside)) {
			return true;
		}

		return false;
	}

	public QPTLQuantification newInstance(Proposition q, QPTL f) {
		QPTLQuantification ret = null;

		try {
			Class<?>[] argsType = { Proposition.class, QPTL.class };
			// This needs a public constructor taking exactly (Proposition, QPTL). If the lookup or
			// the call fails, the stack trace is printed and null is returned.
			Constructor<? extends QPTLQuantification> cons = this.getClass().getConstructor(
					argsType);

			Object[] args = { q, f };
			ret = cons.newInstance(args);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public abstract QPTLQuantification dual(Proposition q, QPTL f);

	protected QPTL renameBoundVariables(Collection<Proposition> seen) {
		// Inner binders are renamed first, and their propositions are added to seen before this
		// one. For example, with two nested quantifiers over p, the inner one keeps p and the
		// outer one is renamed.
		QPTL f = (formula == null ? null : formula.renameBoundVariables(seen));
		Proposition q = null;

		/*
		 * Qx : f --> Qx' : f[x/x']
		 */
		if (seen.contains(proposition)) {
			// The new proposition takes the old name, and its free occurrences in the renamed
			// subformula are replaced to match.
			q = Proposition.newInstance(proposition.toString());
			seen.add(q);
			f = (f == null ? null : f.renameFreeVariable(proposition, q));
		} else {
			q = proposition;
		}

		// The original proposition is recorded even when it was renamed, so later binders that
		// reuse it are renamed too.
		seen.add(proposition);

		return newInstance(q, f);
	}

	public QPTL renameFreeVariable(Proposition p, Proposition q) {
		// When p is bound here it has no free occurrence below, so this formula is returned
		// unchanged.
		return (proposition.equals(p) ? this : newInstance(proposition,
				(formula == null ? null : formula.renameFreeVariable(p, q))));
	}

	public QPTL renameBoundVariable(Proposition p, Proposition q) {
		if (proposition.equals(p)) {
			// Renaming the bound proposition itself replaces its occurrences in the subformula,
			// which are free there.
			return newInstance(q, (formula == null ? null : formula
					.renameFreeVariable(p, q)));
		}

		return newInstance(proposition, (formula == null ? null : formula
				.renameBoundVariable(p, q)));
	}

	public QPTL replace(Proposition p, QPTL f) {
		QPTL g = (formula == null ? null : formula.replace(p, f));

		// This compares identity, so the formula is rebuilt only when the substitution returned a
		// new object and is otherwise shared.
		if (g != formula) {
			return newInstance(proposition, g);
		}

		return this;
	}

	public QPTL replace(Map<Proposition, QPTL> subst) {
		QPTL g = (formula == null ? null : formula.replace(subst));

		if (g != formula) {
			return newInstance(proposition, g);
		}

		return this;
	}

	protected void getPropositions(List<Proposition> props) {
		// The bound proposition is listed before the subformula's propositions, and a duplicate is
		// skipped.
		if (!props.contains(proposition)) {
			props.add(proposition);
		}

		if (formula != null) {
			formula.getPropositions(props);
		}
	}

	public String toString() {
		String str = getOperatorString() + " " + proposition.toString();

		if (formula != null) {
			str += " : " + formula.toString();
		}

		return str;
	}

	public String toFormat1String() {
		String str = getFormat1OperatorString() + " " + proposition.toString();

		if (formula != null) {
			str += " : " + formula.toFormat1String();
		}

		return str;
	}

	public String toFormat2String() {
		String str = getFormat2OperatorString() + " " + proposition.toString();

		if (formula != null) {
			str += " : " + formula.toFormat2String();
		}

		return str;
	}

	public String toSPINString() {
		String str = getSPINOperatorString() + " " + proposition.toString();

		if (formula != null) {
			str += " : " + formula.toSPINString();
		}

		return str;
	}

	public String toUnicodeString() {
		String str = getUnicodeOperatorString() + " "
				+ proposition.toString();

		if (formula != null) {
			str += " : " + formula.toUnicodeString();
		}

		return str;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (this.getClass().isInstance(obj)) {
			QPTLQuantification g = (QPTLQuantification) obj;

			if (proposition.equals(g.getQuantification())) {
				if ((formula == null && g.getSubFormula() == null)
						|| (formula != null && formula.equals(g
								.getSubFormula()))) {
					return true;
				}
			}

			return false;
		}

		return false;
	}
}
