package org.pelrenex.goal.core.tran.inctableau;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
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
import org.pelrenex.goal.core.util.HashSet;

/**
 * Helpers of the incremental tableau: the rewriting of the input formula, the expansion rules of
 * non-basic formulas and the local consistency of Atoms.
 */
public class Util {

	/**
	 * Rewrites a formula in negation normal form so that the only operators that need a fairness
	 * requirement are until and sometime, the two the tableau builds acceptance sets for:
	 * always f becomes f unless false, and f release g becomes g unless (f and g). Both rewritings
	 * keep the meaning of the formula; every other operator is kept and rewritten inside.
	 * 
	 * @param phi a formula in negation normal form.
	 * @return the rewritten formula.
	 */
	public static LTL preprocessFormula(LTL phi) {
		if (phi instanceof LTLAlways) {
			LTL f = preprocessFormula(((LTLAlways) phi).getSubFormula());
			// Always f means the same as f unless false, since the false right side can never
			// release it.
			return new LTLUnless(f, LTL.FALSE);
		} else if (phi instanceof LTLRelease) {
			LTLRelease g = (LTLRelease) phi;
			LTL l = preprocessFormula(g.getLeftSubFormula());
			LTL r = preprocessFormula(g.getRightSubFormula());
			// f release g means the same as g unless (f and g): g must hold until both do, or hold
			// forever.
			return new LTLUnless(r, new LTLAnd(l, r));
		} else if (phi instanceof LTLUnary) {
			LTLUnary g = (LTLUnary) phi;
			LTL f = preprocessFormula(g.getSubFormula());
			// Literals such as the negation of an atom come back unchanged, so they are kept as
			// they are.
			return f == g.getSubFormula() ? phi : g.newInstance(f);
		} else if (phi instanceof LTLBinary) {
			LTLBinary g = (LTLBinary) phi;
			LTL l = preprocessFormula(g.getLeftSubFormula());
			LTL r = preprocessFormula(g.getRightSubFormula());
			// Compared by identity, so unchanged subtrees are shared rather than rebuilt.
			return l == g.getLeftSubFormula() && r == g.getRightSubFormula() ? phi : g.newInstance(l, r);
		}
		return phi;
	}

	/**
	 * A formula is basic when it is not expanded any further in an Atom: a literal (true and
	 * false included), a next formula, or a previous or before formula. The latter three are
	 * checked along the edges of the tableau.
	 */
	public static boolean isBasic(LTL p) {
		return p.isLiteral() || p instanceof LTLNext || p instanceof LTLPrevious || p instanceof LTLBefore;
	}

	/**
	 * Returns the alternatives of a non-basic formula: the formula holds exactly when all the
	 * formulas of one of the returned sets hold. For example, f until g gives {g} and
	 * {f, next (f until g)}; f since g gives {g} and {f, previous (f since g)}.
	 * 
	 * @param p a non-basic formula in negation normal form.
	 * @return one set of formulas per alternative.
	 */
	public static List<Set<LTL>> getPreConditions(LTL p) {
		List<Set<LTL>> result = new ArrayList<Set<LTL>>();
		if (p instanceof LTLAnd) {
			LTLAnd g = (LTLAnd) p;
			result.add(set(g.getLeftSubFormula(), g.getRightSubFormula()));
		} else if (p instanceof LTLOr) {
			LTLOr g = (LTLOr) p;
			result.add(set(g.getLeftSubFormula()));
			result.add(set(g.getRightSubFormula()));
		} else if (p instanceof LTLSometime) {
			LTLSometime g = (LTLSometime) p;
			result.add(set(g.getSubFormula()));
			// The sometime alternatives put no bound on postponing. Fairness has to come from the
			// acceptance sets.
			result.add(set(new LTLNext(g)));
		} else if (p instanceof LTLAlways) {
			LTLAlways g = (LTLAlways) p;
			result.add(set(g.getSubFormula(), new LTLNext(g)));
		} else if (p instanceof LTLUntil) {
			LTLUntil g = (LTLUntil) p;
			result.add(set(g.getRightSubFormula()));
			result.add(set(g.getLeftSubFormula(), new LTLNext(g)));
		} else if (p instanceof LTLUnless) {
			LTLUnless g = (LTLUnless) p;
			result.add(set(g.getRightSubFormula()));
			// These are the same alternatives as until. The two differ only in that until gets an
			// acceptance set.
			result.add(set(g.getLeftSubFormula(), new LTLNext(g)));
		} else if (p instanceof LTLRelease) {
			LTLRelease g = (LTLRelease) p;
			result.add(set(g.getLeftSubFormula(), g.getRightSubFormula()));
			result.add(set(g.getRightSubFormula(), new LTLNext(g)));
		} else if (p instanceof LTLOnce) {
			LTLOnce g = (LTLOnce) p;
			result.add(set(g.getSubFormula()));
			// Previous is false at the first position, so once needs its operand there.
			result.add(set(new LTLPrevious(g)));
		} else if (p instanceof LTLSofar) {
			LTLSofar g = (LTLSofar) p;
			// Before rather than previous, so so-far also holds at the first position.
			result.add(set(g.getSubFormula(), new LTLBefore(g)));
		} else if (p instanceof LTLSince) {
			LTLSince g = (LTLSince) p;
			result.add(set(g.getRightSubFormula()));
			result.add(set(g.getLeftSubFormula(), new LTLPrevious(g)));
		} else if (p instanceof LTLBackto) {
			LTLBackto g = (LTLBackto) p;
			result.add(set(g.getRightSubFormula()));
			// Back-to differs from since only in using before, so it can hold at the first
			// position without its right operand.
			result.add(set(g.getLeftSubFormula(), new LTLBefore(g)));
		} else if (p instanceof LTLTrigger) {
			LTLTrigger g = (LTLTrigger) p;
			result.add(set(g.getLeftSubFormula(), g.getRightSubFormula()));
			// Trigger is the past dual of release: both operands hold now, or the right one holds
			// and the trigger held at the position before.
			result.add(set(g.getRightSubFormula(), new LTLBefore(g)));
		} else {
			// A basic formula has no alternatives, so it falls here as well.
			throw new IllegalArgumentException("Unsupported formula: " + p);
		}
		return result;
	}

	/**
	 * An Atom is locally consistent when it holds no false and no formula together with its
	 * negation pushed inward, e.g. p and ~p, or previous p and before ~p.
	 */
	public static boolean isLocallyConsistent(Atom a) {
		Set<LTL> formulae = a.getFormulae();
		if (formulae.contains(LTL.FALSE)) {
			return false;
		}
		for (LTL f : formulae) {
			// The inner formula is also visited, so each clashing pair is found from either side.
			if (formulae.contains(f.pushNegation())) {
				return false;
			}
		}
		return true;
	}

	private static Set<LTL> set(LTL... formulae) {
		// Duplicates merge: an and of two equal operands gives a set of one formula.
		Set<LTL> set = new HashSet<LTL>();
		for (LTL f : formulae) {
			set.add(f);
		}
		return set;
	}

}
