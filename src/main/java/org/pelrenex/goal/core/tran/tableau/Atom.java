/*
 * Represents one tableau state: a list of LTL formulae taken to hold at a position, together with
 * the top formula used to decide whether the state may start a run. contains is the basic
 * membership test, and it treats formulae whose negation normal form is TRUE or FALSE as
 * constants. satisfy evaluates a formula against the atom by the usual one-step expansions,
 * reducing temporal operators to next, previous and before formulae looked up with contains.
 * fulfill checks local consistency of temporal formulae, isInitial checks the first-position
 * conditions, and isSuccessorOf checks the next and previous obligations between two atoms.
 */
package org.pelrenex.goal.core.tran.tableau;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLTrigger;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.util.Filter;
import org.pelrenex.goal.core.util.LTLFilterRules;

public class Atom {
	/**
	 * Shared counter that hands each new atom the next ID, starting from 0.
	 */
	private static int gid = 0;

	private int aid = gid++;

	private LTL formula = null;

	/**
	 * Members are held in insertion order; duplicates are not filtered.
	 */
	private List<LTL> subformulae = new ArrayList<LTL>();

	protected Atom(LTL f) {
		formula = f;
	}

	public void add(LTL f) {
		subformulae.add(f);
	}

	public void addAll(Collection<LTL> fs) {
		subformulae.addAll(fs);
	}

	public void addAll(LTL[] fs) {
		subformulae.addAll(Arrays.asList(fs));
	}

	/**
	 * Formulae equivalent to TRUE in negation normal form count as present and those equivalent to
	 * FALSE as absent, whatever the list holds; anything else needs an equal member in the list.
	 */
	public boolean contains(LTL f) {
		boolean ret = false;

		if (f.getNegationNormalForm().equals(LTL.TRUE)) {
			ret = true;
		} else if (f.getNegationNormalForm().equals(LTL.FALSE)) {
			ret = false;
		} else {
			ret = subformulae.contains(f);
		}

		return ret;
	}

	/**
	 * Returns false only when the atom breaks the shown rule for f: it holds <>g without g; it
	 * holds g without []g; it holds an until without its right operand; it holds either operand of
	 * an unless without the unless; or it holds the right operand of a release without the
	 * release. Formulae of any other kind always pass.
	 */
	public boolean fulfill(LTL f) {
		boolean ret = true;

		if (f instanceof LTLSometime) {
			LTLSometime g = (LTLSometime) f;
			ret = !contains(g) || contains(g.getSubFormula());
		} else if (f instanceof LTLAlways) {
			LTLAlways g = (LTLAlways) f;
			ret = contains(g) || !contains(g.getSubFormula());
		} else if (f instanceof LTLUntil) {
			LTLUntil g = (LTLUntil) f;
			ret = !contains(g) || contains(g.getRightSubFormula());
		} else if (f instanceof LTLUnless) {
			LTLUnless g = (LTLUnless) f;
			ret = contains(g)
					|| !contains(g.getLeftSubFormula())
					&& !contains(g.getRightSubFormula());
		} else if (f instanceof LTLRelease) {
			LTLRelease g = (LTLRelease) f;
			ret = contains(g) || !contains(g.getRightSubFormula());
		}

		return ret;
	}

	/**
	 * Returns the atom's own list, not a copy, so changes made by the caller change the atom.
	 */
	public List<LTL> getFormulae() {
		return subformulae;
	}

	public LTL[] getLiterals() {
		return Filter.filter(LTLFilterRules.LTL_LITERAL, subformulae
				.toArray(new LTL[0]));
	}

	public Integer getID() {
		return aid;
	}

	/**
	 * An atom may start a run only if it holds no previous formula and no negated before formula,
	 * since both would claim something about a position before the first. It must also contain the
	 * top formula.
	 */
	public boolean isInitial() {
		for (Iterator<LTL> fs = getFormulae().iterator(); fs.hasNext();) {
			LTL g = fs.next();
			if (g instanceof LTLPrevious) {
				return false;
			}
			if (g instanceof LTLNegation) {
				LTLNegation h = (LTLNegation) g;
				if (h.getSubFormula() instanceof LTLBefore) {
					return false;
				}
			}
		}
		return contains(formula);
	}

