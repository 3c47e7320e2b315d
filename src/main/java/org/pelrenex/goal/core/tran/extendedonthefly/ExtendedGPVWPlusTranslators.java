/*
 * Assembles ready-made GPVW+ translators by stacking constructor arguments. LTL2LOSNGBW runs the
 * cover construction with an ExtendedGPVWPlus. LTL2NGBW and LTL2LOSNBW each take a fresh
 * LTL2LOSNGBW, and LTL2NBW takes an LTL2NGBW. Each QPTL class wraps a new instance of the LTL
 * translator with the matching suffix. Every class builds its whole chain in its no-argument
 * constructor, so no two translators share an inner instance.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.QPTL2NBWByLTL2NBW;
import org.pelrenex.goal.core.tran.QPTL2NGBWByLTL2NGBW;
import org.pelrenex.goal.core.tran.TranslateToNBWByNGBW;
import org.pelrenex.goal.core.tran.TranslateToNGBWByLOSNGBW;

public class ExtendedGPVWPlusTranslators {

	public static class LTL2LOSNGBW extends LTL2LOSNGBWAdapter {
		public LTL2LOSNGBW(){
			super(new ExtendedGPVWPlus());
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
