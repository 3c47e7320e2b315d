/*
 * Decides whether a set of formulas syntactically implies a formula. Always, and, or, equivalence
 * and so-far are checked by their own rules, and other non-elementary formulas are checked through
 * ExtendedOnTheFlyUtil's two expansions. The set overload requires each member to be implied.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;

public class SI {

	// syntactical implications given elementary formulas.
	public static boolean syntacticallyImply(Set<LTL> s, LTL q){
		// TRUE and members of s are implied outright; any other elementary formula is not. Always
		// p needs p and X(always p), and recursion ends because the next formula is elementary and
		// only checked for membership.
		if (q.equals(LTL.TRUE)){
			return true;
		}

		if (s.contains(q)){
			return true;
		}

		if (!ExtendedOnTheFlyUtil.isElementary(q)){
			if (q instanceof LTLAlways){
				if (syntacticallyImply(s, 
						((LTLAlways) q).getSubFormula()) &&
						syntacticallyImply(s, 
								new LTLNext(q))){
					return true;
				}
				else return false;
			}
			else if(q instanceof LTLAnd){
				LTLAnd and = (LTLAnd) q;
				if (syntacticallyImply(s, 
						and.getLeftSubFormula()) &&
						syntacticallyImply(s, 
								and.getRightSubFormula())){
					return true;
				}
				else return false;
			}
			else if(q instanceof LTLOr){
				LTLOr or = (LTLOr) q;
				if (syntacticallyImply(s, 
						or.getLeftSubFormula()) ||
						syntacticallyImply(s, 
								or.getRightSubFormula())){
					return true;
				}
				else return false;
			}
			else if(q instanceof LTLEquivalence){
				if (syntacticallyImply(s, 
						new LTLImplication(((LTLEquivalence) q).getLeftSubFormula(), ((LTLEquivalence) q).getRightSubFormula())) &&
						syntacticallyImply(s, 
								new LTLImplication(((LTLEquivalence) q).getRightSubFormula(), ((LTLEquivalence) q).getLeftSubFormula()))){
					return true;
				}
				else return false;
			}
			else if(q instanceof LTLSofar){
				if (syntacticallyImply(s, 
						((LTLSofar) q).getSubFormula()) &&
						syntacticallyImply(s, 
								new LTLBefore(q))){
					return true;
				}
				else return false;
			}
			else{
				// Other operators, such as until or implication, are implied when every member of
				// one expansion is; kinds alphaOne lacks throw UnsupportedOperationException.
				if (syntacticallyImply(s, ExtendedOnTheFlyUtil.alphaOne(q)) ||
						syntacticallyImply(s, ExtendedOnTheFlyUtil.alphaTwo(q))){
					return true;
				}
				else return false;
			}
		}
		else return false;
	}

	/**
	 * An empty set is implied vacuously; otherwise the loop stops at the first member not implied.
	 */
	public static boolean syntacticallyImply(Set<LTL> s, Set<LTL> q){
		for (LTL f : q){
			if (!syntacticallyImply(s, f)){
				return false;
			}
		}
		return true;
	}
}
