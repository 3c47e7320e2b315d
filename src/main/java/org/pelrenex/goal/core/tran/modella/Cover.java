/*
 * Builds covers, which are sets of alternatives. Each CoverElement is a set of formulas that must
 * hold together. getTableauCover expands a formula recursively, taking a union for choices and
 * using cross for conjunctions. add drops any element that has collapsed to FALSE. The combining
 * methods build new covers from clones and leave their inputs unchanged.
 */
package org.pelrenex.goal.core.tran.modella;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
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

public class Cover extends HashSet<CoverElement> {

	private static final long serialVersionUID = 581855991629147370L;

	/**
	 * Contradictory alternatives are not stored. For example, adding {FALSE} returns false and
	 * leaves the cover as it was.
	 */
	public boolean add(CoverElement e){
		if(e.isInconsistent()) return false;
		return super.add(e);
	}
	
	/**
	 * Cross f to every CoverElement in this Cover.
	 */
	public Cover cross(LTL f) {
		Cover result = new Cover();
		for(CoverElement e : this){
			// Cloning leaves this cover's elements untouched. If adding f makes the clone
			// contradictory, result.add discards it.
			CoverElement ce = e.clone();
			ce.add(f);
			result.add(ce);
		}
		return result;
	}
	
	/**
	 * Cross cover to this Cover.
	 */
	public Cover cross(Cover cover) {
		Cover result = new Cover();
		for(CoverElement e1 : this){
			// Takes the union of every pair of elements, one from each cover. An empty operand
			// gives an empty result.
			for(CoverElement e2 : cover){
				CoverElement e = e1.clone();
				e.addAll(e2);
				result.add(e);
			}
		}
		return result;
	}

	/**
	 * Splits each element into one copy extended with literal and one extended with its negation,
	 * and keeps only the consistent copies. For example, {p} split on q gives {p, q} and {p, ¬q},
	 * while {¬p} split on p keeps only {¬p}.
	 */
	public Cover semanticBranching(LTL literal) {
		Cover cover = new Cover();
		for(CoverElement e : this){
			// An empty element is copied as it is and not split.
			if(e.isEmpty()){
				cover.add(e.clone());
				continue;
			}
			CoverElement e1 = e.clone();
			CoverElement e2 = e.clone();
			e1.add(literal);
			if(!e1.isInconsistent()){
				cover.add(e1);
			}
			e2.add(literal.pushNegation());
			if(!e2.isInconsistent()){
				cover.add(e2);
			}
		}
		return cover;
	}

	public void simplify(){
	}

	/**
	 * Literals and Next, Previous and Before formulas stay whole. Every other handled operator
	 * yields alternatives for now and, for the temporal ones, alternatives that defer f itself
	 * under Next, Previous or Before. Any other formula type gives an empty cover.
	 */
	public static Cover getTableauCover(LTL f){
		Cover cover = new Cover();
		if(f.isLiteral()){
			// If the literal is TRUE, the result is one empty element, because CoverElement.add
			// ignores TRUE.
			cover.add(new CoverElement(f));
		}
		else if(f instanceof LTLNext){
			cover.add(new CoverElement(f));
		}
		else if(f instanceof LTLPrevious){
			cover.add(new CoverElement(f));
		}
		else if(f instanceof LTLBefore){
			cover.add(new CoverElement(f));
		}
		else if(f instanceof LTLAnd){
			LTLAnd g = (LTLAnd)f;
			cover.addAll(getTableauCover(g.getLeftSubFormula()));
			cover = cover.cross(getTableauCover(g.getRightSubFormula()));
		}
		else if(f instanceof LTLOr){
			LTLOr g = (LTLOr)f;
			for(LTL sub : new LTL[]{g.getLeftSubFormula(), g.getRightSubFormula()}){
				cover.addAll(getTableauCover(sub));
			}
		}
		else if(f instanceof LTLUntil){
			LTLUntil g = (LTLUntil)f;
			LTL left = g.getLeftSubFormula();
			LTL right = g.getRightSubFormula();
			cover.addAll(getTableauCover(right));
			// For p U q, the alternatives are q's cover, or p's cover with X(p U q) added to each
			// element. Unless, Since and Backto follow the same shape.
			cover.addAll(getTableauCover(left).cross(new LTLNext(f)));
		}
		else if(f instanceof LTLRelease){
			LTLRelease g = (LTLRelease)f;
			LTL left = g.getLeftSubFormula();
			LTL right = g.getRightSubFormula();
			Cover left_cover = getTableauCover(left);
			Cover right_cover = getTableauCover(right);
			// Right is required in both alternatives. right_cover can be reused because cross
			// returns a new cover.
			cover.addAll(left_cover.cross(right_cover));
			cover.addAll(right_cover.cross(new LTLNext(f)));
		}
		else if(f instanceof LTLUnless){
			LTLUnless g = (LTLUnless)f;
			LTL left = g.getLeftSubFormula();
			LTL right = g.getRightSubFormula();
			cover.addAll(getTableauCover(right));
			cover.addAll(getTableauCover(left).cross(new LTLNext(f)));
		}
		else if(f instanceof LTLSometime){
			LTL sub = ((LTLSometime)f).getSubFormula();
			cover.addAll(getTableauCover(sub));
			cover.add(new CoverElement(new LTLNext(f)));
		}
		else if(f instanceof LTLAlways){
			LTL sub = ((LTLAlways)f).getSubFormula();
			// Every alternative pairs sub with X f, so an empty sub-cover makes the whole cover
			// empty.
			cover.addAll(getTableauCover(sub).cross(new LTLNext(f)));
		}
		else if(f instanceof LTLSince){
			LTLSince g = (LTLSince)f;
			LTL left = g.getLeftSubFormula();
			LTL right = g.getRightSubFormula();
			cover.addAll(getTableauCover(right));
			cover.addAll(getTableauCover(left).cross(new LTLPrevious(f)));
		}
		else if(f instanceof LTLTrigger){
			LTLTrigger g = (LTLTrigger)f;
			LTL left = g.getLeftSubFormula();
			LTL right = g.getRightSubFormula();
			Cover left_cover = getTableauCover(left);
			Cover right_cover = getTableauCover(right);
			cover.addAll(left_cover.cross(right_cover));
			cover.addAll(right_cover.cross(new LTLBefore(f)));
		}
		else if(f instanceof LTLBackto){
			LTLBackto g = (LTLBackto)f;
			LTL left = g.getLeftSubFormula();
			LTL right = g.getRightSubFormula();
			cover.addAll(getTableauCover(right));
			cover.addAll(getTableauCover(left).cross(new LTLBefore(f)));
		}
		else if(f instanceof LTLOnce){
			LTL sub = ((LTLOnce)f).getSubFormula();
			cover.addAll(getTableauCover(sub));
			cover.add(new CoverElement(new LTLPrevious(f)));
		}
		else if(f instanceof LTLSofar){
			LTL sub = ((LTLSofar)f).getSubFormula();
			cover.addAll(getTableauCover(sub).cross(new LTLBefore(f)));
		}
		
		return cover;
	}

}
