/*
 * Translates a pure-future QPTL formula into a Büchi automaton (FSA). A formula with past
 * operators is rejected before any work is done. The alternating automaton is built by a
 * QPTL2ABWFuture sub-algorithm, converted with DNFABW2NBW, and then optionally reduced by
 * simulation.
 */
package org.pelrenex.goal.core.tran.qptl2ba;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.DNFABW2NBW;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;

public class QPTL2BAFuture extends AbstractTranslator<QPTL, FSA> {

	public QPTL2BAFuture() {
		this(new QPTL2BAOptions());
	}
	
	public QPTL2BAFuture(Properties options) {
		this(options, null);
	}
	
	public QPTL2BAFuture(Properties options, Translator<LTL, FSA> tran) {
		super("QPTL2BA", options);
	}
	
	@Override
	public Editable getIntermediateResult() {
		return null;
	}

	@Override
	public FSA translate(QPTL formula) throws UnsupportedException {
		if (!formula.isPureFuture()) {
			throw new UnsupportedException(Message.pastOperatorsNotSupported(
					"QPTL2BA"));
		}
		// A new sub-translator is created on each call with this translator's options and
		// registered as a sub-algorithm before it runs.
		QPTL2ABWFuture tran = new QPTL2ABWFuture(getOptions()); 
	    
		addSubAlgorithm(tran);
		AltAutomaton alt = tran.translate(formula);
		
		stagePause("Converting the alternating automaton to an equivalent Büchi automaton.\n");
		FSA aut = new DNFABW2NBW().convert(alt);
		
		if (TranslationConstants.isSimplifyNBW(this.getOptions())) {
			stagePause("Simplifying the Büchi automaton.\n");
			new SimulationOptimizer().optimize(aut);
		}
		
		return aut;
	}

	@Override
	public Translator<QPTL, FSA> newInstance() {
		return new QPTL2BAFuture(this.getOptions());
	}
}
