/*
 * Abstract base for propositional formulas, with TRUE as the atom for the TRUE proposition and
 * FALSE as the negation of that atom. Subclasses give a printing precedence, free variables,
 * negation pushing and partial evaluation; the literal-set form of evaluate first converts the
 * literals into a truth map. The static builders read string literals, where a leading "~" marks
 * negation. They chain literals into left-nested conjunctions or disjunctions, and then combine
 * those into CNF or DNF.
 */
package org.pelrenex.goal.core.logic.propositional;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Literal;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.Proposition;

public abstract class PL extends Logic implements Cloneable {

	private static final long serialVersionUID = -8709238104065860245L;

	public static final PL TRUE = new PLAtomic(Proposition.TRUE);
	/**
	 * FALSE is a negation node, not an atom, so tests against FALSE rely on PLNegation's
	 * structural equality.
	 */
	public static final PL FALSE = new PLNegation(TRUE);

	public abstract int getPrecedence();

	public abstract Set<Proposition> getFreeVariables();

	public abstract PL pushNegation();

	public abstract PL getNegationNormalForm();

	public abstract PL evaluate(Map<Proposition, Boolean> m);

	public PL evaluate(Set<Literal> literals) {
		Map<Proposition, Boolean> m = new HashMap<Proposition, Boolean>();
		for (Literal lit : literals) {
			// A negative literal maps its proposition to false; if a proposition appears twice,
			// the last literal wins.
			m.put(lit.getProposition(), !lit.isNegative());
		}
		return evaluate(m);
	}

	@Override
	public int hashCode() {
		// Structurally equal formulas print alike, so taking the hash from toString keeps it
		// consistent with equals.
		return toString().hashCode();
	}

	public static PL fromLiteral(String lit) {
		boolean neg = false;
		String prop = null;
		lit = lit.trim();
		// For example, " ~ p " trims to "~ p" and becomes the negation of proposition "p". Only
		// one leading "~" is stripped, so "~~p" becomes the negation of proposition "~p".
		if (lit.startsWith("~")) {
			prop = lit.substring(1).trim();
			neg = true;
		} else {
			prop = lit;
		}

		PL f = new PLAtomic(new Proposition(prop));
		if (neg) {
			f = new PLNegation(f);
		}

		return f;
	}

	public static PL fromConjunction(List<String> lits) {
		PL f = null;
		// An empty conjunction is TRUE, the identity of and.
		if (lits.size() == 0) {
			f = TRUE;
		} else {
			f = fromLiteral(lits.get(0));
			for (int i = 1; i < lits.size(); i++) {
				// The list is nested to the left, so [a, b, c] gives (a /\ b) /\ c.
				f = new PLAnd(f, fromLiteral(lits.get(i)));
			}
		}
		return f;
	}

	public static PL fromDisjunction(List<String> lits) {
		PL f = null;
		if (lits.size() == 0) {
			// An empty disjunction is FALSE, the identity of or.
			f = FALSE;
		} else {
			f = fromLiteral(lits.get(0));
			for (int i = 1; i < lits.size(); i++) {
				f = new PLOr(f, fromLiteral(lits.get(i)));
			}
		}
		return f;
	}

	public static PL fromCNF(List<List<String>> cnf) {
		PL f = null;
		// An empty CNF is TRUE, while an empty clause inside it becomes FALSE through
		// fromDisjunction.
		if (cnf.size() == 0) {
			f = TRUE;
		} else {
			f = fromDisjunction(cnf.get(0));
			for (int i = 1; i < cnf.size(); i++) {
				f = new PLAnd(f, fromDisjunction(cnf.get(i)));
			}
		}
		return f;
	}

	public static PL fromDNF(List<List<String>> dnf) {
		PL f = null;
		// An empty DNF is FALSE, while an empty term inside it becomes TRUE through
		// fromConjunction.
		if (dnf.size() == 0) {
			f = FALSE;
		} else {
			f = fromConjunction(dnf.get(0));
			for (int i = 1; i < dnf.size(); i++) {
				f = new PLOr(f, fromConjunction(dnf.get(i)));
			}
		}
		return f;
	}
}
