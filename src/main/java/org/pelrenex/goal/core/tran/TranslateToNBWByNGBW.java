/*
 * Builds a Büchi automaton for any formula type in two steps. The wrapped translator yields a
 * generalized Büchi automaton, which NGBW2NBW then converts, and a simulation-based reduction
 * follows when the simplify-NBW option is set. After each step aut is updated, listeners are
 * notified and the run pauses.
 */
package org.pelrenex.goal.core.tran;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NGBW2NBW;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.logic.Logic;

public class TranslateToNBWByNGBW<T extends Logic> extends AbstractTranslator<T, FSA> {

	private Translator<T, FSA> ngbw_tran = null;
	private FSA aut = null;
	
	public TranslateToNBWByNGBW(Translator<T, FSA> t) {
		super(t.getName());
		this.ngbw_tran = t;
	}
	
	@Override
	public Editable getIntermediateResult() {
		// Null until translate has run.
		return aut;
	}

	@Override
	public FSA translate(T f) throws UnsupportedException {
		aut = translate(ngbw_tran, f);
		fireReferenceChangedEvent();
		stagePause("Translated the formula to an equivalent NGBW.\n");
		aut = new NGBW2NBW().convert(aut);
		fireReferenceChangedEvent();
		stagePause("Converted the NGBW to an equivalent NBW.\n");
		// The option is found by key suffix, including options merged in from a parent translator
		// through AbstractTranslator.translate.
		if (TranslationConstants.isSimplifyNBW(getOptions())){
			(new SimulationOptimizer()).optimize(aut);
			stagePause("Simplified the NBW using simulation relations.\n");
		}
		return aut;
	}

	@Override
	public Translator<T, FSA> newInstance() {
		return new TranslateToNBWByNGBW<T>(ngbw_tran.newInstance());
	}
}