	public boolean isSuccessorOf(Atom a) {
		boolean ret = true;

		// every next-literal of a must be honoured by this atom
		LTL[] next_fs = Filter.filter(LTLFilterRules.LTL_NEXT_LITERAL, a
				.getFormulae().toArray(new LTL[0]));
		for (LTL ltl : next_fs) {
			LTLUnary f = (LTLUnary) ltl;
			if (f instanceof LTLNext) {
				// Example: if a holds X p, this atom must contain p; if a holds the negation of X
				// q, this atom must not contain q.
				ret &= this.contains(f.getSubFormula());
			} else if (f instanceof LTLNegation) {
				LTLNext g = (LTLNext) f.getSubFormula();
				ret &= !this.contains(g.getSubFormula());
			}
		}

		// every previous-literal of this atom must be honoured by a
		LTL[] prev_fs = Filter.filter(LTLFilterRules.LTL_PREV_LITERAL, this
				.getFormulae().toArray(new LTL[0]));
		for (LTL ltl : prev_fs) {
			LTLUnary f = (LTLUnary) ltl;
			// Both previous and before literals require the operand to be present in a; a negated
			// one requires it to be absent.
			if (f instanceof LTLPrevious || f instanceof LTLBefore) {
				ret &= a.contains(f.getSubFormula());
			} else if (f instanceof LTLNegation) {
				LTLUnary g = (LTLUnary) f.getSubFormula();
				ret &= !a.contains(g.getSubFormula());
			}
		}
		return ret;
	}

	/**
	 * Atomic, next, previous and before formulae are decided by membership; every other supported
	 * operator is rewritten by its one-step expansion, so the atom must contain the matching next,
	 * previous or before formula, which Closure adds for these operators. Unary or binary kinds
	 * not listed here yield false.
	 */
	public boolean satisfy(LTL f) {
		boolean ret = false;

		if (f instanceof LTLAtomic || f instanceof LTLNext
				|| f instanceof LTLPrevious || f instanceof LTLBefore) {
			ret = this.contains(f);
		} else if (f instanceof LTLUnary) {
			LTLUnary g = (LTLUnary) f;
			if (f instanceof LTLNegation) {
				ret = !this.satisfy(g.getSubFormula());
			} else if (f instanceof LTLSometime) {
				// The non-short-circuit | and & evaluate both sides, but the result equals the
				// logical or/and.
				ret = this.satisfy(g.getSubFormula())
						| this.satisfy(new LTLNext(f));
			} else if (f instanceof LTLAlways) {
				ret = this.satisfy(g.getSubFormula())
						& this.satisfy(new LTLNext(f));
			} else if (f instanceof LTLOnce) {
				ret = this.satisfy(g.getSubFormula())
						| this.satisfy(new LTLPrevious(f));
			} else if (f instanceof LTLSofar) {
				ret = this.satisfy(g.getSubFormula())
						& this.satisfy(new LTLBefore(f));
			}
		} else if (f instanceof LTLBinary) {
			LTLBinary g = (LTLBinary) f;
			if (f instanceof LTLAnd) {
				ret = this.satisfy(g.getLeftSubFormula())
						& this.satisfy(g.getRightSubFormula());
			} else if (f instanceof LTLOr) {
				ret = this.satisfy(g.getLeftSubFormula())
						| this.satisfy(g.getRightSubFormula());
			} else if (f instanceof LTLImplication) {
				ret = !this.satisfy(g.getLeftSubFormula())
						|| this.satisfy(g.getRightSubFormula());
			} else if (f instanceof LTLEquivalence) {
				ret = (!this.satisfy(g.getLeftSubFormula()) || this
						.satisfy(g.getRightSubFormula()))
						&& (!this.satisfy(g.getRightSubFormula()) || this
								.satisfy(g.getLeftSubFormula()));
			} else if (f instanceof LTLUntil || f instanceof LTLUnless) {
				// Until and unless share the expansion right or (left and X f); & binds tighter
				// than |, so with right true the result is true whatever left is, and with right
				// false it needs both left and X f.
				ret = this.satisfy(g.getRightSubFormula())
						| this.satisfy(g.getLeftSubFormula())
						& this.satisfy(new LTLNext(f));
			} else if (f instanceof LTLRelease) {
				// Release needs the right operand now and, in addition, either the left operand or
				// X f.
				ret = this.satisfy(g.getRightSubFormula())
						& (this.satisfy(g.getLeftSubFormula()) | this
								.satisfy(new LTLNext(f)));
			} else if (f instanceof LTLSince) {
				// Since and back-to mirror until with previous and before in place of next: right
				// or (left and the one-step-back formula).
				ret = this.satisfy(g.getRightSubFormula())
						| this.satisfy(g.getLeftSubFormula())
						& this.satisfy(new LTLPrevious(f));
			} else if (f instanceof LTLBackto) {
				ret = this.satisfy(g.getRightSubFormula())
						| this.satisfy(g.getLeftSubFormula())
						& this.satisfy(new LTLBefore(f));
			} else if (f instanceof LTLTrigger) {
				ret = this.satisfy(g.getRightSubFormula())
						&& (this.satisfy(g.getLeftSubFormula()) || this
								.satisfy(new LTLBefore(f)));
			}
		}

		return ret;
	}

	@Override
	public String toString() {
		return "Atom " + aid + ": " + subformulae.toString();
	}

}
