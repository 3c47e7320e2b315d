/*
 * Represents the future operator G applied to one subformula, held in the inherited formula field.
 * Printing picks the symbol or the letter string by output format. Negation turns ~G f into F ~f
 * through QPTLSometime. Prenex conversion moves universal quantifiers outward through G and
 * rejects existential ones.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.Tense;

/**
 * <p>
 * Title: QPTLAlways
 * </p>
 * 
 * <p>
 * Description: QPTLAlways is the class that represents the "<b>always</b> (G)" operator in a QPTL formula.
 * </p>
 * 
 */
public class QPTLAlways extends QPTLUnary {
	
	private static final long serialVersionUID = 6000061308969066224L;
	
	public static String OP_STR_SYMBOL = LTLAlways.OP_STR_SYMBOL, OP_STR_LETTER = LTLAlways.OP_STR_LETTER;
	
	/**
	 * Fixed when the class is loaded: a preference value of 0 selects the symbol, any other value
	 * the letter, and later preference changes are not seen.
	 */
	public static String OP_STR = (Preference.getPreferenceAsInteger(LTL.O_TEMPORAL_OPERATOR_OUTPUT_FORMAT) == 0) ? OP_STR_SYMBOL
	    : OP_STR_LETTER;
	
	public QPTLAlways(QPTL f) {
		super(f);
	}
	
	@Override
	public Tense getOperatorTense() {
		return Tense.FUTURE;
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
	public int getFormulaType() {
		return QPTL.PATH_FORMULA;
	}
	
	@Override
	public QPTL getPromisedFormula() {
		// G f is not a promising formula
		return null;
	}
	
	@Override
	public boolean isLiteral() {
		return false;
	}
	
	@Override
	public boolean isPureFuture() {
		return formula.isPureFuture();
	}
	
	@Override
	public boolean isPurePast() {
		return false;
	}
	
	@Override
	public QPTL pushNegation(DualMode mode) {
		// ~G f = F ~f
		return new QPTLSometime(formula.pushNegation(mode));
	}
	
	/**
	 * Converts the subformula first, and a leading universal quantifier moves outside because G ∀p
	 * f equals ∀p G f. The remaining G body is converted again so that stacked quantifiers all
	 * move out: G ∀p ∀q a becomes ∀p G ∀q a and then ∀p ∀q G a. A leading existential cannot cross
	 * G and throws.
	 */
	@Override
	protected QPTL getPrenexNormalForm2(DualMode mode) throws IllegalArgumentException {
		QPTL f = (formula == null) ? null : formula.getPrenexNormalForm2(mode);
		if (f instanceof QPTLForall) {
			QPTLForall g = (QPTLForall) f;
			f = new QPTLForall(g.getQuantification(), (new QPTLAlways(g.getSubFormula())).getPrenexNormalForm2(mode));
		} else if (f instanceof QPTLExists) {
			throw new java.lang.IllegalArgumentException(ERROR_PRENEX);
		} else {
			f = this;
		}
		return f;
	}
}
