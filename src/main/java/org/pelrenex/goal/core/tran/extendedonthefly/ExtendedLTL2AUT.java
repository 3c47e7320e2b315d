/*
 * Supplies the LTL2AUT rules for the extended on-the-fly cover construction. Instead of membership
 * tests, the contradiction and redundancy checks query syntactic implication from the union of
 * toCover and current, and the satisfaction checks query it from the given set. Nothing is marked
 * for storing and check accepts every formula. getCover hands the set to a Cover over this object,
 * which calls these rules back.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.util.HashSet;

public class ExtendedLTL2AUT extends ExtendedOnTheFlyAdapter {

	public ExtendedLTL2AUT(){}
	public ExtendedLTL2AUT(LTL f){
		super(f);
	}

	@Override
	public String getName(){
		return "Extended LTL2AUT (DGV)";
	}
	
	@Override
	public void check(LTL f){

	}

	@Override
	public boolean hasToBeStored(LTL mu){
		return false;
	}

	@Override
	public boolean isContradiction(LTL mu, Set<LTL> toCover, Set<LTL> current, Set<LTL> covered){
		// The union is built before the FALSE shortcut, so it is computed even when mu is FALSE.
		Set<LTL> s = new HashSet<LTL>();
		s.addAll(toCover);
		s.addAll(current);
		
		if(mu.equals(LTL.FALSE)) return true;
		
		// mu clashes when the pending and held formulas together pass SI.syntacticallyImply for
		// the negation normal form of ¬mu.
		return SI.syntacticallyImply(s, (new LTLNegation(mu).getNegationNormalForm()));
	}
	
	@Override
	public boolean isRedundant(LTL mu, Set<LTL> toCover, Set<LTL> current, Set<LTL> covered){

		boolean ret = false;
		Set<LTL> s = new HashSet<LTL>();
		s.addAll(toCover);
		s.addAll(current);
		
		if (SI.syntacticallyImply(s, mu)) {
			// An implied Until or Sometime is skipped only if its right operand (or single
			// operand) is implied as well. Any other implied formula is skipped outright.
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

	@Override
	public boolean isSatisfy(Set<LTL> s, LTL mu){

		// Both overloads pass straight to SI.syntacticallyImply instead of testing membership.
		return SI.syntacticallyImply(s, mu);
	}
	@Override
	public boolean isSatisfy(Set<LTL> s, Set<LTL> mu){
		
		return SI.syntacticallyImply(s, mu);
		
	}
	

	@Override
	public Set<Set<LTL>> getCover(Set<LTL> A){
		Cover c = new Cover(this);
		return c.getCover(A);
	}
}
