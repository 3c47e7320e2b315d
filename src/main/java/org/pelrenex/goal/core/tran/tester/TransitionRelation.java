/*
 * Builds one LTL formula that links each auxiliary variable of a SystemVariable to an expansion of
 * the temporal operator stored as its subscript, and keeps it in the relation field. The
 * constructor runs initialize once. initialize walks the auxiliary set, builds exactly one
 * equivalence per variable, chosen by the subscript's operator class, and conjoins it onto the
 * formula built so far. toString and getRelation only read the field afterwards, so an empty
 * auxiliary set leaves both returning null.
 */
package org.pelrenex.goal.core.tran.tester;

import java.util.Iterator;
import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLTrigger;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.util.HashSet;

public class TransitionRelation {
	/**
	 * Conjunction of every equivalence built so far. It stays null until the first auxiliary
	 * variable is handled, and remains null when the set is empty.
	 */
	LTL relation;
	public TransitionRelation(SystemVariable sysVar){
		//Constructor
		initialize(sysVar);
	}
	/**
	 * Every branch follows one pattern: build an equivalence, store it alone while relation is
	 * null, otherwise wrap it in an LTLAnd with the existing formula. With variables A then B this
	 * gives And(B-equivalence, A-equivalence), so the nesting follows the set's iteration order.
	 */
	private void initialize(SystemVariable sysVar){
		Set<LTL> auxSet=new HashSet<LTL>();
		auxSet=sysVar.getAuxVarSet();
		Iterator<LTL> iterator=auxSet.iterator();
		while(iterator.hasNext()){
			// Every element must be an LTLAtomic whose proposition is an AuxVariable. Anything
			// else fails here with a ClassCastException before any branch is tested.
			AuxVariable auxVar=(AuxVariable) ((LTLAtomic)iterator.next()).getProposition();
			//The auxiliary variable is originated from LTLNext
			if(auxVar.getSubScript() instanceof LTLNext){
				// For variable x whose subscript is X p, the conjunct is x <-> the ONE-indexed
				// auxiliary atom built from decompose(p). Unlike the other future-operator
				// branches, the right side is an auxiliary atom rather than the decomposed formula
				// itself.
				LTLNext f=(LTLNext)auxVar.getSubScript();
				//There are other auxiliary variables
				if(relation!=null){
					relation=new LTLAnd(new LTLEquivalence(
							new LTLAtomic(auxVar), 
							new LTLAtomic(new AuxVariable(SystemVariable.decompose(f.getSubFormula()),
									SystemVariable.ONE))),relation);
				}
				else{
					relation=new LTLEquivalence(
							new LTLAtomic(auxVar), 
							new LTLAtomic(new AuxVariable(SystemVariable.decompose(f.getSubFormula()),
									SystemVariable.ONE)));
				}
			}
			//The auxiliary variable is originated from LTLUntil
			else if(auxVar.getSubScript() instanceof LTLUntil){
				// Trace for subscript p U q with variable x: x <-> (decompose(q) or (decompose(p)
				// and the TWO-indexed atom for p U q)). The same subscript reappears on the
				// TWO-indexed atom, giving a recursive shape.
				LTLUntil f=(LTLUntil)auxVar.getSubScript();
				if(relation!=null){
					relation=new LTLAnd(new LTLEquivalence(
							new LTLAtomic(auxVar), 
							new LTLOr(SystemVariable.decompose(f.getRightSubFormula()),
									new LTLAnd(SystemVariable.decompose(f.getLeftSubFormula()),
											new LTLAtomic(
													new AuxVariable(
															auxVar.getSubScript(),
															SystemVariable.TWO))))),relation);
				}
				else{
					relation=new LTLEquivalence(
							new LTLAtomic(auxVar), 
							new LTLOr(SystemVariable.decompose(f.getRightSubFormula()),
									new LTLAnd(SystemVariable.decompose(f.getLeftSubFormula()),
											new LTLAtomic(
													new AuxVariable(auxVar.getSubScript(),SystemVariable.TWO)))));
				}
			}
			//The auxiliary variable is originated from LTLAlways
			else if(auxVar.getSubScript() instanceof LTLAlways){
				// x <-> (decompose(p) and the TWO-indexed atom of the same subscript). The else
				// branch passes f, which is the same object as auxVar.getSubScript(), so both
				// branches build the same equivalence.
				LTLAlways f=(LTLAlways)auxVar.getSubScript();
				if(relation!=null){
					relation=new LTLAnd(new LTLEquivalence(
							new LTLAtomic(auxVar), 
							new LTLAnd(SystemVariable.decompose(f.getSubFormula()), 
									new LTLAtomic(
											new AuxVariable(
													auxVar.getSubScript(),
													SystemVariable.TWO)))),relation);
				}
				else{
					relation=new LTLEquivalence(new LTLAtomic(auxVar), 
							new LTLAnd(SystemVariable.decompose(f.getSubFormula()), new LTLAtomic(new AuxVariable(f,SystemVariable.TWO))));
				}
			}
			//The auxiliary variable is originated from LTLSometime
			else if(auxVar.getSubScript() instanceof LTLSometime){
				// Same shape as the Always branch, with the conjunction replaced by a disjunction:
				// x <-> (decompose(p) or the TWO-indexed atom).
				LTLSometime f=(LTLSometime)auxVar.getSubScript();
				if(relation!=null){
					relation=new LTLAnd(new LTLEquivalence(new LTLAtomic(auxVar), new LTLOr(SystemVariable.decompose(f.getSubFormula()), new LTLAtomic(new AuxVariable(f, SystemVariable.TWO)))),relation);
				}
				else{
					relation=new LTLEquivalence(new LTLAtomic(auxVar), new LTLOr(SystemVariable.decompose(f.getSubFormula()), new LTLAtomic(new AuxVariable(f, SystemVariable.TWO))));
				}
			}
			//The auxiliary variable is originated from LTLUnless
			else if(auxVar.getSubScript() instanceof LTLUnless){
				// Builds exactly the Until expression, decompose(right) or (decompose(left) and
				// TWO-indexed atom), differing only in the operator carried by the subscript.
				LTLUnless f=(LTLUnless)auxVar.getSubScript();
				if(relation!=null){
					relation=new LTLAnd(new LTLEquivalence(new LTLAtomic(auxVar), new LTLOr(SystemVariable.decompose(f.getRightSubFormula()), new LTLAnd(SystemVariable.decompose(f.getLeftSubFormula()), new LTLAtomic(new AuxVariable(f,SystemVariable.TWO))))),relation);
				}
				else{
					relation=new LTLEquivalence(new LTLAtomic(auxVar), new LTLOr(SystemVariable.decompose(f.getRightSubFormula()), new LTLAnd(SystemVariable.decompose(f.getLeftSubFormula()), new LTLAtomic(new AuxVariable(f,SystemVariable.TWO)))));
				}
			}
			//The auxiliary variable is originated from LTLRelease
			else if(auxVar.getSubScript() instanceof LTLRelease){
				// Operand roles are swapped against Until: x <-> (decompose(right) and
				// (decompose(left) or the TWO-indexed atom)).
				LTLRelease f=(LTLRelease)auxVar.getSubScript();
				if(relation!=null){
					// The existing relation goes on the left of the LTLAnd here, the reverse of
					// every other branch, so release conjuncts nest differently from the rest.
					relation=new LTLAnd(relation,new LTLEquivalence(new LTLAtomic(auxVar), new LTLAnd(SystemVariable.decompose(f.getRightSubFormula()), new LTLOr(SystemVariable.decompose(f.getLeftSubFormula()), new LTLAtomic(new AuxVariable(f,SystemVariable.TWO))))));
				}
				else{
					relation=new LTLEquivalence(new LTLAtomic(auxVar), new LTLAnd(SystemVariable.decompose(f.getRightSubFormula()), new LTLOr(SystemVariable.decompose(f.getLeftSubFormula()), new LTLAtomic(new AuxVariable(f,SystemVariable.TWO)))));
				}
			}
			//The auxiliary variable is originated from LTLPrevious
			else if(auxVar.getSubScript() instanceof LTLPrevious){
				// From here on, the past-operator branches put a fresh TWO-indexed atom of f on
				// the left instead of auxVar. For Previous, the right side is decompose(p)
				// directly.
				LTLPrevious f=(LTLPrevious)auxVar.getSubScript();
				if(relation!=null){
					relation=new LTLAnd(new LTLEquivalence(new LTLAtomic(new AuxVariable(f, SystemVariable.TWO)), SystemVariable.decompose(f.getSubFormula())),relation);
				}
				else{
					relation=new LTLEquivalence(new LTLAtomic(new AuxVariable(f, SystemVariable.TWO)), SystemVariable.decompose(f.getSubFormula()));
				}
			}
			//The auxiliary variable is originated from LTLBefore
			else if(auxVar.getSubScript() instanceof LTLBefore){
				// Identical formula shape to the Previous branch. Only the operator stored as the
				// subscript differs.
				LTLBefore f=(LTLBefore)auxVar.getSubScript();
				if(relation!=null){
					relation=new LTLAnd(new LTLEquivalence(new LTLAtomic(new AuxVariable(f, SystemVariable.TWO)), SystemVariable.decompose(f.getSubFormula())),relation);
				}
				else{
					relation=new LTLEquivalence(new LTLAtomic(new AuxVariable(f, SystemVariable.TWO)), SystemVariable.decompose(f.getSubFormula()));
				}
			}
			//The auxiliary variable is originated from LTLSofar
			else if(auxVar.getSubScript() instanceof LTLSofar){
				// TWO-indexed atom <-> (ONE-indexed atom of decompose(p) and auxVar). In this past
				// branch, the variable taken from the set appears on the right side.
				LTLSofar f=(LTLSofar)auxVar.getSubScript();
				if(relation!=null){
					relation=new LTLAnd(new LTLEquivalence(new LTLAtomic(new AuxVariable(f, SystemVariable.TWO)),new LTLAnd(new LTLAtomic(new AuxVariable(SystemVariable.decompose(f.getSubFormula()),SystemVariable.ONE)),new LTLAtomic(auxVar))),relation);
				}
				else{
					relation=new LTLEquivalence(new LTLAtomic(new AuxVariable(f, SystemVariable.TWO)),new LTLAnd(new LTLAtomic(new AuxVariable(SystemVariable.decompose(f.getSubFormula()),SystemVariable.ONE)),new LTLAtomic(auxVar)));
				}
			}
			//The auxiliary variable is originated from LTLOnce
			else if(auxVar.getSubScript() instanceof LTLOnce){
				// TWO-indexed atom <-> (ONE-indexed atom of decompose(p) or the ZERO-indexed atom
				// of f).
				LTLOnce f=(LTLOnce)auxVar.getSubScript();
				if(relation!=null){
					relation=new LTLAnd(new LTLEquivalence(new LTLAtomic(new AuxVariable(f, SystemVariable.TWO)),new LTLOr(new LTLAtomic(new AuxVariable(SystemVariable.decompose(f.getSubFormula()),SystemVariable.ONE)),new LTLAtomic(new AuxVariable(f, SystemVariable.ZERO)))),relation);
				}
				else{
					relation=new LTLEquivalence(new LTLAtomic(new AuxVariable(f, SystemVariable.TWO)),new LTLOr(new LTLAtomic(new AuxVariable(SystemVariable.decompose(f.getSubFormula()),SystemVariable.ONE)),new LTLAtomic(new AuxVariable(f, SystemVariable.ZERO))));
				}
			}
			//The auxiliary variable is originated from LTLSince
			else if(auxVar.getSubScript() instanceof LTLSince){
				// Trace for p S q: TWO(p S q) <-> (ONE(decompose(q)) or (ONE(decompose(p)) and
				// ZERO(p S q))).
				LTLSince f=(LTLSince)auxVar.getSubScript();
				if(relation!=null){
					relation=new LTLAnd(new LTLEquivalence(new LTLAtomic(new AuxVariable(f, SystemVariable.TWO)),new LTLOr(new LTLAtomic(new AuxVariable(SystemVariable.decompose(f.getRightSubFormula()),SystemVariable.ONE)),new LTLAnd(new LTLAtomic(new AuxVariable(SystemVariable.decompose(f.getLeftSubFormula()),SystemVariable.ONE)),new LTLAtomic(new AuxVariable(f,SystemVariable.ZERO))))),relation);
				}
				else{
					relation=new LTLEquivalence(new LTLAtomic(new AuxVariable(f, SystemVariable.TWO)),new LTLOr(new LTLAtomic(new AuxVariable(SystemVariable.decompose(f.getRightSubFormula()),SystemVariable.ONE)),new LTLAnd(new LTLAtomic(new AuxVariable(SystemVariable.decompose(f.getLeftSubFormula()),SystemVariable.ONE)),new LTLAtomic(new AuxVariable(f,SystemVariable.ZERO)))));
				}
			}
			//The auxiliary variable is originated from LTLBackTo
			else if(auxVar.getSubScript() instanceof LTLBackto){
				// Builds exactly the Since expression, differing only in the operator carried by
				// the subscript.
				LTLBackto f=(LTLBackto)auxVar.getSubScript();
				if(relation!=null){
					relation=new LTLAnd(new LTLEquivalence(new LTLAtomic(new AuxVariable(f, SystemVariable.TWO)),new LTLOr(new LTLAtomic(new AuxVariable(SystemVariable.decompose(f.getRightSubFormula()),SystemVariable.ONE)),new LTLAnd(new LTLAtomic(new AuxVariable(SystemVariable.decompose(f.getLeftSubFormula()),SystemVariable.ONE)),new LTLAtomic(new AuxVariable(f,SystemVariable.ZERO))))),relation);
				}
				else{
					relation=new LTLEquivalence(new LTLAtomic(new AuxVariable(f, SystemVariable.TWO)),new LTLOr(new LTLAtomic(new AuxVariable(SystemVariable.decompose(f.getRightSubFormula()),SystemVariable.ONE)),new LTLAnd(new LTLAtomic(new AuxVariable(SystemVariable.decompose(f.getLeftSubFormula()),SystemVariable.ONE)),new LTLAtomic(new AuxVariable(f,SystemVariable.ZERO)))));
				}
			}
			//The auxiliary variable is originated from LTLTrigger
			else if(auxVar.getSubScript() instanceof LTLTrigger){
				LTLTrigger f=(LTLTrigger)auxVar.getSubScript();
				// The equivalence is built once into g before conjoining: TWO(f) <-> ((ONE(left)
				// and ONE(right)) or (ONE(right) and ZERO(f))). The right operand's atom appears
				// in both disjuncts.
				LTL g=new LTLEquivalence(new LTLAtomic(new AuxVariable(f, SystemVariable.TWO)),new LTLOr(new LTLAnd(new LTLAtomic(new AuxVariable(SystemVariable.decompose(f.getLeftSubFormula()),SystemVariable.ONE)),new LTLAtomic(new AuxVariable(SystemVariable.decompose(f.getRightSubFormula()),SystemVariable.ONE))),new LTLAnd(new LTLAtomic(new AuxVariable(SystemVariable.decompose(f.getRightSubFormula()),SystemVariable.ONE)),new LTLAtomic(new AuxVariable(f, SystemVariable.ZERO)))));
				if(relation!=null){
					relation=new LTLAnd(g,relation);
				}
				else{
					relation=g;
				}
			}
			//The auxiliary variable is originated from an unsupported LTL operation.
			else{
				// Any other subscript type aborts construction with this exception. Because the
				// constructor does not complete, no TransitionRelation holding the partial formula
				// is returned.
				throw new UnsupportedOperationException();
			}
		}
	}
	/**
	 * Returns null, not an empty string, when no conjunct was built.
	 */
	public String toString(){
		if(relation==null){
			return null;
		}
		else{
			return relation.toString();
		}
	}
	/**
	 * Returns the formula held in the field itself, or null when the auxiliary set was empty.
	 */
	public LTL getRelation(){
		return relation;
	}
}
