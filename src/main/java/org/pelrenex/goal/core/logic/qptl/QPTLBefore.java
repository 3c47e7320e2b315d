package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.Tense;

/**
 * <p>
 * Title: QPTLBefore
 * </p>
 * 
 * <p>
 * Description: QPTLBefore is the class that represents the "<b>before</b>" operator in a QPTL formula.
 * </p>
 * 
 */
public class QPTLBefore extends QPTLUnary {
	
	private static final long serialVersionUID = -8005915154678063642L;
	
	public static String OP_STR_SYMBOL = LTLBefore.OP_STR_SYMBOL, OP_STR_LETTER = LTLBefore.OP_STR_LETTER;
	
	public static String OP_STR = (Preference.getPreferenceAsInteger(LTL.O_TEMPORAL_OPERATOR_OUTPUT_FORMAT) == 0) ? OP_STR_SYMBOL
	    : OP_STR_LETTER;
	
	public QPTLBefore(QPTL f) {
		super(f);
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
		return OP_STR_SYMBOL;
	}
	
	@Override
	public String getFormat2OperatorString() {
		return OP_STR_LETTER;
	}
	
	@Override
	public String getSPINOperatorString() {
		return OP_STR_SYMBOL;
	}
	
	@Override
	public String getUnicodeOperatorString() {
		return OP_STR_LETTER;
	}
	
	@Override
	public int getPrecedence() {
		return 1;
	}
	
	@Override
	public int getSPINPrecedence() {
		return 1;
	}
	
	@Override
	public QPTL getPromisedFormula() {
		// a before formula is not a promising formula
		return null;
	}
	
	@Override
	public int getFormulaType() {
		return QPTL.PATH_FORMULA;
	}
	
	@Override
	public boolean isLiteral() {
		return false;
	}
	
	@Override
	public boolean isPureFuture() {
		return false;
	}
	
	@Override
	public boolean isPurePast() {
		return formula.isPurePast();
	}
	
	@Override
	public QPTL pushNegation(DualMode mode) {
		// the negation of before f is previous ~f
		return new QPTLPrevious(formula.pushNegation(mode));
	}
	
	@Override
	protected QPTL getPrenexNormalForm2(DualMode mode) throws IllegalArgumentException {
		QPTL f = (formula == null) ? null : formula.getPrenexNormalForm2(mode);
		// any quantifier can be pulled out of the before operator
		if (f instanceof QPTLQuantification) {
			QPTLQuantification g = (QPTLQuantification) f;
			// newInstance keeps the quantifier kind, so both forall and exists move outward
			// through before; the inner call pulls out any deeper quantifiers.
			f = g.newInstance(g.getQuantification(), new QPTLBefore(g.getSubFormula()).getPrenexNormalForm2(mode));
		} else {
			f = this;
		}
		return f;
	}
}
