/*
 * Wraps ExtendedLTL2Buchi into translators for LTL and QPTL. LTL2NTGBW passes formulas to one
 * ExtendedLTL2Buchi and returns its generalized automaton. LTL2NBW runs LTL2NTGBW, degeneralizes
 * the result and can then simplify it with simulation relations. The two QPTL classes reuse these
 * translators through QPTL2NBWByLTL2NBW.
 */
package org.pelrenex.goal.core.tran.ltl2buchi;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.QPTL2NBWByLTL2NBW;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;

public class ExtendedLTL2BuchiTranslators {
	
	public static class LTL2NTGBW extends AbstractTranslator<LTL, FSA> {

		private ExtendedLTL2Buchi tran;
		
		public LTL2NTGBW() {
			super(ExtendedLTL2Buchi.NAME);
			tran=new ExtendedLTL2Buchi();
		}

		@Override
		public Editable getIntermediateResult() {
			return tran.getIntermediateResult();
		}

		@Override
		public Translator<LTL, FSA> newInstance() {
			return new LTL2NTGBW();
		}

		@Override
		public FSA translate(LTL formula) throws UnsupportedException {
			return translate(tran, formula);
		}
	}

	public static class LTL2NBW extends AbstractTranslator<LTL, FSA> {

		private LTL2NTGBW tran;
		private FSA aut;
		
		public LTL2NBW() {
			super(ExtendedLTL2Buchi.NAME);
			tran=new LTL2NTGBW();
			aut=null;
		}
		
		@Override
		public Editable getIntermediateResult() {
			// Until the first translate sets aut, progress is read from the inner translator; aut
			// is never reset afterward.
			return aut==null?tran.getIntermediateResult():aut;
		}
		
		@Override
		public Translator<LTL, FSA> newInstance() {
			return new LTL2NBW();
		}

		@Override
		public FSA translate(LTL formula) throws UnsupportedException {
			aut=translate(tran, formula);
			
			/**
			 * It's intermediate result --- discarded GNBW.
			 */
			fireReferenceChangedEvent();
			
			// degeneralize
			aut=new Degeneralizer(aut).degeneralize();
			
			/**
			 * It's final result --- degeneralized NBW.
			 */
			fireReferenceChangedEvent();
			
			stagePause("Converted the NTGBW to an equivalent NBW.\n");
			
			// Runs only when the options enable NBW simplification, and the optimizer changes aut
			// in place.
			if (TranslationConstants.isSimplifyNBW(getOptions())){
				new SimulationOptimizer().optimize(aut);
				stagePause("Simplified the NBW using simulation relations.\n");
			}
			
			return aut;
		}
	}

	public static class QPTL2NTGBW extends QPTL2NBWByLTL2NBW {
		public QPTL2NTGBW() {
			super(new LTL2NTGBW());
		}
	}

	public static class QPTL2NBW extends QPTL2NBWByLTL2NBW {
		public QPTL2NBW() {
			super(new LTL2NBW());
		}
	}

}
