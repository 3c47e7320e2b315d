/*
 * Computes covers of past formulas in negation normal form. A cover is a collection of formula
 * sets: each set is one alternative way the formula can hold now, given as literals plus previous
 * (@) or before (#) formulas to check one step back. An empty collection means unsatisfiable, and
 * a collection holding only the empty set means true. The two join methods conjoin alternatives,
 * and both filter out sets that hold a formula together with its negation.
 */
package org.pelrenex.goal.core.tran.qptl2ba;

import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLSet;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLTrigger;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Sets;

public class PastCover {
	/**
	 * A set counts as inconsistent only when it holds some negation together with that negation's
	 * direct subformula.
	 */
	private boolean isConsistent(LTLSet set) {
		for (LTL f : set) {
			if (!(f instanceof LTLNegation)) {
				continue;
			}

			LTLNegation neg = (LTLNegation) f;
			if (set.contains(neg.getSubFormula())) {
				return false;
			}
		}
		
		return true;
	}

	private Set<LTLSet> removeInconsistent(Set<LTLSet> sets) {
		Set<LTLSet> res = new HashSet<LTLSet>();

		for (LTLSet set : sets) {
			if (isConsistent(set)) {
				res.add(set);
			}
		}

		return res;
	}

	private Set<LTLSet> join(Set<LTLSet> sets, LTL f) {
		Set<LTLSet> res = new HashSet<LTLSet>();

		for (LTLSet set : sets) {
			// Cloning keeps the input sets intact, since the same set objects may also appear in
			// other covers.
			LTLSet s = set.clone();
			s.add(f);

			res.add(s);
		}

		return removeInconsistent(res);
	}

	private Set<LTLSet> join(Set<LTLSet> sets1, Set<LTLSet> sets2) {
		Set<LTLSet> sets = new HashSet<LTLSet>();

		// Each combined set from Sets.join is rewrapped as an LTLSet so the consistency check and
		// later LTLSet methods apply to it.
		for (Set<LTL> set : Sets.join(sets1, sets2)) {
			sets.add(new LTLSet( set ));
		}
		
		return removeInconsistent( sets );
	}
	
	public Set<LTLSet> getCover( LTLSet set ){
		Set<LTLSet> cover = null;
		LTL[] formulae = set.toArray( new LTL[]{} );
		
		if( formulae.length != 0 ){
			cover = getCover( formulae[0] );
			
			for( int i = 1; i < formulae.length; ++i ){
				cover = join( cover, getCover( formulae[i] ) );
			}
		}else{
			// An empty set places no constraint, so it gets the cover for true, a single empty
			// alternative.
			cover = new HashSet<LTLSet>();
			cover.add( new LTLSet() );
		}
		
		return cover;
	}

	public Set<LTLSet> getCover(LTL formula) {
		Set<LTLSet> cover = new HashSet<LTLSet>();

		if (formula.equals(LTL.TRUE)) {
			/*
			 * [[true -> [Empty]]]
			 */
			cover.add(new LTLSet());
		} else if (formula.equals(LTL.FALSE)) {
			/*
			 * [[false -> []]]
			 */
			// do nothing;
		} else if (formula.isLiteral()) {
			/*
			 * [[literal -> [{literal}]]]
			 */
			cover.add(new LTLSet(formula));
		} else if (formula instanceof LTLAnd) {
			/*
			 * [[f1 & f2 -> (cover(f1) join cover(f2))]]
			 */
			LTLAnd f = (LTLAnd) formula;

			Set<LTLSet> cover1 = getCover(f.getLeftSubFormula());
			Set<LTLSet> cover2 = getCover(f.getRightSubFormula());

			cover.addAll(join(cover1, cover2));
		} else if (formula instanceof LTLOr) {
			/*
			 * [[f1 | f2 -> (cover(f1) U cover(f2))]]
			 */
			LTLOr f = (LTLOr) formula;

			cover.addAll(getCover(f.getLeftSubFormula()));
			cover.addAll(getCover(f.getRightSubFormula()));
		} else if (formula instanceof LTLPrevious) {
			/*
			 * [[@f -> [{@f}]]]
			 */
			cover.add(new LTLSet(formula));
		} else if (formula instanceof LTLBefore) {
			/*
			 * [[#f -> [{#f}]]]
			 */
			cover.add(new LTLSet(formula));
		} else if (formula instanceof LTLOnce) {
			/*
			 * [[<f -> cover(f) U {@(<f)}]]
			 */
			LTLOnce f = (LTLOnce) formula;
			// For example, once-p yields {{p}, {@(once p)}}: either p holds now, or once-p held at
			// the previous step.
			cover.addAll(getCover(f.getSubFormula()));
			cover.add(new LTLSet(new LTLPrevious(f)));
		} else if (formula instanceof LTLSofar) {
			/*
			 * [[[]f -> (cover(f) join {#[]f})]]
			 */
			LTLSofar f = (LTLSofar) formula;
			// So-far requires its subformula now and defers the same so-far formula with the weak
			// before-operator.
			cover.addAll(join(getCover(f.getSubFormula()), new LTLBefore(f)));
		} else if (formula instanceof LTLSince) {
			/*
			 * [[f1 s f2 -> (cover(f1) join {@(f1 s f2)}) U cover(f2)]]
			 */
			LTLSince f = (LTLSince) formula;
			// For since, either f2 holds now, or f1 holds now and the since formula is owed at the
			// previous step.
			cover
					.addAll(join(getCover(f.getLeftSubFormula()),
							new LTLPrevious(f)));
			cover.addAll(getCover(f.getRightSubFormula()));
		} else if (formula instanceof LTLBackto) {
			/*
			 * [[f1 b f2 -> (cover(f1) join {#(f1 b f2)}) U cover(f2)]]
			 */
			LTLBackto f = (LTLBackto) formula;
			cover.addAll(join(getCover(f.getLeftSubFormula()), new LTLBefore(f)));
			cover.addAll(getCover(f.getRightSubFormula()));
		} else if (formula instanceof LTLTrigger) {
			/*
			 * [[f1 t f2 -> (cover(f1) join cover(f2)) U (cover(f2)
			 * join {#(f1 t f2)})]]
			 */
			LTLTrigger f = (LTLTrigger) formula;
			// For trigger, either both sides hold now, or f2 holds now and the trigger formula is
			// owed under the before-operator.
			cover.addAll(join(getCover(f.getLeftSubFormula()),
					getCover(f.getRightSubFormula())));
			cover.addAll(join(getCover(f.getRightSubFormula()), new LTLBefore(
					f)));
		}

		// Any formula kind not matched above falls through with an empty cover, like false.
		return cover;
	}
}
