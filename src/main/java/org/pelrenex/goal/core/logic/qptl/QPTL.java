package org.pelrenex.goal.core.logic.qptl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.NegationNormalForm;
import org.pelrenex.goal.core.logic.PrenexNormalForm;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.Tense;
import org.pelrenex.goal.core.util.HashSet;

/**
 * <p>
 * Title: QPTL
 * </p>
 * 
 * <p>
 * Description: QPTL is the super class of all QPTL formulas.
 * </p>
 * 
 */
public abstract class QPTL extends Logic implements Cloneable, NegationNormalForm<QPTL>, PrenexNormalForm<QPTL> {
	private static final long serialVersionUID = -2074047141133439660L;
	
	/**
	 * TRUE is shared by every caller, so FALSE wraps that same instance; the two constants are
	 * distinct objects whose identity differs only by the negation node.
	 */
	public static final QPTL TRUE = new QPTLAtomic(Proposition.TRUE);
	/**
	 * FALSE is not an atomic False proposition but the negation of TRUE, so it prints and compares
	 * as that negation.
	 */
	public static final QPTL FALSE = new QPTLNegation(TRUE);
	
	/**
	 * The arity of the logical operation (atomic, unary, binary, or quantification).
	 */
	public static final int ARITY_ATOMIC = 0, ARITY_UNARY = 1, ARITY_BINARY = 2, ARITY_QUANTIFICATION = 3;
	/**
	 * The formula type: value 0 indicates a formula is a state formula, value 1 indicates it is a path formula.
	 */
	public static final int STATE_FORMULA = 0, PATH_FORMULA = 1;
	/**
	 * String representation
	 */
	protected static final String TRUE_STRING = "True", FALSE_STRING = "False";
	/**
	 * Error message
	 */
	protected static final String ERROR_PRENEX = "This QPTL formula can not be converted to prenex normal form.";
	
	/**
	 * This method clones the current formula.
	 * 
	 * @return The clone of the current formula.
	 */
	@Override
	public abstract QPTL clone();
	
	/**
	 * Retrieves the arity of the stored formula.
	 * 
	 * @return The arity of the stored formula.
	 * @see {@link #ARITY_ATOMIC}, {@link #ARITY_UNARY}, {@link #ARITY_BINARY}, and
	 *      {@link #ARITY_QUANTIFICATION}.
	 */
	public abstract int getArity();
	
	/**
	 * Retrieves the formula type of the stored formula.
	 * 
	 * @return <code>STATE_FORMULA</code> if the stored formula is a state formula, otherwise
	 *         <code>PATH_FORMULA</code>.
	 * @see {@link #STATE_FORMULA}, {@link #PATH_FORMULA}.
	 */
	public abstract int getFormulaType();
	
	/**
	 * Retrieves the set of all free variables which appear in the formula.
	 * 
	 * @return A <code>Set</code> of free variables.
	 */
	public abstract Set<Proposition> getFreeVariables();
	
	/**
	 * Retrieves the length of the stored formula.
	 * 
	 * @return The length of the stored formula.
	 */
	public abstract int getLength();
	
	/**
	 * Retrieves the promised formula of this formula.
	 * 
	 * @return The promised formula, or <code>null</code> if this formula is not promising.
	 */
	public abstract QPTL getPromisedFormula();
	
	/**
	 * Retrieves the NNF of this formula.
	 * 
	 * @return The negation normal form of this formula.
	 * @see {@link NegationNormalForm}
	 */
	@Override
	public QPTL getNegationNormalForm() {
		// The dual mode comes from the user preference and is read on every call, so changing that
		// preference changes the result of later calls.
		return getNegationNormalForm(DualMode.valueOf(Preference.getPreference(LTL.O_DUAL_MODE)));
	}
	
	/**
	 * Retrieves the NNF of this formula.
	 * 
	 * @return The negation normal form of this formula.
	 * @see {@link NegationNormalForm}
	 */
	public abstract QPTL getNegationNormalForm(DualMode mode);
	
	/**
	 * Retrieves the prenex normal form (PNF) of this formula.
	 * 
	 * @return The prenex normal form of this formula.
	 * @throws IllegalArgumentException
	 *           if this formula can not be converted to prenex normal form.
	 * @see {@link PrenexNormalForm <QPTL>}
	 */
	@Override
	public QPTL getPrenexNormalForm() {
		// Prenex conversion uses the fixed UWSB dual mode and does not read the dual-mode
		// preference.
		return getPrenexNormalForm(DualMode.UWSB);
	}
	
	/**
	 * Retrieves the prenex normal form (PNF) of this formula.
	 * 
	 * @return The prenex normal form of this formula.
	 * @throws IllegalArgumentException
	 *           if this formula can not be converted to prenex normal form.
	 * @see {@link PrenexNormalForm <QPTL>}
	 */
	public QPTL getPrenexNormalForm(DualMode mode) {
		// The order matters: negation normal form first, so that no quantifier remains under a
		// negation, then bound variables are renamed apart so that pulling quantifiers outward
		// cannot capture a free variable of the same name, and only then the quantifiers are moved
		// outward.
		return getNegationNormalForm(mode).renameBoundVariables().getPrenexNormalForm2(mode);
	}
	
	/**
	 * Retrieves the prenex normal form (PNF) of this formula.
	 * 
	 * @return The prenex normal form of this formula.
	 * @throws IllegalArgumentException
	 *           if this formula can not be converted to prenex normal form.
	 * @see {@link PrenexNormalForm <QPTL>}
	 */
	protected abstract QPTL getPrenexNormalForm2(DualMode mode) throws IllegalArgumentException;
	
