/*
 * Assembles ready-made translators around the plain GPVW rules with the same layering as the GPVW+
 * set. LTL2LOSNGBW runs the cover construction with an ExtendedGPVW. LTL2NGBW and LTL2LOSNBW each
 * wrap a new LTL2LOSNGBW, and LTL2NBW wraps an LTL2NGBW. Each QPTL class wraps a new LTL
 * translator with the matching suffix. All wiring happens inside the no-argument constructors, so
 * each instance owns its own chain.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.QPTL2NBWByLTL2NBW;
import org.pelrenex.goal.core.tran.QPTL2NGBWByLTL2NGBW;
import org.pelrenex.goal.core.tran.TranslateToNBWByNGBW;
import org.pelrenex.goal.core.tran.TranslateToNGBWByLOSNGBW;

public class ExtendedGPVWTranslators {

	public static class LTL2LOSNGBW extends LTL2LOSNGBWAdapter {
		public LTL2LOSNGBW(){
			super(new ExtendedGPVW());
		}
	}
	
	public static class LTL2NGBW extends TranslateToNGBWByLOSNGBW<LTL> {
		public LTL2NGBW(){
			super(new LTL2LOSNGBW());
		}
	}
	
	public static class LTL2LOSNBW extends TranslateToNBWByNGBW<LTL> {
		public LTL2LOSNBW(){
			super(new LTL2LOSNGBW());
		}
	}
	
	public static class LTL2NBW extends TranslateToNBWByNGBW<LTL> {
		public LTL2NBW(){
			super(new LTL2NGBW());
		}
	}
	
	public static class QPTL2LOSNGBW extends QPTL2NGBWByLTL2NGBW {
		public QPTL2LOSNGBW(){
			super(new LTL2LOSNGBW());
		}
	}
	
	public static class QPTL2NGBW extends QPTL2NGBWByLTL2NGBW {
		public QPTL2NGBW(){
			super(new LTL2NGBW());
		}
	}
	
	public static class QPTL2LOSNBW extends QPTL2NBWByLTL2NBW {
		public QPTL2LOSNBW(){
			super(new LTL2LOSNBW());
		}
	}
	
	public static class QPTL2NBW extends QPTL2NBWByLTL2NBW {
		public QPTL2NBW(){
			super(new LTL2NBW());
		}
	}
}
