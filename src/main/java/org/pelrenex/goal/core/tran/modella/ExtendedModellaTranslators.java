/*
 * Wires ExtendedModella into LTL and QPTL translators with different output forms. LTL2LOSNGBW
 * alone calls ExtendedModella, and every other class passes it, or a translator built on it, to a
 * generic converter, so all chains share the same core translation.
 */
package org.pelrenex.goal.core.tran.modella;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.QPTL2NBWByLTL2NBW;
import org.pelrenex.goal.core.tran.QPTL2NGBWByLTL2NGBW;
import org.pelrenex.goal.core.tran.TranslateToNBWByNGBW;
import org.pelrenex.goal.core.tran.TranslateToNGBWByLOSNGBW;
import org.pelrenex.goal.core.tran.Translator;

public class ExtendedModellaTranslators {
	public static class LTL2LOSNGBW extends AbstractTranslator<LTL, FSA> {
		/**
		 * Each wrapper owns its own ExtendedModella because that translator keeps state per run,
		 * and newInstance builds a new wrapper rather than sharing tran.
		 */
		private ExtendedModella tran = new ExtendedModella();
		
		public LTL2LOSNGBW() {
			super(ExtendedModella.NAME);
		}
		
		@Override
		public Editable getIntermediateResult() {
			// Exposes the wrapped translator's intermediate result rather than one of its own.
			return tran.getIntermediateResult();
		}

		@Override
		public FSA translate(LTL formula) throws UnsupportedException {
			// Delegates through the inherited two-argument translate, with tran doing the work.
			return translate(tran, formula);
		}

		@Override
		public Translator<LTL, FSA> newInstance() {
			return new LTL2LOSNGBW();
		}
	}
	
	public static class LTL2NGBW extends TranslateToNGBWByLOSNGBW<LTL> {
		public LTL2NGBW() {
			super(new LTL2LOSNGBW());
		}
	}

	/**
	 * Translator from LTL to nondeterministic Buchi Automaton.
	 *
	 */
	public static class LTL2LOSNBW extends TranslateToNBWByNGBW<LTL> {
		public LTL2LOSNBW() {
			super(new LTL2LOSNGBW());
		}
	}
	
	/**
	 * Translator from LTL to nondeterministic Buchi Automaton.
	 *
	 */
	public static class LTL2NBW extends TranslateToNBWByNGBW<LTL> {
		/**
		 * Unlike LTL2LOSNBW, this class passes through LTL2NGBW before producing the NBW.
		 */
		public LTL2NBW() {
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
	/**
	 * Translator from QPTL to nondeterministic Buchi Automaton.
	 */
	public static class QPTL2LOSNBW extends QPTL2NBWByLTL2NBW {
		public QPTL2LOSNBW() {
			super(new LTL2LOSNBW());
		}
	}
	
	/**
	 * Translator from QPTL to nondeterministic Buchi Automaton.
	 */
	public static class QPTL2NBW extends QPTL2NBWByLTL2NBW {
		/**
		 * Unlike QPTL2LOSNBW, this class builds on LTL2NBW, so it inherits the extra LTL2NGBW
		 * step.
		 */
		public QPTL2NBW() {
			super(new LTL2NBW());
		}
	}
}
