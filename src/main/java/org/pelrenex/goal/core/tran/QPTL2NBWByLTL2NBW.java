/*
 * Translates a QPTL formula into a Büchi automaton. A quantified formula is first put in prenex
 * form and passed through QPTLUtil.convertForallToExists. tran then peels off one quantifier at a
 * time, outside in: the quantifier-free core goes to the wrapped LTL translator, and each
 * quantifier is removed from the returned automaton by projection, with complementation added for
 * negations and universals. The aut field holds the latest automaton, and getIntermediateResult
 * falls back to the delegate's result until the first automaton exists.
 */
package org.pelrenex.goal.core.tran;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.Complementation;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLForall;
import org.pelrenex.goal.core.logic.qptl.QPTLNegation;
import org.pelrenex.goal.core.logic.qptl.QPTLQuantification;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;

/**
 * This class implements a QPTL2NBW using projection algorithm.
 */
public class QPTL2NBWByLTL2NBW extends AbstractTranslator<QPTL, FSA>{

	/**
	 * Replaced by a divide-and-conquer wrapper on every quantifier-free translation while that
	 * preference is on, so repeated translations wrap it again.
	 */
	private Translator<LTL, FSA> ltl2nbw = null;
	
	private FSA aut = null;
	
	public QPTL2NBWByLTL2NBW(Translator<LTL, FSA> t) {
		super(t.getName());
		this.ltl2nbw = t;
	}

	@Override
	public Editable getIntermediateResult() {
		return aut == null ? ltl2nbw.getIntermediateResult() : aut;
	}

	/**
	 * A formula that still has quantification but is neither a negation nor of arity 3 matches no
	 * branch and returns aut unchanged.
	 */
	private FSA tran(QPTL f) throws UnsupportedException{
		if (!f.hasQuantification()){
			if (Preference.getDivideAndConquer()){
				ltl2nbw = new TranslateByDivideAndConquer(ltl2nbw);
			}
			aut = translate(ltl2nbw, QPTLUtil.convQPTL2LTL(f));
			fireReferenceChangedEvent();
			stagePause("Translated the formula " + f + " into a B\u00fcchi automaton.\n");
		}else if (f instanceof QPTLNegation){
			stagePause("Complementing the automaton.\n");
			QPTLNegation g = (QPTLNegation) f;
			// The subformula's automaton is built first and then complemented, so the negation is
			// applied to the finished inner automaton.
			aut = tran(g.getSubFormula());
			aut = Complementation.complement(aut);
		}else if (f.getArity() == 3){
			QPTLQuantification g = (QPTLQuantification) f;
			if (f instanceof QPTLForall){
				// The body is rewritten by pushNegation, translated and projected; complementation
				// comes only after projection, and swapping these steps changes the language.
				aut = tran(g.getSubFormula().pushNegation());
				QPTLUtil.elimQuantification(g.getQuantification(), aut);
				aut = Complementation.complement(aut);
				fireReferenceChangedEvent();
				stagePause("Finished processing the quantification " + 
						g.getQuantification().toString() + " by complementation.\n");
			}else{
				aut = tran(g.getSubFormula());
				QPTLUtil.elimQuantification(g.getQuantification(), aut);
				fireReferenceChangedEvent();
				stagePause("Finished processing the quantification " + 
						g.getQuantification().toString() + " by projection.\n");
			}
			
			// This optional simulation reduction is read by key suffix from this translator's
			// options. It runs after each quantifier step, keeping the automaton small before the
			// next outer projection or complementation.
			if (TranslationConstants.isSimplifyProjectedNBW(getOptions())){
				new SimulationOptimizer().optimize(aut);
				stagePause("Simplified the NBW after projecting out the quantified variable " + 
								g.getQuantification() + ".\n");
			}
		}
		return aut;
	}
	
	@Override
	public FSA translate(QPTL f) throws UnsupportedException {
		pause("Translating the formula " + f + "\n");
		if (f.hasQuantification()){
			f = f.getPrenexNormalForm();
			stagePause("Converted to prenex normal form: " + f + "\n");
			f = QPTLUtil.convertForallToExists(f);
		}
		aut = tran(f);
		return aut;
	}

	@Override
	public Translator<QPTL, FSA> newInstance() {
		// Only the wrapped translator is copied; the new instance starts with aut null.
		return new QPTL2NBWByLTL2NBW(ltl2nbw.newInstance());
	}
}
