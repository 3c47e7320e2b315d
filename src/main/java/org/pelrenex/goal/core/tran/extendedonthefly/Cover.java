/*
 * Expands a set of formulae into its cover, a set of formula sets, by a recursive tableau. Each
 * step takes one pending formula, applies the storage, contradiction and redundancy tests of the
 * ExtendedOnTheFly instance, then keeps it, rewrites it into more pending formulae, or splits the
 * search into two branches. Branch results are collected into one accumulator that each call
 * returns. The three working sets are mutated in place along a single branch and copied only where
 * the search splits.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.util.HashSet;

public class Cover {
	
	private Logger log = Logger.getLogger(getClass().toString());
	private ExtendedOnTheFly instance = null;
	
	public Cover(ExtendedOnTheFly instance) {
		this.instance = instance;
	}
	
	public Set<Set<LTL>> getCover(Set<LTL> A) {
		Set<Set<LTL>> ret = null;
		if (A.isEmpty()) {
			ret = new HashSet<Set<LTL>>();
			ret.add(new HashSet<LTL>());
		}
		else {
			// A copy is expanded because the recursion removes formulae from the set it is given,
			// which would otherwise empty the caller's A.
			Set<LTL> toCover = new HashSet<LTL>();
			toCover.addAll(A);
			ret = getCover(toCover, new HashSet<LTL>(), new HashSet<LTL>(), new HashSet<Set<LTL>>());
		}
		log.fine("Cover of " + A.toString() + ": ");
		log.fine("  " + ret.toString());
		return ret;
	}
	
	private Set<Set<LTL>> getCover(Set<LTL> toCover, Set<LTL> current, Set<LTL> covered, Set<Set<LTL>> cover) {
		//Print some information
		log.fine("Computing cover");
		log.fine("  ToCover: " + toCover.toString());
		log.fine("  Current: " + current.toString());
		log.fine("  Covered: " + covered.toString());
		log.fine("  Cover: " + cover.toString());

		//Stop when ToCover is empty
		if (toCover.isEmpty()) {
			cover.add(current);
			log.fine("  Get cover: " + cover.toString());
			return cover;
		}
		
		Iterator<LTL> itr = toCover.iterator();
		// Whichever formula the iterator yields first is taken; it is marked covered before the
		// tests run, so they receive it inside covered and outside toCover.
		LTL mu = itr.next();
		log.fine("  Processing formula: " + mu.toString());
		itr.remove();
		covered.add(mu);
		//Add mu to current if it has to be stored
		if (instance.hasToBeStored(mu)) {
			current.add(mu);
		}
		
		//If there exists contradiction, then stop
		if (instance.isContradiction(mu, toCover, current, covered)) {
			log.fine("  Contradiction found.");
			// A contradictory branch adds nothing: its current set is never put into cover.
			return cover;
		}
		//If mu is redundant, continue with the remaining formulae
		if (instance.isRedundant(mu, toCover, current, covered)) {
			log.fine("  Redundant found.");
			return getCover(toCover, current, covered, cover);
		}
		
		//If mu is elementary, keep it and continue with the remaining formulae
		if (ExtendedOnTheFlyUtil.isElementary(mu)) {
			current.add(mu);
			return getCover(toCover, current, covered, cover);
		}
		
		//Processing disjunction
		if (mu instanceof LTLOr) {
			LTLOr or = (LTLOr)mu;
			LTL[] subfs = new LTL[] {or.getLeftSubFormula(), or.getRightSubFormula()};
			for (LTL sub : subfs) {
				// Each disjunct gets its own copies of current and covered so the two branches do
				// not see each other's choices; a disjunct already in current is not queued again.
				HashSet<LTL> newCurrent = new HashSet<LTL>();
				HashSet<LTL> newCovered = new HashSet<LTL>();
				newCurrent.addAll(current);
				newCovered.addAll(covered);
				Set<LTL> t = new HashSet<LTL>();
				t.add(sub);
				t.removeAll(current);
				Set<LTL> newToCover = new HashSet<LTL>();
				newToCover.addAll(toCover);
				newToCover.addAll(t);
				cover.addAll(getCover(newToCover, newCurrent, newCovered, new HashSet<Set<LTL>>()));
				t.clear();
			}
			return cover;
		}

		//Processing conjunction
		if (mu instanceof LTLAnd) {
			LTLAnd and = (LTLAnd)mu;
			Set<LTL> t = new HashSet<LTL>();
			t.add(and.getLeftSubFormula());
			t.add(and.getRightSubFormula());
			t.removeAll(current);
			toCover.addAll(t);
			return getCover(toCover, current, covered, cover);
		}

		//Processing equivalence
		if (mu instanceof LTLEquivalence) {
			toCover.add(
					new LTLImplication(
							((LTLEquivalence)mu).getLeftSubFormula(), 
							((LTLEquivalence)mu).getRightSubFormula()
					)
			);
			toCover.add(
					new LTLImplication(
							((LTLEquivalence)mu).getRightSubFormula(), 
							((LTLEquivalence)mu).getLeftSubFormula()
					)
			);
			return getCover(toCover, current, covered, cover);
		}
		
		//Processing always
		if (mu instanceof LTLAlways) {
			toCover.add(((LTLAlways)mu).getSubFormula());
			// G f is queued as f together with X G f, so the obligation is carried into the next
			// state.
			toCover.add(new LTLNext(mu));
			return getCover(toCover, current, covered, cover);
		}
		
		//Processing sofar
		if (mu instanceof LTLSofar) {
			toCover.add(((LTLSofar)mu).getSubFormula());
			// Sofar mirrors always in the past direction, queuing the subformula and a Before of
			// the whole formula.
			toCover.add(new LTLBefore(mu));
			return getCover(toCover, current, covered, cover);
		}

		//Processing Alpha formulae
		HashSet<LTL> toCover1 = new HashSet<LTL>();
		toCover1.addAll(toCover);
		HashSet<LTL> current1 = new HashSet<LTL>();
		current1.addAll(current);
		HashSet<LTL> covered1 = new HashSet<LTL>();
		covered1.addAll(covered);
		HashSet<LTL> toCover2 = new HashSet<LTL>();
		toCover2.addAll(toCover);
		HashSet<LTL> current2 = new HashSet<LTL>();
		current2.addAll(current);
		HashSet<LTL> covered2 = new HashSet<LTL>();
		covered2.addAll(covered);

		Set<LTL> t1 = ExtendedOnTheFlyUtil.alphaOne(mu);
		t1.removeAll(current);
		toCover1.addAll(t1);
		Set<LTL> t2 = ExtendedOnTheFlyUtil.alphaTwo(mu);
		t2.removeAll(current);
		toCover2.addAll(t2);
		log.fine("  alpha1: " + t1.toString());
		log.fine("  alpha2: " + t2.toString());	
		// Any other formula splits into its alpha-one and alpha-two expansions; the second branch
		// runs first on the accumulator and the first branch then adds to what it returns, so both
		// branches end up in one cover.
		return getCover(toCover1, current1, covered1, getCover(toCover2, current2, covered2, cover));
	}
}
