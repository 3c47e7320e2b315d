/*
 * Wraps the incremental tableau construction as a translator from an LTL formula to a generalized
 * Büchi automaton, and builds the other translators by chaining it. LTL2LOSNGBW does the actual
 * work: it optionally simplifies the formula, builds the tableau, prunes states and optionally
 * applies the Wring optimizer. The other nested classes only hand an inner translator to generic
 * base classes. Each QPTL class wraps the LTL translator with the matching name suffix.
 */
package org.pelrenex.goal.core.tran.inctableau;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.aut.opt.WringOptimizer;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.QPTL2NBWByLTL2NBW;
import org.pelrenex.goal.core.tran.QPTL2NGBWByLTL2NGBW;
import org.pelrenex.goal.core.tran.TranslateToNBWByNGBW;
import org.pelrenex.goal.core.tran.TranslateToNGBWByLOSNGBW;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;

public class IncTableauTranslators {

	private static String name = "Incremental Tableau (KMMP)";

	public static class LTL2LOSNGBW extends AbstractTranslator<LTL, FSA> {

		/**
		 * Stays null until translate runs; it then holds the latest automaton so
		 * getIntermediateResult can expose it.
		 */
		private FSA aut = null;

		public LTL2LOSNGBW() {
			super(name);
		}

		@Override
		public Editable getIntermediateResult() {
			return aut;
		}

		@Override
		public FSA translate(LTL formula) {
			if (TranslationConstants.isSimplifyFormula(this.getOptions())){
				appendStepMessage("Simplifying the formula.\n");
				formula = (LTL) LogicSimplifier.simplify(formula);
				stagePause("Simplified formula: " + formula + ".\n");
			}
			
			aut = (new IncrementalTableau(formula)).getGBA();
			
			// Fires only after aut is assigned, so listeners calling getIntermediateResult see the
			// new automaton, not null or an older result.
			fireReferenceChangedEvent();
			stagePause("Translated the formula to an equivalent NGBW.\n");
			
			/**
			 * 1. aut has only reachable states.
			 * 2. No need for retaining all the dead states. 
			 */
			StateReducer.removeUnreachable(aut);
			StateReducer.removeDead(aut);
			
			if (TranslationConstants.isSimplifyNGBW(this.getOptions())){
				new WringOptimizer().optimize(aut);
				stagePause("Simplified the NGBW by the Wring approach.\n");
			}
			
			return aut;
		}

		@Override
		public Translator<LTL, FSA> newInstance() {
			// A fresh instance keeps its own aut and options.
			return new LTL2LOSNGBW();
		}

	}

	public static class LTL2NGBW extends
			TranslateToNGBWByLOSNGBW<LTL> {

		public LTL2NGBW() {
			super(new LTL2LOSNGBW());
		}

	}

	public static class LTL2LOSNBW extends
			TranslateToNBWByNGBW<LTL> {

		public LTL2LOSNBW() {
			super(new LTL2LOSNGBW());
		}

	}

	public static class LTL2NBW extends
			TranslateToNBWByNGBW<LTL> {

		public LTL2NBW() {
			// LTL2NBW goes through LTL2NGBW first, whereas LTL2LOSNBW feeds LTL2LOSNGBW output
			// straight into the same base class.
			super(new LTL2NGBW());
		}

	}

	public static class QPTL2LOSNGBW extends QPTL2NGBWByLTL2NGBW {

		public QPTL2LOSNGBW() {
			super(new LTL2LOSNGBW());
		}

	}

	public static class QPTL2NGBW extends QPTL2NGBWByLTL2NGBW {

		public QPTL2NGBW() {
			super(new LTL2NGBW());
		}

	}

	public static class QPTL2LOSNBW extends QPTL2NBWByLTL2NBW {

		public QPTL2LOSNBW() {
			super(new LTL2LOSNBW());
		}

	}

	public static class QPTL2NBW extends QPTL2NBWByLTL2NBW {

		public QPTL2NBW() {
			super(new LTL2NBW());
		}
	}

}
