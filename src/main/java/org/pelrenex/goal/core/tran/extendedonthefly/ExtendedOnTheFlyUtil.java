/*
 * Static helpers for an on-the-fly LTL tableau. They decide which formulas are elementary and
 * rewrite equivalences and implications into conjunction, disjunction and negation. They also give
 * the two alternative expansions of a temporal or implication formula, collect non-elementary
 * subformulas with their negated normal forms, and filter formula sets by next, previous and
 * before. The only field is a logger, so the methods share no state; SI combines isElementary,
 * alphaOne and alphaTwo.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import java.util.Set;
import java.util.logging.Logger;

import org.pelrenex.goal.core.logic.ltl.LTL;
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
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLTrigger;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.util.HashSet;

public class ExtendedOnTheFlyUtil {
	
	private static final Logger log = 
		Logger.getLogger(ExtendedOnTheFlyUtil.class.toString());

	/**
	 * Elementary means atoms, negated atoms and formulas headed by next, previous or before; a
	 * negation over a compound formula such as ¬(p ∧ q) returns false.
	 */
	public static boolean isElementary(LTL formula) {
		if (formula instanceof LTLAtomic){
			return true;
		}
		if (formula instanceof LTLNegation && ((LTLUnary) formula).getSubFormula() instanceof LTLAtomic){
			return true;
		}
		if (formula instanceof LTLNext){
			return true;
		}
		if (formula instanceof LTLPrevious){
			return true;
		}
		if (formula instanceof LTLBefore){
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds the formula bottom-up without equivalences or implications, recreating other
	 * operators around processed operands via newInstance. For example p ↔ q becomes (a ∨ q) ∧ (b
	 * ∨ p), with a and b the processed negation normal forms of ¬p and ¬q. A formula neither
	 * atomic, unary nor binary is logged and yields null.
	 */
	public static LTL preprocessFormula(LTL formula) {
		// rewrite equivalences and implications in terms of conjunction,
		// disjunction and negation
		if (formula instanceof LTLAtomic){
			return formula;
		}else if (formula instanceof LTLUnary){
			LTL q = preprocessFormula(((LTLUnary) formula).getSubFormula());
			formula = ((LTLUnary) formula).newInstance(q);
		}
		else if (formula instanceof LTLBinary){
			
			if (formula instanceof LTLEquivalence) {
				LTL p = ((LTLEquivalence) formula).getLeftSubFormula();
				LTL q = ((LTLEquivalence) formula).getRightSubFormula();
				// Both directions go back through the implication branch below, so each becomes a
				// disjunction.
				LTL l = preprocessFormula(new LTLImplication(p, q));
				LTL r = preprocessFormula(new LTLImplication(q, p));
				formula = new LTLAnd(l, r);
			}
			else if (formula instanceof LTLImplication){
				// The antecedent is negated and normalised before recursion, turning p → q into
				// (nnf ¬p) ∨ q.
				LTL l = preprocessFormula((new LTLNegation(((LTLImplication) formula).getLeftSubFormula())).getNegationNormalForm());
				LTL r = preprocessFormula(((LTLImplication) formula).getRightSubFormula());
				formula = new LTLOr(l, r);
			}
			else {
				LTL l = preprocessFormula(((LTLBinary) formula).getLeftSubFormula());
				LTL r = preprocessFormula(((LTLBinary) formula).getRightSubFormula());
				formula = ((LTLBinary) formula).newInstance(l, r);
			}
		}else{
			log.fine("Something wrong in preprocessing Formula!");
			return null;
		}
			
	return formula;
	
	}

	/**
	 * The expansion that settles mu now: until and unless give {right}, release {left, right},
	 * sometime {operand}, implication {nnf of the negated antecedent}; since, once, backto and
	 * trigger mirror these. Always, so-far, and, or and other kinds throw, so callers must handle
	 * them first, as SI does.
	 */
	public static Set<LTL> alphaOne(LTL mu) 
		throws UnsupportedOperationException {
		Set<LTL> result = new HashSet<LTL>();
		
		if (mu instanceof LTLUntil||
			mu instanceof LTLUnless){
			result.add(((LTLBinary) mu).getRightSubFormula());
		} else if (mu instanceof LTLRelease){
			result.add(((LTLRelease) mu).getLeftSubFormula());
			result.add(((LTLRelease) mu).getRightSubFormula());
		} else if (mu instanceof LTLSometime){
			result.add(((LTLSometime) mu).getSubFormula());
		} else if (mu instanceof LTLImplication){
			result.add(new LTLNegation(((LTLImplication) mu).getLeftSubFormula()).getNegationNormalForm());
		} else if (mu instanceof LTLSince){
			result.add(((LTLSince) mu).getRightSubFormula());
		} else if (mu instanceof LTLOnce){
			result.add(((LTLOnce) mu).getSubFormula());
		} else if (mu instanceof LTLBackto){
			result.add(((LTLBackto) mu).getRightSubFormula());
		} else if (mu instanceof LTLTrigger){
			LTLTrigger f = (LTLTrigger) mu;
			result.add(f.getLeftSubFormula());
			result.add(f.getRightSubFormula());
		} else {
			throw new UnsupportedOperationException();
		}
		
		return result;
	}

	/**
	 * The expansion that defers mu: until and unless give {left, X mu}, release {right, X mu},
	 * sometime {X mu}, implication {consequent}; past operators carry mu via previous or before.
	 * For p U q the two sets are {q} and {p, X(p U q)}.
	 */
	public static Set<LTL> alphaTwo(LTL mu) 
		throws UnsupportedOperationException {
		Set<LTL> result = new HashSet<LTL>();
		
		if (mu instanceof LTLUntil||
			mu instanceof LTLUnless){
			result.add(((LTLBinary) mu).getLeftSubFormula());
			result.add(new LTLNext(mu));
		} else if (mu instanceof LTLRelease){
			result.add(((LTLRelease) mu).getRightSubFormula());
			result.add(new LTLNext(mu));
		} else if (mu instanceof LTLSometime){
			result.add(new LTLNext(mu));
		} else if (mu instanceof LTLImplication){
			result.add(( (LTLImplication) mu).getRightSubFormula() );
		} else if (mu instanceof LTLSince){
			result.add(( (LTLSince) mu).getLeftSubFormula() );
			result.add(new LTLPrevious(mu));
		} else if (mu instanceof LTLOnce){
			result.add(new LTLPrevious(mu));
		} else if (mu instanceof LTLBackto){
			result.add(((LTLBackto) mu).getLeftSubFormula());
			result.add(new LTLBefore(mu));
		} else if (mu instanceof LTLTrigger){
			LTLTrigger f = (LTLTrigger) mu;
			result.add(f.getRightSubFormula());
			result.add(new LTLBefore(f));
		} else {
			throw new UnsupportedOperationException();
		}
		
		return result;
	}

	/**
	 * Recursively gathers each non-elementary subformula plus the normal form of its negation.
	 * Next, previous and before are not added but their operands are searched, so X(p U q) yields
	 * p U q and nnf ¬(p U q) plus what p and q add; atoms and negated atoms give nothing.
	 */
	public static Set<LTL> getNonElementaryLTL(LTL formula) {
		Set<LTL> result = new HashSet<LTL>();
		
		if (formula instanceof LTLAtomic){
			return result;
		}
		if (formula instanceof LTLNegation && ((LTLNegation) formula).getSubFormula() instanceof LTLAtomic) {
			return result;
		} else 	if (formula instanceof LTLUnary){
			if (formula instanceof LTLNext || formula instanceof LTLPrevious || formula instanceof LTLBefore){
				result.addAll(getNonElementaryLTL(((LTLUnary) formula).getSubFormula()));
			}else{
				result.add(formula);
				result.add((new LTLNegation(formula)).getNegationNormalForm());
				result.addAll(getNonElementaryLTL(((LTLUnary) formula).getSubFormula()));
			}
		} else if (formula instanceof LTLBinary){
			result.add(formula);
			result.add((new LTLNegation(formula)).getNegationNormalForm());
			result.addAll(getNonElementaryLTL(((LTLBinary) formula).getLeftSubFormula()));
			result.addAll(getNonElementaryLTL(((LTLBinary) formula).getRightSubFormula()));
		} else {
			log.fine("Unsupported Operator in OnTheFlyUtil.getNonElementaryLTL().");
		}
		
		return result;
	}

	/**
	 * Keeps next formulas whole, while the method below strips them, so {X p, q, X r} gives {X p,
	 * X r} here and {p, r} there; the previous and before pairs follow this pattern.
	 */
	public static Set<LTL> getNextLTL(Set<LTL> formulae) {
		Set<LTL> result = new HashSet<LTL>();
		for (LTL q : formulae){
			if (q instanceof LTLNext){
				result.add(q);
			}
		}
		return result;
	}

	public static Set<LTL> getNextLTLMinusNext(Set<LTL> formulae) {
		Set<LTL> result = new HashSet<LTL>();
		for (LTL q : formulae){
			if (q instanceof LTLNext){
				result.add(((LTLNext)q).getSubFormula());
			}
		}
		return result;
	}

	public static Set<LTL> getPreviousLTLMinusPrevious(Set<LTL> formulae) {
		Set<LTL> result = new HashSet<LTL>();
		for (LTL q : formulae){
			if (q instanceof LTLPrevious){
				result.add(((LTLPrevious)q).getSubFormula());
			}
		}
		return result;
	}

	public static Set<LTL> getPreviousLTL(Set<LTL> formulae) {
		Set<LTL> result = new HashSet<LTL>();
		for (LTL q : formulae){
			if (q instanceof LTLPrevious){
				result.add(q);
			}
		}
		return result;
	}

	public static Set<LTL> getBeforeLTL(Set<LTL> formulae) {
		Set<LTL> result = new HashSet<LTL>();
		for (LTL q : formulae){
			if (q instanceof LTLBefore){
				result.add(q);
			}
		}
		return result;
	}

	public static Set<LTL> getBeforeLTLMinusBefore(Set<LTL> formulae) {
		Set<LTL> result = new HashSet<LTL>();
		for (LTL q : formulae){
			if (q instanceof LTLBefore){
				result.add(((LTLBefore) q).getSubFormula());
			}
		}
		return result;	}

}
