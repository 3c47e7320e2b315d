/*
 * Set of LTL formulas with helpers for working on such sets: a consistency check, filtered views
 * built through Filter and LTLFilterRules, extraction of the operands of next and past operators,
 * a propositional label, and an ordering by string form. Each filtered getter fills a fresh LTLSet
 * and leaves this set unchanged.
 */
package org.pelrenex.goal.core.logic.ltl;

import java.util.Arrays;
import java.util.Collection;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.util.Filter;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.LTLFilterRules;

/**
 * Specialized LTL Set class provides some helper functions for LTL. 
 */
public class LTLSet extends HashSet<LTL> implements Comparable<LTLSet>{
	
	private static final long serialVersionUID = 1335754709695821515L;

	public LTLSet() {
		super();
	}
	
	public LTLSet(LTL... formulae) {
		super(Arrays.asList(formulae));
	}
	
	public LTLSet(Collection<? extends LTL> c) {
		super(c);
	}
	
	/**
	 * Test whether this set contains an LTL formula with its negation, 
	 * or it contains "false".
	 */
	public boolean isInconsistent() {
		if (this.contains(LTL.FALSE)) {
			return true;
		}
		
		// Holds the formulas seen so far. One pass is enough because whichever member of a pair f,
		// ¬f comes second is caught. For {p, ¬p}: if p comes first, ¬p's subformula p is found; if
		// ¬p comes first, new LTLNegation(p) is found when p arrives. An empty set returns false.
		LTLSet set = new LTLSet();
		for (LTL f : this) {
			if (f instanceof LTLNegation && set.contains(((LTLNegation)f).getSubFormula())) {
				return true;
			}
			
			// This test depends on a freshly built LTLNegation being equal to the stored one.
			if (set.contains(new LTLNegation(f))) {
				return true;
			}
			
			set.add(f);
		}
		
		return false;
	}
	
	public LTLSet getPropositions() {
		return Filter.filter(LTLFilterRules.LTL_ATOMIC, this, new LTLSet());
	}
	
	public LTLSet getLiterals() {
		return Filter.filter(LTLFilterRules.LTL_LITERAL, this, new LTLSet());
	}
	
	public LTLSet getBasicFormulae() {
		return Filter.filter(LTLFilterRules.LTL_BASIC, this, new LTLSet());
	}
	
	public LTLSet getNonBasicFormulae() {
		return Filter.filter(LTLFilterRules.LTL_NONBASIC, this, new LTLSet());
	}
	
	public LTLSet getPositiveFormulae() {
		return Filter.filter(LTLFilterRules.LTL_POSITIVE, this, new LTLSet());
	}
	
	public LTLSet getNegativeFormulae() {
		return Filter.filter(LTLFilterRules.LTL_NEGATIVE, this, new LTLSet());
	}
	
	public LTLSet getNextLiterals() {
		return Filter.filter(LTLFilterRules.LTL_NEXT_LITERAL, this, new LTLSet());
	}
	
	public LTLSet getNextFormulae() {
		return Filter.filter(LTLFilterRules.LTL_NEXT, this, new LTLSet());
	}
	
	public LTLSet getNextSubFormulae() {
		LTLSet res = new LTLSet();
		for (LTL f: getNextFormulae()) {
			// The cast assumes the LTL_NEXT rule yields only LTLNext instances; any other element
			// would throw ClassCastException.
			LTLNext g = (LTLNext)f;
			res.add(g.getSubFormula());
		}
		return res;
	}
	
	public LTLSet getPreviousLiterals() {
		return Filter.filter(LTLFilterRules.LTL_PREV_LITERAL, this, new LTLSet());
	}
	
	public LTLSet getPreviousFormulae() {
		return Filter.filter(LTLFilterRules.LTL_PREVIOUS, this, new LTLSet());
	}
	
	public LTLSet getBeforeFormulae() {
		return Filter.filter(LTLFilterRules.LTL_BEFORE, this, new LTLSet());
	}
	
	public LTLSet getPreviousBeforeFormulae() {
		LTLSet set = new LTLSet();
		// Union of the two filters, so a formula matched by both appears once.
		set.addAll(Filter.filter(LTLFilterRules.LTL_PREVIOUS, this, new LTLSet()));
		set.addAll(Filter.filter(LTLFilterRules.LTL_BEFORE, this, new LTLSet()));
		return set;
	}
	
	public LTLSet getPreviousBeforeSubFormulae() {
		LTLSet res = new LTLSet();
		for (LTL f: getPreviousBeforeFormulae()) {
			// Results of both filters are cast to LTLUnary to take their single operand.
			LTLUnary g = (LTLUnary)f;
			res.add(g.getSubFormula());
		}
		return res;
	}
	
	public LTLSet getPromisingFormulae(){
		return Filter.filter(LTLFilterRules.LTL_PROMISING, this, new LTLSet());
	}
	
	public String getLabel(){
		// Only the literals go into the label; other formulas in the set are ignored.
		return AlphabetType.PROPOSITIONAL.formatLabel(this.getLiterals().toArray(new LTL[0]));
	}
	
	@Override
	public LTLSet clone() {
		return new LTLSet(this);
	}

	@Override
	public int compareTo(LTLSet set){
		// Orders sets lexicographically by their string forms, so the result is 0 only when the
		// two strings match.
		return this.toString().compareTo(set.toString());
	}

}
