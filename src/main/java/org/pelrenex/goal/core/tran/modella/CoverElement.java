/*
 * Holds one state as a formula set that normalizes itself on insertion. TRUE is dropped, and
 * FALSE, or a formula whose negation is already present, collapses the set to {FALSE}. An optional
 * substate cover refines the state. When that cover is null, the element itself is treated as the
 * only substate, and implication is checked with SI.syntacticallyImply.
 */
package org.pelrenex.goal.core.tran.modella;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLSet;
import org.pelrenex.goal.core.tran.extendedonthefly.SI;
import org.pelrenex.goal.core.util.Filter;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.LTLFilterRules;

public class CoverElement extends LTLSet implements Cloneable{
	
	private static final long serialVersionUID = 5049302331007377707L;
	/**
	 * Stays null until setSubStates is called, and clone does not copy it.
	 */
	private Cover substates = null;
	
	public CoverElement(){}
	
	public CoverElement(LTL f){
		add(f);
	}
	
	public CoverElement(Collection<? extends LTL> c){
		addAll(c);
	}
	
	public void setSubStates(Cover c){
		substates = c;
	}
	
	public Cover getSubStates(){
		return substates;
	}
	
	public Set<Set<LTL>> getSubStatesLiterals(){
		Cover cover = substates;
		if(cover == null){
			cover = new Cover();
			cover.add(this);
		}
		Set<Set<LTL>> set = new HashSet<Set<LTL>>();
		for(CoverElement e : cover){
			set.add(e.getLiterals());
		}
		return set;
	}
	
	/**
	 * Conjoins the operands of the Next formulas held here. None gives TRUE, and one gives that
	 * operand itself. For example, {X p, X q, r} gives p and q joined by LTLAnd.construct.
	 */
	public LTL getNextObligation(){
		Set<LTL> set = new HashSet<LTL>();
		Set<LTL> nexts = Filter.filter(LTLFilterRules.LTL_NEXT, this, new HashSet<LTL>());
		for(LTL f : nexts){
			LTLNext g = (LTLNext)f;
			set.add(g.getSubFormula());
		}
		if(set.isEmpty()){
			return LTL.TRUE;
		}
		if(set.size() == 1){
			return set.iterator().next();
		}
		return LTLAnd.construct(set.toArray(new LTL[0]));
	}
	
	/************************************** Boolean methods ***************************************/
	public boolean isInconsistent(){
		return contains(LTL.FALSE);
	}
	
	/**
	 * Checks whether this state fulfills the given promising formula.
	 * @param formula, LTL(PBT)
	 * @return true if this state fulfills this formula.
	 */
	public boolean fulfill(LTL formula){
		// A formula that is not promising throws before any substate is examined.
		if(!formula.isPromising()){
			throw new IllegalArgumentException("The formula " + formula + " is not promising.");
		}
		LTL promised = Modella.getPromisedFormula(formula);
		Cover cover = getSubStates();
		if(cover == null){
			cover = new Cover();
			cover.add(this);
		}
		/**
		 * If no subState implies f, it is fulfilled.
		 */
		boolean b = true;
		for(CoverElement e : cover){
			b = b && !SI.syntacticallyImply(e, formula);
		}
		if(b){
			return true;
		}
		/**
		 * Otherwise all subStates should imply promised, else it is not fulfilled.
		 */
		b = true;
		for(CoverElement e : cover){
			b = b && SI.syntacticallyImply(e, promised);
			if(!b){
				return false;
			}
		}
		if(b){
			return true;
		}
		else{
			return false;
		}
	}
	
	@Override
	public boolean add(LTL f){
		// TRUE and FALSE are handled before the inconsistency check, so FALSE can always reset the
		// set, and a set already at FALSE then refuses everything else. For example, adding p to
		// {¬p} yields {FALSE} and returns true.
		if(f.equals(LTL.TRUE)){
			return false;
		}
		else if(f.equals(LTL.FALSE)){
			boolean b = !contains(f);
			clear();
			super.add(f);
			return b;
		}
		
		if(isInconsistent()){
			return false;
		}
		if(contains(f.pushNegation())){
			clear();
			super.add(LTL.FALSE);
			return true;
		}
		return super.add(f);
	}
	

	/**
	 * An empty collection yields true.
	 */
	public boolean satisfy(Collection<LTL> fs){
		for(LTL f : fs){
			if(satisfy(f)){
				continue;
			}
			return false;
		}
		return true;
	}
	
	/**
	 * @param formula, LTL(PBT)
	 * @return true if every subState (or this set if there are none) implies formula.
	 */
	public boolean satisfy(LTL formula){
		Cover cover = getSubStates();
		if(cover == null){
			cover = new Cover();
			cover.add(this);
		}
		// An empty substate cover yields true.
		for(CoverElement s : cover){
			if(SI.syntacticallyImply(s, formula)){
				continue;
			}
			return false;
		}
		return true;
	}
	
	@Override
	public CoverElement clone(){
		// The copy gets the formulas, and its substates stay null.
		CoverElement e = new CoverElement();
		e.addAll(this);
		return e;
	}
	
}
