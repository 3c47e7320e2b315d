/*
 * Takes the label-on-state generalized Büchi automaton from the wrapped translator, moves its
 * labels onto transitions, and then optionally simplifies it with the Wring optimizer when the
 * simplify-NGBW option is set. Each step updates aut, notifies listeners and pauses.
 */
package org.pelrenex.goal.core.tran;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.LabelPositionConverter;
import org.pelrenex.goal.core.aut.opt.WringOptimizer;
import org.pelrenex.goal.core.logic.Logic;

public class TranslateToNGBWByLOSNGBW<T extends Logic> extends AbstractTranslator<T, FSA> {

	private Translator<T, FSA> losngbw_tran = null;
	private FSA aut = null;
	
	public TranslateToNGBWByLOSNGBW(Translator<T, FSA> t) {
		super(t.getName());
		this.losngbw_tran = t;
	}
	
	@Override
	public Editable getIntermediateResult() {
		return aut;
	}

	@Override
	public FSA translate(T f) throws UnsupportedException {
		aut = translate(losngbw_tran, f);
		fireReferenceChangedEvent();
		stagePause("Translated the formula to an equivalent label-on-state NGBW.\n");
		// The converted automaton replaces aut, so the label-on-state automaton is no longer
		// reachable through getIntermediateResult.
		aut = LabelPositionConverter.convertToLabelOnTransition(aut);
		fireReferenceChangedEvent();
		stagePause("Converted the label position from states to transitions.\n");
		if (TranslationConstants.isSimplifyNGBW(getOptions())){
			(new WringOptimizer()).optimize(aut);
			stagePause("Simplified the NGBW by the Wring approach.\n");
		}
		return aut;
	}

	@Override
	public Translator<T, FSA> newInstance() {
		return new TranslateToNGBWByLOSNGBW<T>(losngbw_tran.newInstance());
	}

}
