/*
 * Computes successor sets symbolically. Every formula is unfolded one step into a BDD over
 * literals, next, previous and before formulae, and accepting-flag variables. The conjunction is
 * reduced to a minimal sum of prime implicants, and each implicant becomes one LTLSet. Variables
 * marked by isAcc are gathered as pending promises rather than set members, and are added back
 * only when keep_unfulfilled is on and the set does not syntactically imply them.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import java.util.Set;
import java.util.logging.Logger;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLBDD;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSet;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLTrigger;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.util.HashSet;

public class CoverWithPrimeImplicant {
	private Logger log = Logger.getLogger(this.getClass().toString());
	
	private boolean keep_unfulfilled = false;
	
	public void setKeepUnfulfilled(boolean b) {
		keep_unfulfilled = b; 
	}
	
	public Set<LTLSet> getCover(Set<LTL> formulae) {
		Set<LTLSet> succs = new HashSet<LTLSet>();
		
		log.fine("Compute the cover of: " + formulae);
		
		LTLBDD bdd = new LTLBDD(LTLBDD.getBDDSize(formulae));
		int succs_bdd = getCover(bdd, formulae);
		log.fine("Successors BDD: " + bdd.toSetString(succs_bdd));
		
		// A constant-true BDD means no constraint at all, so the answer is a single empty set.
		if (succs_bdd == bdd.getOne()) {
			succs.add(new LTLSet());
			return succs;
		}
		
		for (int pi : bdd.getMinimalSum(succs_bdd)) {
			log.fine("Prime Implicant: " + bdd.toSetString(pi));
			LTLSet succ = new LTLSet();
			LTLSet nacc = new LTLSet();
			
			// In the assignment, -1 marks a variable the implicant leaves free and is skipped, 1
			// keeps the formula as is, and any other value adds its negation; accepting-flag
			// variables go to nacc whatever their value.
			int[] as = bdd.oneSat(pi, null);
			for (int v = 0; v < as.length; v++) {
				if (as[v] == -1) {
					continue;
				}
				LTL f = bdd.getFormula(v);
				if (bdd.isAcc(v)) {
					nacc.add(f);
				}
				else {
					f = (as[v] == 1 ? f : new LTLNegation(f));
					succ.add(f);
				}
			}
			log.fine("Initial Minimal Sum: " + succ);
			
			// Example: F p unfolds to p ∨ (acc ∧ X F p), giving the implicants {p} and {acc, X F
			// p}; for the second, the acc variable's formula lands in nacc and is added to the set
			// as well if the rest does not syntactically imply it.
			if (keep_unfulfilled) {
				for (LTL f : nacc) {
					if (!LTLBDD.syntacticallyImplies(succ, f)) {
						log.fine("  Add not fulfilled promising formula: " + f);
						succ.add(f);
					}
				}
			}
			
			log.fine("Final Minimal Sum: " + succ);
			succs.add(succ);
		}
		
		return succs;
	}
	
	private int getCover(LTLBDD bdd, Set<LTL> formulae) {
		// Starting from the constant one, an empty formula set yields one, which getCover turns
		// into a single empty successor.
		int res = bdd.getOne();
		for (LTL f : formulae) {
			res = bdd.and(res, getCover(bdd, f));
		}
		return res;
	}
	
	private int getCover(LTLBDD bdd, LTL formula) {
		int res;
		if (formula.equals(LTL.FALSE)) {
			res = bdd.getZero();
		}
		else if (formula.equals(LTL.TRUE)) {
			res = bdd.getOne();
		}
		else if (formula.isLiteral()) {
			if (formula instanceof LTLNegation) {
				LTLNegation neg = (LTLNegation) formula;
				// A negated literal uses the negation of its subformula's variable, so p and its
				// negation share one variable.
				res = bdd.not(bdd.getVar(neg.getSubFormula()));
			}
			else {
				res = bdd.getVar(formula);
			}
		}
		else if (formula instanceof LTLOr) {
			LTLOr or = (LTLOr)formula;
			int l = getCover(bdd, or.getLeftSubFormula());
			int r = getCover(bdd, or.getRightSubFormula());
			res = bdd.or(l, r);
		}
		else if (formula instanceof LTLAnd) {
			LTLAnd and = (LTLAnd)formula;
			int l = getCover(bdd, and.getLeftSubFormula());
			int r = getCover(bdd, and.getRightSubFormula());
			res = bdd.and(l, r);
		}
		else if (formula instanceof LTLNext) {
			res = bdd.getVar(formula);
		}
		else if (formula instanceof LTLSometime) {
			LTLSometime sometime = (LTLSometime)formula;
			int f = getCover(bdd, sometime.getSubFormula());
			int af = bdd.getAccVar(formula);
			int xf = bdd.getVar(new LTLNext(formula));
			// F f holds now through f, or is postponed, which needs both its accepting variable
			// and X F f.
			res = bdd.or(f, bdd.and(af, xf));
		}
		else if (formula instanceof LTLAlways) {
			LTLAlways always = (LTLAlways)formula;
			LTL sub = always.getSubFormula();
			int f, xgf, agff;
			// For G F g the accepting variable is keyed on the inner F g, and X G F g is required
			// on both branches: g holds now or the promise is postponed.
			if (sub instanceof LTLSometime) {
				LTLSometime sometime = (LTLSometime)sub;
				sub = sometime.getSubFormula();
				f = getCover(bdd, sub);
				xgf = bdd.getVar(new LTLNext(formula));
				agff = bdd.getAccVar(((LTLAlways)formula).getSubFormula());
				res = bdd.or(bdd.and(f, xgf), bdd.and(agff, xgf));
			}
			else {
				f = getCover(bdd, sub);
				xgf = bdd.getVar(new LTLNext(formula));
				res = bdd.and(f, xgf);
			}
		}
		else if (formula instanceof LTLUntil) {
			LTLUntil until = (LTLUntil)formula;
			int l = getCover(bdd, until.getLeftSubFormula());
			int r = getCover(bdd, until.getRightSubFormula());
			
			int af = bdd.getAccVar(formula);
			int xf = bdd.getVar(new LTLNext(formula));
			// Until is postponed like F: r now, or l together with its accepting variable and X of
			// the whole formula.
			res = bdd.or(r, bdd.ands(l, af, xf));
		}
		else if (formula instanceof LTLRelease) {
			LTLRelease release = (LTLRelease)formula;
			int l = getCover(bdd, release.getLeftSubFormula());
			int r = getCover(bdd, release.getRightSubFormula());
			int xf = bdd.getVar(new LTLNext(formula));
			// Release and unless create no accepting variable; release needs r on both branches,
			// while unless may continue with l and X of itself.
			res = bdd.or(bdd.and(l, r), bdd.and(r, xf)); 
		}
		else if (formula instanceof LTLUnless) {
			LTLUnless unless = (LTLUnless)formula;
			int l = getCover(bdd, unless.getLeftSubFormula());
			int r = getCover(bdd, unless.getRightSubFormula());
			int xf = bdd.getVar(new LTLNext(formula));
			res = bdd.or(r, bdd.and(l, xf));
		}
		else if (formula instanceof LTLPrevious) {
			res = bdd.getVar(formula);
		}
		else if (formula instanceof LTLBefore) {
			res = bdd.getVar(formula);
		}
		else if (formula instanceof LTLOnce) {
			LTLOnce once = (LTLOnce)formula;
			int f = getCover(bdd, once.getSubFormula());
			// The past operators mirror the future ones, using LTLPrevious for once and since and
			// LTLBefore for sofar, trigger and back-to, and none of them creates an accepting
			// variable.
			int pf = bdd.getVar(new LTLPrevious(formula));
			res = bdd.or(f, pf);
		}
		else if (formula instanceof LTLSofar) {
			LTLSofar sofar = (LTLSofar)formula;
			int f = getCover(bdd, sofar.getSubFormula());
			int pf = bdd.getVar(new LTLBefore(formula));
			res = bdd.and(f, pf);
		}
		else if (formula instanceof LTLSince) {
			LTLSince since = (LTLSince)formula;
			int l = getCover(bdd, since.getLeftSubFormula());
			int r = getCover(bdd, since.getRightSubFormula());
			
			int pf = bdd.getVar(new LTLPrevious(formula));
			res = bdd.or(r, bdd.ands(l, pf));
		}
		else if (formula instanceof LTLTrigger) {
			LTLTrigger trigger = (LTLTrigger)formula;
			int l = getCover(bdd, trigger.getLeftSubFormula());
			int r = getCover(bdd, trigger.getRightSubFormula());
			int pf = bdd.getVar(new LTLBefore(formula));
			res = bdd.or(bdd.and(l, r), bdd.and(r, pf));
		}
		else if (formula instanceof LTLBackto) {
			LTLBackto backto = (LTLBackto)formula;
			int l = getCover(bdd, backto.getLeftSubFormula());
			int r = getCover(bdd, backto.getRightSubFormula());
			
			int pf = bdd.getVar(new LTLBefore(formula));
			res = bdd.or(r, bdd.and(l, pf));
		}
		else {
			// Every other formula type ends here, so inputs have to be built from the operators
			// handled above.
			throw new IllegalArgumentException("Unsupported formula: " + formula);
		}
		return res;
	}
}
