/*
 * Translates QPTL into a generalized Büchi automaton. The formula is put in prenex form, its
 * quantifier-free core is translated by the wrapped LTL translator, and each existentially
 * quantified variable is projected out on the way back up. Universal quantifiers are rejected, and
 * no complementation is done. aut records the latest automaton for getIntermediateResult.
 */
package org.pelrenex.goal.core.tran;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLForall;
import org.pelrenex.goal.core.logic.qptl.QPTLQuantification;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;

public class QPTL2NGBWByLTL2NGBW extends AbstractTranslator<QPTL, FSA> {

	private Translator<LTL, FSA> ltl2ngbw = null;
	private FSA aut = null;
	
	public QPTL2NGBWByLTL2NGBW(Translator<LTL, FSA> t) {
		super(t.getName());
		this.ltl2ngbw = t;
	}

	@Override
	public Editable getIntermediateResult() {
		return aut == null ? ltl2ngbw.getIntermediateResult() : aut;
	}
	/**
	 * A negation over a quantified formula matches neither branch and returns aut as it stands,
	 * which is null on a fresh instance.
	 */
	private FSA tran(QPTL f) throws UnsupportedException{
		if (!f.hasQuantification()){
			//translate using an LTL to NGBW translator
			aut = translate(ltl2ngbw, QPTLUtil.convQPTL2LTL(f));
			fireReferenceChangedEvent();
			stagePause("Translated the formula " + f + " into a generalized B\u00fcchi automaton.\n");
		}else if (f.getArity() == 3){
			QPTLQuantification g = (QPTLQuantification) f;
				if (f instanceof QPTLForall){
					// Raised for any universal node, including one nested under an existential,
					// because translate does no universal-to-existential conversion.
					throw new UnsupportedException("This function does not apply to universal quantifier.");
				}else{
					aut = tran(g.getSubFormula());
					QPTLUtil.elimQuantification(g.getQuantification(), aut);
					fireReferenceChangedEvent();
					stagePause("Finished processing the quantification " + 
							g.getQuantification().toString() + " by projection.\n");
				}
				// This checks the same projected-NBW option as the NBW translator, here applied to
				// the generalized automaton after each projection.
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
			pause("Converted to prenex normal form: " + f + "\n");
		}
		aut = tran(f);
		return aut;
	}

	@Override
	public Translator<QPTL, FSA> newInstance() {
		return new QPTL2NGBWByLTL2NGBW(ltl2ngbw.newInstance());
	}
}
