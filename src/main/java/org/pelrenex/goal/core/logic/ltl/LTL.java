package org.pelrenex.goal.core.logic.ltl;

import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.NegationNormalForm;
import org.pelrenex.goal.core.logic.Proposition;

/**
 * <p>
 * Title: LTL
 * </p>
 * 
 * <p>
 * Description: LTL is the super class of all LTL formulas (with future and past operators).
 * </p>
 * 
 */
public abstract class LTL extends Logic implements Cloneable, NegationNormalForm<LTL> {
	private static final long serialVersionUID = 6032941780623398812L;
	
	/**
	 * Preference key of the output format of conjunction and disjunction: 0 for "/\" and "\/", 1 for
	 * "&&" and "||".
	 */
	public static final String O_CONJUNCTION_DISJUNCTION_OUTPUT_FORMAT;
	/**
	 * Preference key of the output format of implication and equivalence: 0 for "-->" and "<-->", 1
	 * for "->" and "<->".
	 */
	public static final String O_IMPLICATION_OUTPUT_FORMAT;
	/**
	 * Preference key of the output format of the temporal operators: 0 for the symbols ("[]", "<>",
	 * "()", ...), 1 for the letters ("G", "F", "X", ...).
	 */
	public static final String O_TEMPORAL_OPERATOR_OUTPUT_FORMAT;
	/**
	 * Preference key of the dual mode (the name of a {@link DualMode} constant) used when a negation
	 * is pushed inward.
	 */
	public static final String O_DUAL_MODE;
	
	/**
	 * The keys are assigned here rather than as constants, so that reading one from another class
	 * (the QPTL operators do) initializes this class, and so registers the defaults before they are
	 * read. The operator classes below read them when they load.
	 */
	static {
		// This block sits above TRUE and FALSE, and static initializers run in source order, so
		// the keys and their defaults exist before those two formulae are built.
		O_CONJUNCTION_DISJUNCTION_OUTPUT_FORMAT = "LTLConjunctionDisjunctionOutputFormat";
		O_IMPLICATION_OUTPUT_FORMAT = "LTLImplicationOutputFormat";
		O_TEMPORAL_OPERATOR_OUTPUT_FORMAT = "LTLTemporalOperatorOutputFormat";
		O_DUAL_MODE = "LTLDualMode";
		// A default of 0 selects the first form in each key's description above.
		Preference.setDefault(O_CONJUNCTION_DISJUNCTION_OUTPUT_FORMAT, 0);
		Preference.setDefault(O_IMPLICATION_OUTPUT_FORMAT, 0);
		Preference.setDefault(O_TEMPORAL_OPERATOR_OUTPUT_FORMAT, 0);
		// getDualMode parses this value back by name with DualMode.valueOf, so anything stored
		// under this key must be the name of a DualMode constant.
		Preference.setDefault(O_DUAL_MODE, DualMode.URST);
	}
	
	/**
	 * The constant True, an atomic formula over {@link Proposition#TRUE}.
	 */
	public static final LTL TRUE = new LTLAtomic(Proposition.TRUE);
	/**
	 * FALSE is not an atomic False proposition but the negation of TRUE, so it prints as "False" and
	 * compares as that negation.
	 */
	public static final LTL FALSE = new LTLNegation(TRUE);
	
	/**
	 * This method clones the current formula.
	 * 
	 * @return The clone of the current formula.
	 */
	@Override
	public abstract LTL clone();
	
	/**
	 * Checks whether this formula or one of its subformulae is promising.
	 * 
	 * @return <code>true</code> if a promising formula occurs in this formula; otherwise,
	 *         <code>false</code>.
	 */
	public abstract boolean containsPromising();
	
	/**
	 * Retrieves the set of the promising subformulae of this formula (including itself).
	 * 
	 * @return A new <code>LTLSet</code> of promising subformulae.
	 */
	public abstract LTLSet getPromisingSubformulae();
	
	/**
	 * Retrieves the arity of the stored formula: 0 for atomic, 1 for unary, and 2 for binary
	 * formulae.
	 * 
	 * @return The arity of the stored formula.
	 */
	public abstract int getArity();
	
