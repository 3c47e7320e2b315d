package org.pelrenex.goal.core.tran.extendedonthefly;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.QPTL2NBWByLTL2NBW;
import org.pelrenex.goal.core.tran.QPTL2NGBWByLTL2NGBW;
import org.pelrenex.goal.core.tran.TranslateToNBWByNGBW;
import org.pelrenex.goal.core.tran.TranslateToNGBWByLOSNGBW;

/**
 * A holder for the translator classes based on ExtendedLTL2AUT.
 *
 */

public class ExtendedLTL2AUTTranslators {
	
	/**
	 * This class translates a LTL formula to a LOS-NGBW.
	 * It is based on the adapter LTL2LOSNGBWAdapter, which accepts
	 * as instance the LOS-NGBW builder in this package
	 * adapted to LTL formulas
	 * 
	 */
	public static class LTL2LOSNGBW extends LTL2LOSNGBWAdapter {
		/**
		 * Each translator gets its own ExtendedLTL2AUT builder, so a formula set on one
		 * translator's builder is not shared with another.
		 */
		public LTL2LOSNGBW() {
			super(new ExtendedLTL2AUT());
		}
	}
	
	/**
	 * This class translates a LTL formula to a NGBW
	 * using the LTL2LOSNGBW, which in its turn, uses the LTL LOS-NGBW builder
	 * of this package
	 */

	public static class LTL2NGBW extends TranslateToNGBWByLOSNGBW<LTL> {
		public LTL2NGBW() {
			// The NGBW is derived from the LOS-NGBW produced by the LTL builder in this class.
			super(new LTL2LOSNGBW());
		}
	}
	
	/**
	 * This class translates a LTL formula to a NBW using the
	 * LTL2LOSNGBW translator.
	 */
	public static class LTL2LOSNBW extends TranslateToNBWByNGBW<LTL> {
		public LTL2LOSNBW() {
			// Goes straight from the LOS-NGBW to an NBW, unlike LTL2NBW, which passes through
			// LTL2NGBW first.
			super(new LTL2LOSNGBW());
		}
	}
	
	/**
	 * Translates an LTL formula to an NBW through the LTL2NGBW translator.
	 */
	public static class LTL2NBW extends TranslateToNBWByNGBW<LTL> {
		public LTL2NBW() {
			super(new LTL2NGBW());
		}
	}
	
	
	/**
	 * Translating QPTL to NGBW using LOSNGBW
	 */
	public static class QPTL2LOSNGBW extends QPTL2NGBWByLTL2NGBW {
		public QPTL2LOSNGBW() {
			// QPTL is handled by delegating the LTL part to the LOS-NGBW translator.
			super(new LTL2LOSNGBW());
		}
	}
	
	/**
	 * Translating QPTL to NGBW
	 */

	public static class QPTL2NGBW extends QPTL2NGBWByLTL2NGBW {
		public QPTL2NGBW() {
			super(new LTL2NGBW());
		}
	}
	
	/**
	 * Translating QPTL to NBW using LOSNBW
	 */
	public static class QPTL2LOSNBW extends QPTL2NBWByLTL2NBW {
		public QPTL2LOSNBW() {
			// Uses the NBW built straight from the LOS-NGBW, not the one through LTL2NGBW.
			super(new LTL2LOSNBW());
		}
	}
	
	/**
	 * Translating QPTL to NBW
	 */
	public static class QPTL2NBW extends QPTL2NBWByLTL2NBW {
		public QPTL2NBW() {
			super(new LTL2NBW());
		}
	}
	
	
}
