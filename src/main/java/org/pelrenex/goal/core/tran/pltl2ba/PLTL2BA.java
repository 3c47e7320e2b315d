/*
 * Turns an LTL formula with past operators into a Büchi automaton in three stages. First it builds
 * a co-Büchi two-way alternating automaton, then converts that to an NTGBW, then converts the
 * NTGBW to an NBW, with optional simulation and superset reductions set by options. aut holds the
 * latest stage's automaton for getIntermediateResult, and a reference-changed event is fired after
 * each stage.
 */
package org.pelrenex.goal.core.tran.pltl2ba;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.SupersetReduction;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.tran.ltl2ba.NTGBW2NBW;

public class PLTL2BA extends AbstractTranslator<LTL, FSA> {
	public static final String NAME = "PLTL2BA (GO)";

	private Automaton aut = null;

	/**
	 * Created once per PLTL2BA, and translate uses this same instance on every call.
	 */
	private LTL2TWVWAA ltl2vwaa = new LTL2TWVWAA();

	public PLTL2BA() {
		super(NAME);
	}

	@Override
	public Editable getIntermediateResult() {
		return this.aut;
	}

	@Override
	public Translator<LTL, FSA> newInstance() {
		return new PLTL2BA();
	}

	@Override
	public FSA translate(LTL formula) throws UnsupportedException {
		appendStageMessage("Translating the formula into a co-Büchi two-way VWAA.\n");
		TwoWayAltAutomaton vwaa = translate(ltl2vwaa, formula);

		aut = vwaa;
		fireReferenceChangedEvent();

		appendStageMessage("Converting the co-Büchi two-way VWAA into an NTGBW.\n");
		TWVWAA2NTGBW vwaa2ntgbw = new TWVWAA2NTGBW(getOptions());
		addSubAlgorithm(vwaa2ntgbw);

		// The NTGBW is produced by the sub-algorithm that was registered just above.
		FSA ntgbw = vwaa2ntgbw.convert(vwaa);

		if (getOptions().getPropertyAsBoolean(PLTL2BAOptions.O_SIMPLIFY_NTGBW)) {
			appendStageMessage("Simplifying the NTGBW by simulation relations.\n");
			// The optimizer's return value is ignored, so the reduction acts on ntgbw itself.
			new SimulationOptimizer().optimize(ntgbw);
		}

		aut = ntgbw;

		// aut is ntgbw at this point, so the superset reduction also changes the automaton passed
		// to NTGBW2NBW.
		if (TranslationConstants.isSupersetReduction(getOptions())) {
			new SupersetReduction().optimize(aut);
		}

		fireReferenceChangedEvent();

		appendStageMessage("Converting the NTGBW into an NBW.\n");
		NTGBW2NBW ntgbw2nbw = new NTGBW2NBW(ntgbw);
		addSubAlgorithm(ntgbw2nbw);
		FSA nbw = ntgbw2nbw.convert();

		aut = nbw;

		if (TranslationConstants.isSimplifyNBW(getOptions())) {
			// The cast holds because aut was just set to nbw, so the simplified automaton is the
			// one returned.
			new SimulationOptimizer().optimize((FSA) aut);
		}

		fireReferenceChangedEvent();

		return nbw;
	}
}