	/**
	 * Retrieves the formula type of the stored formula.
	 * 
	 * @return 0 if the stored formula is a state formula (it has no temporal operator), otherwise 1.
	 */
	public abstract int getFormulaType();
	
	/**
	 * Retrieves the set of all propositions which appear in the formula, without the constants True
	 * and False.
	 * 
	 * @return A new <code>Set</code> of propositions.
	 */
	public abstract Set<Proposition> getFreeVariables();
	
	/**
	 * Retrieves the length of the stored formula.
	 * 
	 * @return The length of the stored formula.
	 */
	public abstract int getLength();
	
	/**
	 * Retrieves the NNF of this formula. The dual mode is read from the preference
	 * {@link #O_DUAL_MODE} on every call.
	 * 
	 * @return The negation normal form of this formula.
	 * @see {@link NegationNormalForm}
	 */
	@Override
	public LTL getNegationNormalForm() {
		// Unlike the operator strings, which the operator classes fix once at class load, the dual
		// mode is read on every call, so a changed preference applies to the next call.
		return getNegationNormalForm(getDualMode());
	}
	
	/**
	 * Retrieves the NNF of this formula.
	 * 
	 * @param mode
	 *          the dual mode used when a negation is pushed through until and since.
	 * @return The negation normal form of this formula.
	 */
	public abstract LTL getNegationNormalForm(DualMode mode);
	
	/**
	 * Retrieves the promised formula of this formula.
	 * 
	 * @return The promised formula, or <code>null</code> if this formula is not promising.
	 */
	public LTL getPromisedFormula() {
		// Only promising subclasses override this; every other formula keeps null.
		return null;
	}
	
	/**
	 * Smaller values bind tighter: 0 for atoms, 1 for unary operators, 2 for Backto, 3 for
	 * conjunction and 4 for disjunction.
	 */
	public abstract int getPrecedence();
	
	/**
	 * Used for SPIN output; the operators shown here give the same values as getPrecedence.
	 */
	public abstract int getSPINPrecedence();
	
	public abstract Tense getOperatorTense();
	
	/**
	 * This method returns the operator string of this formula according to the format preference.
	 * 
	 * @return The operator string.
	 */
	public abstract String getOperatorString();
	
	/**
	 * Retrieves the operator string of this formula which is used under format 1.
	 * 
	 * @return The operator string.
	 */
	public abstract String getFormat1OperatorString();
	
	/**
	 * Retrieves the operator string of this formula which is used under format 2.
	 * 
	 * @return The operator string.
	 */
	public abstract String getFormat2OperatorString();
	
	/**
	 * Retrieves the operator string of this formula which is used under SPIN format.
	 * 
	 * @return The operator string.
	 */
	public abstract String getSPINOperatorString();
	
	/**
	 * Retrieves the operator string of this formula which is used under Unicode format.
	 * 
	 * @return The operator string.
	 */
	public abstract String getUnicodeOperatorString();
	
	/**
	 * Checks whether the stored formula is a literal or speaks of one other state only (a next,
	 * previous or before formula).
	 * 
	 * @return <code>true</code> if the stored formula is a literal or a next, previous or before
	 *         formula; otherwise, <code>false</code>.
	 */
	public boolean isBasic() {
		// These are the same kinds of formula that LTLBDD turns into plain variables instead of
		// unfolding them.
		if (isLiteral() || this instanceof LTLNext || this instanceof LTLPrevious || this instanceof LTLBefore)
			return true;
		return false;
	}
	
	/**
	 * Checks whether the stored formula is a literal.
	 * 
	 * @return <code>true</code> if the stored formula is a literal; otherwise, <code>false</code>.
	 */
	public abstract boolean isLiteral();
	
	/**
	 * Checks whether the stored formula a promising formula.
	 * 
	 * @return <code>true</code> if the stored formula is a promising formula; otherwise,
	 *         <code>false</code>.
	 */
	public abstract boolean isPromising();
	
