package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.Tense;

/**
 * <p>
 * Title: QPTLBackto
 * </p>
 * 
 * <p>
 * Description: QPTLBackto is the class that represents the "<b>back-to</b> (B)" operator in a QPTL formula.
 * </p>
 * 
 */
public class QPTLBackto extends QPTLBinary {
	
	private static final long serialVersionUID = 976032843276166527L;
	
	public static String OP_STR = LTLBackto.OP_STR;
	
	public QPTLBackto(QPTL l, QPTL r) {
		super(l, r);
	}
	
	@Override
	public Tense getOperatorTense() {
		return Tense.PAST;
	}
	
	@Override
	public String getOperatorString() {
		return OP_STR;
	}
	
	@Override
	public String getFormat1OperatorString() {
		return OP_STR;
	}
	
	@Override
	public String getFormat2OperatorString() {
		return OP_STR;
	}
	
	@Override
	public String getSPINOperatorString() {
		return OP_STR;
	}
	
	@Override
	public String getUnicodeOperatorString() {
		return OP_STR;
	}
	
	@Override
	public int getPrecedence() {
		return 2;
	}
	
	@Override
	public int getSPINPrecedence() {
		return 2;
	}
	
	@Override
	public QPTL getPromisedFormula() {
		// f B g is not a promising formula
		return null;
	}
	
	@Override
	public int getFormulaType() {
		return QPTL.PATH_FORMULA;
	}
	
	@Override
	public boolean isPureFuture() {
		return false;
	}
	
	@Override
	public boolean isPurePast() {
		if (left_formula.isPurePast() && right_formula.isPurePast()) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public QPTL pushNegation(DualMode mode) {
		// ~(f B g) = ~g S (~f & ~g)
		return new QPTLSince(right_formula.pushNegation(mode), new QPTLAnd(left_formula.pushNegation(mode),
		    right_formula.pushNegation(mode)));
	}
	
	@Override
	protected QPTL getPrenexNormalForm2(DualMode mode) throws IllegalArgumentException {
		QPTL ret = this;
		
		QPTL l = (left_formula == null) ? null : left_formula.getPrenexNormalForm2(mode);
		QPTL r = (right_formula == null) ? null : right_formula.getPrenexNormalForm2(mode);
		// only a universal quantifier on the left or an existential one on the right can be pulled out
		if (l instanceof QPTLForall) {
			QPTLForall f = (QPTLForall) l;
			ret = new QPTLForall(f.getQuantification(), (new QPTLBackto(f.getSubFormula(), r)).getPrenexNormalForm2(mode));
		} else if (r instanceof QPTLExists) {
			QPTLExists f = (QPTLExists) r;
			ret = new QPTLExists(f.getQuantification(), (new QPTLBackto(l, f.getSubFormula())).getPrenexNormalForm2(mode));
		} else if (l instanceof QPTLExists || r instanceof QPTLForall) {
			// A quantifier of the other kind on either side blocks prenex conversion. A universal
			// one on the left is tried first, so forall on the left with forall on the right ends
			// in this exception on the recursive call.
			throw new java.lang.IllegalArgumentException(ERROR_PRENEX);
		}
		// Without any quantifier the original node is returned, even though the sides were
		// converted.
		return ret;
	}
}