	public abstract int getPrecedence();
	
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
	 * Checks whether <code>prop</code> is one of the bound variables which appear in the stored formula.
	 * 
	 * @param prop
	 *          the proposition to be found.
	 * @return <code>true</code> if <code>prop</code> appears; otherwise, <code>false</code>.
	 */
	public abstract boolean hasBoundVariable(Proposition prop);
	
	/**
	 * Checks whether <code>prop</code> is one of the free variables which appear in the stored formula.
	 * 
	 * @param prop
	 *          the proposition to be found.
	 * @return <code>true</code> if <code>prop</code> appears; otherwise, <code>false</code>.
	 */
	public abstract boolean hasFreeVariable(Proposition prop);
	
	/**
	 * Checks whether there is at least one quantification in this formula.
	 * 
	 * @return <code>true</code> if the stored formula has at least one quantification; otherwise, <code>false</code>.
	 */
	public abstract boolean hasQuantification();
	
	/**
	 * Checks whether the stored formula is a literal or a next formula.
	 * 
	 * @return <code>true</code> if the stored formula is a literal or a next formula; otherwise, <code>false</code>.
	 */
	public boolean isBasic() {
		if (isLiteral() || this instanceof QPTLNext)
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
	 * @return <code>true</code> if the stored formula is a promising formula; otherwise, <code>false</code>.
	 */
	public abstract boolean isPromising();
	
	/**
	 * This method checks whether the stored formula is a pure future formula, i.e. it does not contain any of the past
	 * operators.
	 * 
	 * @return <code>true</code> if the stored formula does <code><b>not</b></code> contain any of the past operators;
	 *             otherwise, <code>false</code>.
	 */
	public abstract boolean isPureFuture();
	
	/**
	 * This method checks whether the stored formula is a pure past formula, i.e. it does <code><b>not</b></code>
	 * contain any of the future operators.
	 * 
	 * @return <code>true</code> if the stored formula does <code><b>not</b></code> contain any of the future
	 *             operators; otherwise, <code>false</code>.
	 */
	public abstract boolean isPurePast();
	
	/**
	 * Checks whether this formula in prenex normal form (PNF).
	 * 
	 * @return <code>true</code> if it is; <code>false</code> otherwise.
	 * @see {@link PrenexNormalForm <QPTL>}
	 */
	public boolean isPrenexNormalForm() {
		// The top-level check starts with inside false, so a leading quantifier prefix is accepted
		// before the matrix is reached.
		return isPrenexNormalForm(false);
	}
	
	protected abstract boolean isPrenexNormalForm(boolean inside);
	
	/**
	 * This method pushes the negative operator into the inner most.
	 * 
	 * @return The resulting formula.
	 */
	public QPTL pushNegation() {
		// Like prenex conversion, this uses UWSB rather than the dual-mode preference.
		return pushNegation(DualMode.UWSB);
	}
	
	/**
	 * This method pushes the negative operator into the inner most.
	 * 
	 * @return The resulting formula.
	 */
	public abstract QPTL pushNegation(DualMode mode);
	
	/**
	 * This method renames the bound variables in this formula to avoid name clashes.
	 * 
	 * @return The formula after renaming.
	 */
	public QPTL renameBoundVariables() {
		// Each call starts with an empty set of seen names, so renaming is consistent within one
		// formula but not across separate calls.
		return renameBoundVariables(new HashSet<Proposition>());
	}
	
	/**
	 * This method renames the bound variables in this formula to avoid name clashes.
	 * 
	 * @return The formula after renaming.
	 */
	protected abstract QPTL renameBoundVariables(Collection<Proposition> seen);
	
	/**
	 * This method renames one of the free variables with a given proposition.
	 * 
	 * @return The formula after renaming.
	 */
	public abstract QPTL renameFreeVariable(Proposition from, Proposition to);
	
	/**
	 * This method renames one of the bound variables with a given proposition.
	 * 
	 * @return The formula after renaming.
	 */
	public abstract QPTL renameBoundVariable(Proposition from, Proposition to);
	
	/**
	 * Finds, substitutes and returns formula for a proposition.
	 * 
	 * @param prop
	 *          The <code>Proposition</code> to find and substitute.
	 * @param formula
	 *          The new formula to substitute.
	 * @return The formula after replacing <code>prop</code> by <code>formula</code>.
	 */
	public abstract QPTL replace(Proposition prop, QPTL formula);
	
	/**
	 * Finds, substitutes and returns formula for a set of propositions.
	 * 
	 * @param subst
	 *          The <code>Map</code> of substitutions.
	 * @return The formula after replacing propositions by their corresponding <code>QPTL</code> formulas.
	 */
	public abstract QPTL replace(Map<Proposition, QPTL> subst);
	
	/**
	 * This method retrieves the list of all propositions which appear in this formula (including constants True and
	 * False).
	 * 
	 * @return A <code>List</code> of all propositions which appear in this formula.
	 * @see {@link #getPropositions(List)}
	 */
	public List<Proposition> getPropositions() {
		List<Proposition> props = new ArrayList<Proposition>();
		// The list collects each proposition once in order of first occurrence, and True and False
		// are included.
		getPropositions(props);
		return props;
	}
	
	protected abstract void getPropositions(List<Proposition> props);
	
	public int hashCode() {
		// Hashing is on the printed form so that it agrees with equals; two formulas that print
		// alike hash alike.
		return toString().hashCode();
	}
	
	public boolean equals(Object obj) {
		// Equality is textual, so any two QPTL formulas with the same toString are equal
		// regardless of class, and logically equivalent formulas that print differently are not
		// equal.
		if (obj instanceof QPTL) {
			QPTL f = (QPTL) obj;
			return toString().equals(f.toString());
		}
		return false;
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
