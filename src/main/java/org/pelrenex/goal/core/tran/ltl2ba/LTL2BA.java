/*
 * Runs a three-stage pipeline: the LTL2VWAA translator turns the formula into a co-Büchi
 * alternating automaton, VWAA2NTGBW converts that into a generalized Büchi FSA, and NTGBW2NBW
 * converts that into the returned FSA. After each stage the field aut is reassigned and a
 * reference-changed event is fired, so getIntermediateResult reports the automaton of the last
 * finished stage. Simulation and superset reductions, switched on by the options, are applied to a
 * stage result before the next stage reads it.
 */
package org.pelrenex.goal.core.tran.ltl2ba;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.SupersetReduction;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;

/**
 * Translates an LTL formula into an NBW by way of a co-Büchi VWAA and an NTGBW.
 * 
 */
public class LTL2BA extends AbstractTranslator<LTL, FSA> {
	public static final String NAME = "LTL2BA (GO)";
	
	private Automaton aut = null;
	/**
	 * A single LTL2VWAA is created with this translator and used by every call to translate;
	 * newInstance yields an LTL2BA with its own.
	 */
	private LTL2VWAA ltl2vwaa = new LTL2VWAA();

	public LTL2BA() {
		super(NAME);
	}

	@Override
	public Editable getIntermediateResult() {
		return aut;
	}

	@Override
	public Translator<LTL, FSA> newInstance() {
		return new LTL2BA();
	}

	@Override
	public FSA translate(LTL formula) throws UnsupportedException {
		this.appendStageMessage("Translating the formula into a co-Büchi VWAA.\n");
		AltAutomaton vwaa = this.translate(ltl2vwaa, formula);
		this.aut = vwaa;
		this.fireReferenceChangedEvent();
		
		this.appendStageMessage("Converting the co-Büchi VWAA into an NTGBW.\n");
		VWAA2NTGBW vwaa2ntgbw = new VWAA2NTGBW(vwaa);
		this.addSubAlgorithm(vwaa2ntgbw);
		FSA ntgbw = vwaa2ntgbw.convert();
		if (this.getOptions().getPropertyAsBoolean(LTL2BAOptions.O_SIMPLIFY_NTGBW)) {
			this.appendStageMessage("Simplifying the NTGBW by simulation relations.\n");
			new SimulationOptimizer().optimize(ntgbw);
		}
		this.aut = ntgbw;
		// Superset reduction works on this.aut, which references ntgbw at this point, and its
		// return value is ignored, so only changes made to ntgbw itself reach NTGBW2NBW below.
		if (TranslationConstants.isSupersetReduction(this.getOptions())) {
			new SupersetReduction().optimize(this.aut);
		}
		this.fireReferenceChangedEvent();
		
		this.appendStageMessage("Converting the NTGBW into an NBW.\n");
		NTGBW2NBW ntgbw2nbw = new NTGBW2NBW(ntgbw);
		this.addSubAlgorithm(ntgbw2nbw);
		FSA nbw = ntgbw2nbw.convert();
		this.aut = nbw;
		if (TranslationConstants.isSimplifyNBW(this.getOptions())) {
			new SimulationOptimizer().optimize((FSA) this.aut);
		}
		this.fireReferenceChangedEvent();
		
		return nbw;
	}
}
