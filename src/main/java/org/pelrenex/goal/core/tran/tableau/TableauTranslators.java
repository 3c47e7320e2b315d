/*
 * Builds LTL and QPTL translators to different automaton forms by wrapping them around each other,
 * with Tableau at the base. LTL2LOSNGBW hands each formula to its own Tableau and exposes that
 * Tableau's automaton as its intermediate result. LTL2NGBW passes LTL2LOSNGBW through
 * TranslateToNGBWByLOSNGBW. The two LTL NBW classes pass LTL2LOSNGBW or LTL2NGBW through
 * TranslateToNBWByNGBW. Each QPTL class wraps the LTL translator with the same suffix in its QPTL
 * base class.
 */
package org.pelrenex.goal.core.tran.tableau;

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

public class TableauTranslators {
	public static class LTL2LOSNGBW extends AbstractTranslator<LTL, FSA> {
		/**
		 * Held for the wrapper's lifetime, so repeated translate calls go to one Tableau;
		 * newInstance yields a new wrapper that holds a new Tableau.
		 */
		private Tableau tran = new Tableau();

		public LTL2LOSNGBW() {
			super(Tableau.NAME);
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
			return new LTL2LOSNGBW();
		}
	}
	
	public static class LTL2NGBW extends TranslateToNGBWByLOSNGBW<LTL> {
		public LTL2NGBW() {
			super(new LTL2LOSNGBW());
		}
	}
	
	public static class LTL2LOSNBW extends TranslateToNBWByNGBW<LTL> {
		public LTL2LOSNBW() {
			super(new LTL2LOSNGBW());
		}
	}
	
	public static class LTL2NBW extends TranslateToNBWByNGBW<LTL> {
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
