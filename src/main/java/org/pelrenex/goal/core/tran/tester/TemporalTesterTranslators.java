package org.pelrenex.goal.core.tran.tester;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.aut.opt.WringOptimizer;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.QPTL2NBWByLTL2NBW;
import org.pelrenex.goal.core.tran.QPTL2NGBWByLTL2NGBW;
import org.pelrenex.goal.core.tran.TranslateToNBWByNGBW;
import org.pelrenex.goal.core.tran.TranslateToNGBWByLOSNGBW;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;

/**
 * Contain a list of classes for translations using Temporal tester.
 */
public class TemporalTesterTranslators {
	/**
	 * Every translator in this class reports this one shared name.
	 */
	private static String name = "Temporal Tester (KP)";
	
	private static abstract class AbstractTesterTranslator<T extends Logic> extends AbstractTranslator<T, FSA>{
		
		protected AbstractTesterTranslator(){
			super(name);
		}
	}
	
	public static class LTL2LOSNGBW extends AbstractTesterTranslator<LTL> {
		private FSA aut = null;
		
		@Override
		public Editable getIntermediateResult() {
			return aut;
		}

		@Override
		public FSA translate(LTL formula) throws UnsupportedException {
			// Simplification happens before the JDS is built, so the tester is constructed for the
			// simplified formula.
			if (TranslationConstants.isSimplifyFormula(getOptions())) {
				appendStepMessage("Simplifying the formula.\n");
				formula = (LTL) LogicSimplifier.simplify(formula);
				stagePause("Simplified formula: " + formula + ".\n");
			}
			
			aut = new JDS2GBA(new FDS(formula)).getGBA();
			// aut has just been replaced, so listeners are told that the intermediate result has a
			// new reference.
			fireReferenceChangedEvent();
			
			stagePause("Translated the formula to a label-on-state NGBW.\n");
			
			// Unreachable states are pruned before dead ones, and both happen before the optional
			// Wring pass, so that pass sees a smaller automaton.
			StateReducer.removeUnreachable(aut);
			StateReducer.removeDead(aut);
			if (TranslationConstants.isSimplifyNGBW(getOptions())) {
				new WringOptimizer().optimize(aut);
				stagePause("Simplified the NGBW by the Wring approach.\n");
			}
			return aut;
		}

		@Override
		public Translator<LTL, FSA> newInstance(){
			return new LTL2LOSNGBW();
		}

	}
	
	/**
	 * Translate LTL to NGBW by Temporal Tester via a label-on-state NGBW.
	 */
	public static class LTL2NGBW extends TranslateToNGBWByLOSNGBW<LTL> {
		public LTL2NGBW() {
			super(new LTL2LOSNGBW());
		}
	}
	
	/**
	 * Translate LTL to NBW by Temporal Tester via a label-on-state NGBW.
	 */
	public static class LTL2LOSNBW extends TranslateToNBWByNGBW<LTL> {
		public LTL2LOSNBW() {
			super(new LTL2LOSNGBW());
		}
	}
	
	/**
	 * Translate LTL to NBW by Temporal Tester via an NGBW.
	 */
	public static class LTL2NBW extends TranslateToNBWByNGBW<LTL> {
		/**
		 * Unlike LTL2LOSNBW, this goes through the general NGBW conversion first rather than
		 * straight from the label-on-state NGBW.
		 */
		public LTL2NBW() {
			super(new LTL2NGBW());
		}
	}
	
	/**
	 * Translate QPTL to a label-on-state NGBW by extending Temporal Tester.
	 */
	public static class QPTL2LOSNGBW extends QPTL2NGBWByLTL2NGBW {
		public QPTL2LOSNGBW() {
			super(new LTL2LOSNGBW());
		}
	}
	
	/**
	 * Translate QPTL to NGBW by extending Temporal Tester.
	 */
	public static class QPTL2NGBW extends QPTL2NGBWByLTL2NGBW {
		/**
		 * The QPTL translators reuse the LTL pipelines and differ only in which inner translator
		 * they wrap.
		 */
		public QPTL2NGBW() {
			super(new LTL2NGBW());
		}
	}
	
	/**
	 * Translate QPTL to NBW by extending Temporal Tester via a label-on-state NGBW.
	 */
	public static class QPTL2LOSNBW extends QPTL2NBWByLTL2NBW {
		public QPTL2LOSNBW() {
			super(new LTL2LOSNBW());
		}
	}
	
	/**
	 * Translate QPTL to NBW by extending Temporal Tester via an NGBW.
	 */
	public static class QPTL2NBW extends QPTL2NBWByLTL2NBW {
		public QPTL2NBW() {
			super(new LTL2NBW());
		}
	}
	
}
