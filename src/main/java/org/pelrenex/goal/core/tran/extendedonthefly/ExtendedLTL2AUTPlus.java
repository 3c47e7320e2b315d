/*
 * Computes covers for the LTL2AUT+ translation in one of two ways. By default it uses its own
 * recursive expansion. When prime implicants are switched on, it uses a CoverWithPrimeImplicant
 * set to keep unfulfilled formulas. The recursive path keeps pending formulas in a TreeSet ordered
 * by LTLComparator and takes the first one. It then drops the branch on a contradiction, skips the
 * formula when redundant, records it when elementary, rewrites it in place, or splits the state in
 * two. The same flag also picks LTLBDD or SI for satisfaction checks.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLBDD;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLSet;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.util.HashSet;

public class ExtendedLTL2AUTPlus extends ExtendedOnTheFlyAdapter {
	/**
	 * Puts And, Always, Sofar and basic formulas before all others, and longer formulas before
	 * shorter ones among the rest. toString order breaks every tie, so two formulas compare equal
	 * only when their strings match, and the TreeSet then keeps just one of them.
	 */
	private class LTLComparator implements Comparator<LTL> {
		public boolean high_priority(LTL f){
			return f instanceof LTLAnd
			    || f instanceof LTLAlways ||f instanceof LTLSofar
			    || f.isBasic();
		}
		@Override
		public int compare(LTL f, LTL g){
			int ret = 0;
			boolean prefer_f = high_priority(f), prefer_g = high_priority(g);
			if(prefer_f && prefer_g){
				ret = 0;
			} else if(prefer_f){
				ret = -1;
			} else if(prefer_g){
				ret = 1;
			} else if(f.getLength() > g.getLength()){
				ret = -1;
			} else if(f.getLength() < g.getLength()){
				ret = 1;
			} else {
				ret = 0;
			}
			if(ret == 0){
				ret = f.toString().compareTo(g.toString());
			}
			return ret;
		}
	}

	private Logger log = Logger.getLogger(this.getClass().toString());

	private LTLComparator comparator = new LTLComparator();
	
	/**
	 * Stays false until setPrimeImplicants is called. It selects both the cover method in getCover
	 * and the implication test in isSatisfy.
	 */
	private boolean prime_implicants = false;

	private CoverWithPrimeImplicant picover = new CoverWithPrimeImplicant();

	{
		// The instance initializer runs before either constructor body, so every instance's
		// picover keeps unfulfilled formulas.
		picover.setKeepUnfulfilled(true);
	}

	public ExtendedLTL2AUTPlus(){}
	public ExtendedLTL2AUTPlus(LTL f){
		super(f);
	}

	@Override
	public String getName(){
		return "Extended LTL2AUT+ (DGV)";
	}

	@Override
	public void check(LTL f){
	}
	
	public void setPrimeImplicants(boolean b){
		prime_implicants = b;
	}

	@Override
	public Set<? extends Set<LTL>> getCover(Set<LTL> A){
		if (prime_implicants) {
			return getCoverWithPrimeImplicants(A);
		} else {
			return getCoverNaive(A);
		}
	}

	private Set<Set<LTL>> getCoverNaive(Set<LTL> A) {
		Set<Set<LTL>> ret = null;
		// An empty input yields a cover with exactly one member, the empty set, rather than a
		// cover with no members.
		if (A.isEmpty()) {
			ret = new HashSet<Set<LTL>>();
			ret.add(new HashSet<LTL>());
		} else {
			// Copying into a comparator-ordered TreeSet fixes the expansion order and leaves the
			// caller's set A unchanged.
			TreeSet<LTL> toCover = new TreeSet<LTL>(comparator);
			toCover.addAll(A);
			ret = getCover(toCover, new HashSet<LTL>(), new HashSet<LTL>(),
					new HashSet<Set<LTL>>());
		}
		log.fine("Cover of " + A.toString() + ": ");
		log.fine("  " + ret.toString());

		return ret;
	}

	/**
	 * Steps with a single successor change toCover, current and covered in place. Disjunctions and
	 * other two-way splits work on copies so that the branches cannot see each other's changes.
	 */
	private Set<Set<LTL>> getCover(TreeSet<LTL> toCover, Set<LTL> current, Set<LTL> covered, Set<Set<LTL>> cover){



		if(toCover.isEmpty()){

			// current itself is stored rather than a copy. Every caller returns right after its
			// recursive call, so the set is not changed afterwards.
			cover.add(current);
			return cover;
		}

		LTL mu = toCover.first();
		toCover.remove(mu);
		covered.add(mu);

		if(hasToBeStored(mu)){
			current.add(mu);
		}

		// A contradiction drops the whole branch: cover is returned without adding current.
		if(isContradiction(mu, toCover, current, covered)) {
			return cover;
		}

		if(isRedundant(mu, toCover, current, covered)){
			return getCover(toCover, current, covered, cover);
		}

		// An elementary formula is recorded in current and needs no further expansion.
		if(ExtendedOnTheFlyUtil.isElementary(mu)){
			current.add(mu);
			return getCover(toCover, current, covered, cover);
		}
		else if(mu instanceof LTLOr){
			LTLOr or = (LTLOr) mu;

			// Each disjunct is explored on its own copies of current and covered with a fresh
			// result set, and both results are merged into cover. A disjunct already held in
			// current is not queued again.
			LTL[] subfs = new LTL[]{or.getLeftSubFormula(), or.getRightSubFormula()};
			for(LTL sub: subfs){
				HashSet<LTL> newCurrent = new HashSet<LTL>();
				HashSet<LTL> newCovered = new HashSet<LTL>();

				newCurrent.addAll(current);
				newCovered.addAll(covered);

				Set<LTL> t = new HashSet<LTL>();
				t.add(sub);
				t.removeAll(current);
				TreeSet<LTL> newToCover = new TreeSet<LTL>(comparator);
				newToCover.addAll(toCover);
				newToCover.addAll(t);

				cover.addAll(getCover(newToCover, newCurrent, newCovered, new HashSet<Set<LTL>>()));

				t.clear();
			}
			return cover;
		}
		else if(mu instanceof LTLAnd){
			// A conjunction queues both operands on the same branch, leaving out any that current
			// already holds.
			LTLAnd and = (LTLAnd) mu;
			Set<LTL> t = new HashSet<LTL>();
			t.add(and.getLeftSubFormula());
			t.add(and.getRightSubFormula());
			t.removeAll(current);
			toCover.addAll(t);

			return getCover(toCover, current, covered, cover);
		}
		else if(mu instanceof LTLEquivalence){
			// An equivalence becomes two implications, and both are expanded later on the same
			// branch.
			toCover.add(new LTLImplication(((LTLEquivalence) mu).getLeftSubFormula(), ((LTLEquivalence) mu).getRightSubFormula()));
			toCover.add(new LTLImplication(((LTLEquivalence) mu).getRightSubFormula(), ((LTLEquivalence) mu).getLeftSubFormula()));
			return getCover(toCover, current, covered, cover);
		}
		else if(mu instanceof LTLAlways){
			// Always expands to its operand now plus a Next of the whole formula. Sofar below does
			// the same with a Before.
			toCover.add(((LTLAlways) mu).getSubFormula());
			toCover.add(new LTLNext(mu));
			return getCover(toCover, current, covered, cover);
		}
		else if(mu instanceof LTLSofar){
			toCover.add(((LTLSofar) mu).getSubFormula());
			toCover.add(new LTLBefore(mu));
			return getCover(toCover, current, covered, cover);
		}
		else {
			// Every other formula splits into two branches fed by alphaOne and alphaTwo, each
			// working on its own copies of the three sets.
			TreeSet<LTL> toCover1 = new TreeSet<LTL>(comparator);
			toCover1.addAll(toCover);
			HashSet<LTL> current1 = new HashSet<LTL>();
			current1.addAll(current);
			HashSet<LTL> covered1 = new HashSet<LTL>();
			covered1.addAll(covered);

			TreeSet<LTL> toCover2 = new TreeSet<LTL>(comparator);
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



			// The alphaTwo branch runs first. The alphaOne branch then adds its results to the
			// same cover, which is what this call returns.
			cover = getCover(toCover2, current2, covered2, cover);
			return getCover(toCover1, current1, covered1, cover);
		}
	}
	
	
	
	private Set<LTLSet> getCoverWithPrimeImplicants(Set<LTL> formulae) {
		return picover.getCover(formulae);
	}

	@Override
	public boolean hasToBeStored(LTL mu){
		return false;
	}

	@Override
	public boolean isContradiction(LTL mu, Set<LTL> toCover, Set<LTL> current, Set<LTL> covered){
		Set<LTL> s = new HashSet<LTL>();
		s.addAll(toCover);
		s.addAll(current);

		if(mu.equals(LTL.FALSE)) return true;


		return SI.syntacticallyImply(s, (new LTLNegation(mu).getNegationNormalForm()));
	}
	@Override
	public boolean isRedundant(LTL mu, Set<LTL> toCover, Set<LTL> current, Set<LTL> covered){

		boolean ret = false;
		Set<LTL> s = new HashSet<LTL>();
		s.addAll(toCover);
		s.addAll(current);


		if (SI.syntacticallyImply(s, mu)) {
			if (mu instanceof LTLUntil) {
				ret = SI.syntacticallyImply(s, ((LTLUntil) mu).getRightSubFormula());
			} else if (mu instanceof LTLSometime) {
				ret = SI.syntacticallyImply(s, ((LTLSometime) mu).getSubFormula());
			} else {
				ret = true;
			}
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * A single formula is wrapped in an LTLSet so that both overloads share one implication test.
	 */
	@Override
	public boolean isSatisfy(Set<LTL> s, LTL mu) {
		return isSatisfy(s, new LTLSet(mu));
	}

	@Override
	public boolean isSatisfy(Set<LTL> s, Set<LTL> mu) {
		// The prime-implicant mode answers with LTLBDD.syntacticallyImplies, and the default mode
		// with SI.syntacticallyImply.
		if (prime_implicants) {
			return LTLBDD.syntacticallyImplies(s, mu);			
		} else {
			return SI.syntacticallyImply(s, mu);
		}
	}
}
