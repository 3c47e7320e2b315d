/*
 * Supplies the GPVW rules for the extended on-the-fly cover construction. hasToBeStored says yes
 * to every formula, and a formula clashes only when it is FALSE or its one-step negation is
 * already in current. isRedundant always answers false, and satisfaction is plain set membership.
 * getCover hands the set to a new Cover built over this object, which calls these rules back.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;

public class ExtendedGPVW extends ExtendedOnTheFlyAdapter {

	public ExtendedGPVW(){}
	public ExtendedGPVW(LTL f){
		super(f);
	}

	@Override
	public String getName(){
		return "Extended On-The-Fly (GPVW)";
	}

	@Override
	public void check(LTL f){}

	@Override
	public boolean hasToBeStored(LTL mu){
		return true;
	}

	@Override
	public boolean isContradiction(LTL mu, Set<LTL> toCover, Set<LTL> current, Set<LTL> covered){
		if(mu.equals(LTL.FALSE)) return true;
		// The negation is matched purely by form in both directions: for ¬p the bare p is looked
		// up, and for p a freshly wrapped ¬p is looked up.
		if(mu instanceof LTLNegation){
			return current.contains((((LTLNegation) mu).getSubFormula()));
		} else {
			return current.contains(new LTLNegation(mu));
		}
	}

	@Override
	public boolean isRedundant(LTL mu, Set<LTL> toCover, Set<LTL> current, Set<LTL> covered){

		return false;
	}

	@Override
	public boolean isSatisfy(Set<LTL> s, LTL mu){
		return s.contains(mu);
	}
	
	@Override
	public boolean isSatisfy(Set<LTL> s, Set<LTL> mu){

		return s.containsAll(mu);
	}
	@Override
	public Set<Set<LTL>> getCover(Set<LTL> A){
		Cover c = new Cover(this);
		return c.getCover(A);
	}

}
