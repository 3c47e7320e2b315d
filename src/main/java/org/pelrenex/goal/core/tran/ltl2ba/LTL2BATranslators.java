/*
 * Wraps the translators of this package as selectable translators for three targets: the
 * alternating automaton, the generalized Büchi FSA and the Büchi FSA. The QPTL wrappers throw
 * UnsupportedException for quantified formulas, convert the rest with QPTLUtil.convQPTL2LTL and
 * delegate to the matching LTL wrapper. The LTL wrappers hand the formula to an inner translator
 * through the inherited translate(translator, formula) call. getIntermediateResult forwards to the
 * inner translator in every wrapper except LTL2NTGBW, which runs the first two stages itself and
 * keeps its own automaton field.
 */
package org.pelrenex.goal.core.tran.ltl2ba;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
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

public class LTL2BATranslators {

	public static class QPTL2VWAA extends AbstractTranslator<QPTL, AltAutomaton> {
		/**
		 * Inside this class the simple name LTL2VWAA means the nested wrapper declared below, not
		 * the package-level translator.
		 */
		private LTL2VWAA tran;

		public QPTL2VWAA() {
			// The package-level name is written fully qualified because the nested LTL2VWAA class
			// shadows it here.
			super(org.pelrenex.goal.core.tran.ltl2ba.LTL2VWAA.NAME);
			this.tran = new LTL2VWAA();
		}

		@Override
		public Editable getIntermediateResult() {
			return this.tran.getIntermediateResult();
		}

		@Override
		public AltAutomaton translate(QPTL formula) throws UnsupportedException {
			// The check comes before conversion, so convQPTL2LTL only ever receives
			// quantifier-free formulas.
			if (formula.hasQuantification()) {
				throw new UnsupportedException(Message
						.quantificationNotSupported(this.getName()));
			}
			return this.translate(this.tran, QPTLUtil.convQPTL2LTL(formula));
		}

		@Override
		public Translator<QPTL, AltAutomaton> newInstance() {
			return new QPTL2VWAA();
		}
	}

	public static class QPTL2NTGBW extends AbstractTranslator<QPTL, FSA> {
		private LTL2NTGBW tran;

		public QPTL2NTGBW() {
			super(LTL2BA.NAME);
			this.tran = new LTL2NTGBW();
		}

		@Override
		public Editable getIntermediateResult() {
			return this.tran.getIntermediateResult();
		}

		@Override
		public FSA translate(QPTL formula) throws UnsupportedException {
			if (formula.hasQuantification()) {
				throw new UnsupportedException(Message
						.quantificationNotSupported(this.getName()));
			}
			return this.translate(this.tran, QPTLUtil.convQPTL2LTL(formula));
		}

		@Override
		public Translator<QPTL, FSA> newInstance() {
			return new QPTL2NTGBW();
		}
	}
	
	public static class LTL2VWAA extends AbstractTranslator<LTL, AltAutomaton> {

		/**
		 * Fully qualified because this class's own simple name shadows the package-level
		 * translator it wraps.
		 */
		private org.pelrenex.goal.core.tran.ltl2ba.LTL2VWAA tran;

		public LTL2VWAA() {
			super(org.pelrenex.goal.core.tran.ltl2ba.LTL2VWAA.NAME);
			this.tran = new org.pelrenex.goal.core.tran.ltl2ba.LTL2VWAA();
		}

		@Override
		public Editable getIntermediateResult() {
			return this.tran.getIntermediateResult();
		}

		@Override
		public AltAutomaton translate(LTL formula) throws UnsupportedException {
			return this.translate(this.tran, formula);
		}

		@Override
		public Translator<LTL, AltAutomaton> newInstance() {
			return new LTL2VWAA();
		}
	}

	/**
	 * Repeats the first two stages of LTL2BA.translate and stops at the NTGBW, pausing once it is
	 * built; aut is its own field, so intermediate results come from this class rather than the
	 * inner translator.
	 */
	public static class LTL2NTGBW extends AbstractTranslator<LTL, FSA> {
		private LTL2VWAA tran;
		private Automaton aut = null;

		public LTL2NTGBW() {
			super(LTL2BA.NAME);
			this.tran = new LTL2VWAA();
		}

		@Override
		public Editable getIntermediateResult() {
			return this.aut;
		}

		@Override
		public FSA translate(LTL formula) throws UnsupportedException {
			this.appendStepMessage("Translating the formula into a co-Büchi VWAA.\n");
			AltAutomaton vwaa = this.translate(this.tran, formula);
			this.aut = vwaa;
			this.fireReferenceChangedEvent();
			
			this.appendStepMessage("Converting the co-Büchi VWAA into an NTGBW.\n");
			VWAA2NTGBW vwaa2ntgbw = new VWAA2NTGBW(vwaa);
			this.addSubAlgorithm(vwaa2ntgbw);
			FSA ntgbw = vwaa2ntgbw.convert();
			if (this.getOptions().getPropertyAsBoolean(LTL2BAOptions.O_SIMPLIFY_NTGBW)) {
				this.appendStageMessage("Simplifying the NTGBW by simulation relations.\n");
				new SimulationOptimizer().optimize(ntgbw);
			}
			this.aut = ntgbw;
			// As in LTL2BA, the reduction's return value is ignored and ntgbw is returned, so the
			// result carries only changes made to that object.
			if (TranslationConstants.isSupersetReduction(this.getOptions())) {
				new SupersetReduction().optimize(this.aut);
			}
			this.fireReferenceChangedEvent();
			this.stagePause("Converted the co-Büchi VWAA into an NTGBW.\n");
			return ntgbw;
		}

		@Override
		public Translator<LTL, FSA> newInstance() {
			return new LTL2NTGBW();
		}
	}
	
	/**
	 * Delegates the whole pipeline to an LTL2BA, so the intermediate result is whichever stage
	 * automaton that translator last stored.
	 */
	public static class LTL2NBW extends AbstractTranslator<LTL, FSA> {
		private LTL2BA tran;

		public LTL2NBW() {
			super(LTL2BA.NAME);
			this.tran = new LTL2BA();
		}

		@Override
		public Editable getIntermediateResult() {
			return this.tran.getIntermediateResult();
		}

		@Override
		public FSA translate(LTL formula) throws UnsupportedException {
			return this.translate(this.tran, formula);
		}

		@Override
		public Translator<LTL, FSA> newInstance() {
			return new LTL2NBW();
		}
	}
	
	/**
	 * Supplies the LTL2NBW wrapper as the LTL-to-NBW translator that the QPTL2NBWByLTL2NBW base
	 * delegates to.
	 */
	public static class QPTL2NBW extends QPTL2NBWByLTL2NBW {
		public QPTL2NBW() {
			super(new LTL2NBW());
		}
	}

}
