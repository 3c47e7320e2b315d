/*
 * Supplies the GPVW+ rules for the extended on-the-fly cover construction, in which getCover hands
 * the set to a Cover that calls back hasToBeStored, isContradiction and isRedundant. Unlike plain
 * GPVW, only eventualities and fairness-related formulas are stored. Contradictions are looked up
 * among already covered formulas in negation normal form, and Until and Release formulas are
 * skipped once their operands are present. check rejects any formula that is not pure future
 * before translation starts.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import java.util.Iterator;
import java.util.Set;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;
import org.pelrenex.goal.core.util.HashSet;

public class ExtendedGPVWPlus extends ExtendedOnTheFlyAdapter {

	public ExtendedGPVWPlus(){}
	public ExtendedGPVWPlus(LTL f){
		super(f);
	}

	@Override
	public String getName(){
		return "Extended On-The-Fly (GPVW+)";
	}

	@Override
	public void check(LTL f) throws UnsupportedException{
		if(!f.isPureFuture()){
			throw new UnsupportedException("Past formulae are not supported in extended on-the-fly (GPVW+).");
		}
	}

	@Override
	public boolean hasToBeStored(LTL mu){
		
		// Until, Sometime and Always formulas are stored unconditionally, as is a Release whose
		// left operand is FALSE.
		if (mu instanceof LTLUntil 
				|| mu instanceof LTLSometime
				|| mu instanceof LTLAlways){
			return true;
		}
		
		if(mu instanceof LTLRelease && ((LTLRelease) mu).getLeftSubFormula().equals(LTL.FALSE)){
			return true;
		}
		
		// The fairness list of the whole formula is rebuilt on every call. mu is stored when it is
		// the right operand of a fairness Until, the operand of a fairness Sometime, or the
		// negation of a fairness Always's operand.
		for(Iterator<LTL> itr = QPTLUtil.getFairnessLTL(getFormula()).iterator(); itr.hasNext(); ){
			LTL q = itr.next();
			if(q instanceof LTLUntil){
				if(((LTLUntil) q).getRightSubFormula().equals(mu)){
					return true;
				}
			} else if(q instanceof LTLSometime){
				if(((LTLSometime) q).getSubFormula().equals(mu)){
					return true;
				}
			} else if(q instanceof LTLAlways){
				if((new LTLNegation(((LTLAlways) q).getSubFormula())).equals(mu)){
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public boolean isContradiction(LTL mu, Set<LTL> toCover, Set<LTL> current, Set<LTL> covered){
		if(mu.equals(LTL.FALSE)) return true;


		// Only covered is searched, not current or toCover, and the negation is normalised first.
		// So for mu = p U q the lookup is for the normal form of ¬(p U q) rather than for the
		// wrapped negation itself.
		if(covered.contains((new LTLNegation(mu).getNegationNormalForm()))){
			return true;
		}
		
		return false;
		
	}

	@Override
	public boolean isRedundant(LTL mu, Set<LTL> toCover, Set<LTL> current, Set<LTL> covered){

		// An Until is skipped when its right operand is already pending in toCover or held in
		// current.
		if(mu instanceof LTLUntil){
			if(toCover.contains((((LTLUntil) mu).getRightSubFormula()))
					|| current.contains((((LTLUntil) mu).getRightSubFormula()))){
				return true;
			}
		}
		else if(mu instanceof LTLRelease){
			// A Release is skipped only when both of its operands appear in the union of toCover
			// and current.
			Set<LTL> s = new HashSet<LTL>();
			Set<LTL> t = new HashSet<LTL>();

			s.add(((LTLRelease) mu).getLeftSubFormula());
			s.add(((LTLRelease) mu).getRightSubFormula());
			t.addAll(toCover);
			t.addAll(current);

			if(t.containsAll(s)) return true;
		}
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
