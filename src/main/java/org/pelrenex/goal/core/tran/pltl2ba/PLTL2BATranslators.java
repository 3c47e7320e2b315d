/*
 * Wraps the PLTL2BA translations as translators from LTL or QPTL formulas to automata. Most
 * wrappers create one inner translator in their constructor, hand the formula to it through the
 * inherited translate(inner, formula) helper, and forward getIntermediateResult to it. LTL2NTGBW
 * chains two stages: it builds a two-way VWAA with the nested LTL2TWVWAA wrapper, then converts
 * that VWAA into an NTGBW. The QPTL wrappers reject quantified formulas and convert the rest to
 * LTL before delegating. newInstance builds a new wrapper with its own new inner translator, so
 * instances share no state.
 */
package org.pelrenex.goal.core.tran.pltl2ba;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.SupersetReduction;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.QPTL2NBWByLTL2NBW;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;

@SuppressWarnings("javadoc")
public class PLTL2BATranslators {
	//=====================================================================
	// LTL2NBW
	//=====================================================================
	
	public static class LTL2NBW extends AbstractTranslator<LTL, FSA> {
		
		/**
		 * The PLTL2BA engine that does the work; its intermediate result is exposed unchanged.
		 */
		private PLTL2BA tran;
		
		public LTL2NBW() {
			super("PLTL2BA (GO)");
			tran = new PLTL2BA();
		}

		@Override
		public Editable getIntermediateResult() {
			return tran.getIntermediateResult();
		}

		@Override
		public FSA translate(LTL formula) throws UnsupportedException {
			return translate(tran, formula);
		}

		@Override
		public Translator<LTL, FSA> newInstance() {
			return new LTL2NBW();
		}
		
	}
	
	/**
	 * The base class does the QPTL handling; this constructor only supplies a new LTL2NBW as the
	 * LTL back end.
	 */
	public static class QPTL2NBW extends QPTL2NBWByLTL2NBW {
		
		public QPTL2NBW() {
			super(new LTL2NBW());
		}
		
	}
	
	//=====================================================================
	// LTL2TWVWAA
	//=====================================================================

	public static class LTL2TWVWAA 
		extends AbstractTranslator<LTL, TwoWayAltAutomaton> {
		
		/**
		 * The fully qualified name is needed because, inside this nested class, the simple name
		 * LTL2TWVWAA would refer to this wrapper itself.
		 */
		private org.pelrenex.goal.core.tran.pltl2ba.LTL2TWVWAA tran;
		
		public LTL2TWVWAA(){ 
			super("PLTL2BA (GO)");
			tran = new org.pelrenex.goal.core.tran.pltl2ba.LTL2TWVWAA();
		}
		
		@Override
		public TwoWayAltAutomaton getIntermediateResult() {
			return tran.getIntermediateResult();
		}

		@Override
		public TwoWayAltAutomaton translate(LTL formula) throws UnsupportedException {
			return translate(tran, formula);
		}

		@Override
		public Translator<LTL, TwoWayAltAutomaton> newInstance() {
			return new LTL2TWVWAA();
		}
		
	}
	
	//=====================================================================
	// LTL2NTGBW
	//=====================================================================

	public static class LTL2NTGBW extends AbstractTranslator<LTL, FSA> {
		
		/**
		 * Here the simple name resolves to the sibling nested wrapper, not the package-level
		 * class, so translate yields a TwoWayAltAutomaton.
		 */
		private LTL2TWVWAA tran;
		
		/**
		 * The latest stage's automaton: null before the first translate, then the VWAA, then the
		 * NTGBW.
		 */
		private Automaton aut;
		
		public LTL2NTGBW() {
			super("PLTL2BA (GO)");
			tran = new LTL2TWVWAA();
			aut = null;
		}
		
		@Override
		public Editable getIntermediateResult() {
			return aut;
		}

		@Override
		public FSA translate(LTL formula) throws UnsupportedException {
			appendStageMessage("Translating the formula into a co-Büchi two-way VWAA.\n");
			TwoWayAltAutomaton vwaa = translate(tran, formula);
			
			aut = vwaa;
			// Notifies listeners while aut still holds the VWAA, so they can see the first stage
			// before conversion.
			fireReferenceChangedEvent();
			
			//Performing VWAA2NTGBW
			appendStageMessage("Converting the co-Büchi two-way VWAA into an NTGBW.\n");
			TWVWAA2NTGBW vwaa2ntgbw = new TWVWAA2NTGBW(getOptions());
			addSubAlgorithm(vwaa2ntgbw);
			FSA ntgbw = vwaa2ntgbw.convert(vwaa);
			
			if(getOptions().getPropertyAsBoolean(PLTL2BAOptions.O_SIMPLIFY_NTGBW)){
				appendStageMessage("Simplifying the NTGBW by simulation relations.\n");
				// The optimizer's return value is not used; the same ntgbw object is returned
				// afterwards.
				new SimulationOptimizer().optimize(ntgbw);
			}
			
			// aut and ntgbw now refer to the same object, so superset reduction on aut also
			// changes the automaton returned below.
			aut = ntgbw;
			if(TranslationConstants.isSupersetReduction(getOptions())){
				appendStageMessage("Applying superset reduction to the acceptance condition of the NTGBW.\n");
				new SupersetReduction().optimize(aut);
			}
			fireReferenceChangedEvent();
			
			stagePause("Converted the co-Büchi two-way VWAA into an NTGBW.\n");
			return ntgbw;
		}
		
		@Override
		public Translator<LTL, FSA> newInstance() {
			return new LTL2NTGBW();
		}

	}
	
	public static class QPTL2NTGBW extends AbstractTranslator<QPTL, FSA> {
		
		private LTL2NTGBW tran;
		
		public QPTL2NTGBW() {
			super("PLTL2BA (GO)");
			tran = new LTL2NTGBW();
		}

		@Override
		public Editable getIntermediateResult() {
			// Returns the inner LTL2NTGBW's aut, which is the VWAA or the NTGBW depending on how
			// far translation got.
			return tran.getIntermediateResult();
		}

		@Override
		public FSA translate(QPTL formula) throws UnsupportedException {
			// Formulas with quantification are rejected before the conversion to LTL is attempted.
			if (formula.hasQuantification()) {
				throw new UnsupportedException(Message
						.quantificationNotSupported(getName()));
			}
			return translate(tran, QPTLUtil.convQPTL2LTL(formula));
		}

		@Override
		public Translator<QPTL, FSA> newInstance() {
			return new QPTL2NTGBW();
		}
		
	}
	
	//=====================================================================
	// QPTL2TWVWAA
	//=====================================================================
	
	public static class QPTL2TWVWAA extends AbstractTranslator<QPTL, TwoWayAltAutomaton> {
		
		private LTL2TWVWAA tran;
		
		public QPTL2TWVWAA() {
			super("PLTL2TWVWAA (GO)");
			tran = new LTL2TWVWAA();
		}

		@Override
		public Editable getIntermediateResult() {
			return tran.getIntermediateResult();
		}

		@Override
		public TwoWayAltAutomaton translate(QPTL formula)
				throws UnsupportedException {
			// Same check as in QPTL2NTGBW: only quantifier-free QPTL reaches the LTL translator.
			if (formula.hasQuantification()) {
				throw new UnsupportedException(Message
						.quantificationNotSupported(getName()));
			}
			return translate(tran, QPTLUtil.convQPTL2LTL(formula));
		}

		@Override
		public Translator<QPTL, TwoWayAltAutomaton> newInstance() {
			return new QPTL2TWVWAA();
		}
		
	}

}
