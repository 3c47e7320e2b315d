package org.pelrenex.goal.core.tran.extendedonthefly;

import java.util.Set;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.ltl.LTL;

/*
 * Common interface of the extended on-the-fly builders.
 * 
 */

public interface ExtendedOnTheFly {
	
	public String getName();
	/**
	 * Called on the negation normal form before any cover is computed; an unsupported formula
	 * stops the translation.
	 */
	public void check(LTL formula) throws UnsupportedException;
	public boolean hasToBeStored(LTL formula);
	
	/**
	 * Both checks receive the formulae still to cover, those kept for the state so far, and those
	 * already processed.
	 */
	public boolean isContradiction(LTL formula, 
			Set<LTL> toCover, Set<LTL> current, Set<LTL> covered);
	public boolean isRedundant(LTL formula, 
			Set<LTL> toCover, Set<LTL> current, Set<LTL> covered);
	
	public boolean isSatisfy(Set<LTL> formulas, LTL query);
	public boolean isSatisfy(Set<LTL> formulas, Set<LTL> querySet);
	
	/**
	 * Each set in the result becomes one automaton state; an empty inner set is shown as {True}.
	 */
	public Set<? extends Set<LTL>> getCover(Set<LTL> formulas);
	
	public LTL getFormula();
	public void setFormula(LTL formula);

}