	/**
	 * This method checks whether the stored formula is a pure future formula, i.e. it does not
	 * contain any of the past operators.
	 * 
	 * @return <code>true</code> if the stored formula does <code><b>not</b></code> contain any of the
	 *         past operators; otherwise, <code>false</code>.
	 */
	public abstract boolean isPureFuture();
	
	/**
	 * This method checks whether the stored formula is a pure past formula, i.e. it does
	 * <code><b>not</b></code> contain any of the future operators.
	 * 
	 * @return <code>true</code> if the stored formula does <code><b>not</b></code> contain any of the
	 *         future operators; otherwise, <code>false</code>.
	 */
	public abstract boolean isPurePast();
	
	/**
	 * This method checks whether the stored formula is a pure Boolean formula, i.e. it does not
	 * contain any temporal operator.
	 * 
	 * @return <code>true</code> if the stored formula has Boolean operators only; otherwise,
	 *         <code>false</code>.
	 */
	public abstract boolean isPureBoolean();
	
	/**
	 * This method pushes the negative operator into the inner most. The dual mode is read from the
	 * preference {@link #O_DUAL_MODE}, the same one {@link #getNegationNormalForm()} reads, so that a
	 * pushed negation can be looked up among formulae in negation normal form.
	 * 
	 * @return The negation normal form of the negation of this formula.
	 */
	public LTL pushNegation() {
		return pushNegation(getDualMode());
	}
	
	/**
	 * This method pushes the negative operator into the inner most.
	 * 
	 * @param mode
	 *          the dual mode used when a negation is pushed through until and since.
	 * @return The negation normal form of the negation of this formula.
	 */
	public abstract LTL pushNegation(DualMode mode);
	
	/**
	 * This method renames one of the propositions with a given proposition.
	 * 
	 * @return The formula after renaming.
	 */
	public abstract LTL renameFreeVariable(Proposition from, Proposition to);
	
	/**
	 * Finds, substitutes and returns formula for a proposition.
	 * 
	 * @param prop
	 *          The <code>Proposition</code> to find and substitute.
	 * @param formula
	 *          The new formula to substitute.
	 * @return The formula after replacing <code>prop</code> by <code>formula</code>; this formula
	 *         itself if <code>prop</code> does not occur.
	 */
	public abstract LTL substitute(Proposition prop, LTL formula);
	
	/**
	 * Finds, substitutes and returns formula for a set of propositions.
	 * 
	 * @param subst
	 *          The <code>Map</code> of substitutions.
	 * @return The formula after replacing propositions by their corresponding <code>LTL</code>
	 *         formulas; this formula itself if none of them occurs.
	 */
	public abstract LTL substitute(Map<Proposition, LTL> subst);
	
	/**
	 * Retrieves the dual mode in the preference {@link #O_DUAL_MODE}.
	 * 
	 * @return The dual mode.
	 */
	protected static DualMode getDualMode() {
		// An unknown name makes valueOf throw IllegalArgumentException, and a missing preference
		// makes it throw NullPointerException.
		return DualMode.valueOf(Preference.getPreference(O_DUAL_MODE));
	}
	
	/**
	 * LTLBDD keys its variable maps by formula, so formulae that are equal must hash alike, or
	 * they would get separate variables.
	 */
	@Override
	public int hashCode() {
		// Hashing is on the printed form, so it agrees with the structural equals of the operator
		// classes: formulas that are equal print alike and so hash alike.
		return toString().hashCode();
	}
	
	/**
	 * This method returns the string representation of the formula under format 1
	 * 
	 * @return The string representation of the formula under format 1.
	 */
	public abstract String toFormat1String();
	
	/**
	 * This method returns the string representation of the formula under format 2
	 * 
	 * @return The string representation of the formula under format 2.
	 */
	public abstract String toFormat2String();
	
	/**
	 * This method returns the string representation of the formula under Unicode format
	 * 
	 * @return The string representation of the formula under Unicode format.
	 */
	public abstract String toUnicodeString();
	
	/**
	 * This method returns the string representation of the formula under SPIN format
	 * 
	 * @return The string representation of the formula under SPIN format.
	 */
	public abstract String toSPINString();
}
