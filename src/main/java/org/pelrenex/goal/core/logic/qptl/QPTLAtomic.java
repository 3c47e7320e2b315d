/*
 * Leaf of a QPTL formula tree, wrapping one Proposition, which may also be the constant True or
 * False. It has no subformulas, so most queries return fixed answers: atomic arity, state formula,
 * length 1, already in NNF and prenex form. Every string format prints just the proposition.
 * Renaming and substitution return either this same node or a replacement, and negation pushed
 * down from parents ends here as a QPTLNegation wrapper.
 */
package org.pelrenex.goal.core.logic.qptl;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.Tense;
import org.pelrenex.goal.core.util.HashSet;

/**
 * <p>
 * Title: QPTLAtomic
 * </p>
 * 
 * <p>
 * Description: QPTLAtomic is the class that represents the atomic (leaf) element in a QPTL formula.
 * </p>
 * 
 */
public class QPTLAtomic extends QPTL {
	
	private static final long serialVersionUID = 4793971524789068206L;
	
	/**
	 * The proposition
	 */
	private Proposition proposition = null;
	
	/**
	 * Creates a <code>QPTLAtomic</code> instance.
	 * 
	 * @param p
	 *          The proposition.
	 */
	public QPTLAtomic(Proposition p) {
		// The proposition is stored as given with no null check; equality, printing and renaming
		// all call methods on it.
		proposition = p;
	}
	
	public Tense getOperatorTense() {
		return Tense.BOOLEAN;
	}
	
	public String getOperatorString() {
		return "";
	}
	
	public String getFormat1OperatorString() {
		return "";
	}
	
	public String getFormat2OperatorString() {
		return "";
	}
	
	public String getSPINOperatorString() {
		return "";
	}
	
	public String getUnicodeOperatorString() {
		return "";
	}
	
	public int getPrecedence() {
		return 0;
	}
	
	public int getSPINPrecedence() {
		return 0;
	}
	
	public QPTL getPromisedFormula() {
		return null;
	}
	
	/**
	 * Copies the proposition too, whereas getNegationNormalForm and renaming reuse the same
	 * Proposition object.
	 */
	public QPTLAtomic clone() {
		return new QPTLAtomic(proposition.clone());
	}
	
	public int getArity() {
		return QPTL.ARITY_ATOMIC;
	}
	
	public int getFormulaType() {
		return QPTL.STATE_FORMULA;
	}
	
	/**
	 * A new set is built on each call, so callers may change it without affecting this node.
	 */
	public Set<Proposition> getFreeVariables() {
		Set<Proposition> props = new HashSet<Proposition>();
		// the constants True and False are not variables
		if (!proposition.equals(Proposition.FALSE) && !proposition.equals(Proposition.TRUE))
			props.add(proposition);
		return props;
	}
	
	public int getLength() {
		return 1;
	}
	
	public QPTL getNegationNormalForm(DualMode mode) {
		return new QPTLAtomic(proposition);
	}
	
	protected QPTL getPrenexNormalForm2(DualMode mode) throws IllegalArgumentException {
		return this;
	}
	
	public Proposition getProposition() {
		return proposition;
	}
	
	public boolean hasBoundVariable(Proposition prop) {
		return false;
	}
	
	public boolean hasFreeVariable(Proposition prop) {
		return proposition.equals(prop);
	}
	
	public boolean hasQuantification() {
		return false;
	}
	
	public boolean isLiteral() {
		return true;
	}
	
	public boolean isPromising() {
		return false;
	}
	
	public boolean isPureFuture() {
		return true;
	}
	
	public boolean isPurePast() {
		return true;
	}
	
	protected boolean isPrenexNormalForm(boolean inside) {
		return true;
	}
	
	/**
	 * An atom is where pushed negation stops: the result is the literal ~p rather than a further
	 * rewrite.
	 */
	public QPTL pushNegation(DualMode mode) {
		return new QPTLNegation(this);
	}
	
	protected QPTL renameBoundVariables(Collection<Proposition> seen) {
		return this;
	}
	
	/**
	 * A match yields a new atom; otherwise this node itself is returned, so the result may share
	 * nodes with the input.
	 */
	public QPTL renameFreeVariable(Proposition from, Proposition to) {
		return proposition.equals(from) ? new QPTLAtomic(to) : this;
	}
	
	public QPTL renameBoundVariable(Proposition from, Proposition to) {
		return this;
	}
	
	/**
	 * The given formula object itself is returned, not a copy, so the result shares that subtree.
	 */
	public QPTL replace(Proposition prop, QPTL formula) {
		if (proposition.equals(prop)) {
			return formula;
		}
		return this;
	}
	
	public QPTL replace(Map<Proposition, QPTL> subst) {
		if (subst.containsKey(proposition))
			return subst.get(proposition);
		return this;
	}
	
	/**
	 * Adds the proposition only if it is absent, which keeps first-seen order and leaves no
	 * duplicates for the atoms reached in the walk.
	 */
	protected void getPropositions(List<Proposition> props) {
		if (!props.contains(proposition))
			props.add(proposition);
	}
	
	public String toString() {
		return proposition.toString();
	}
	
	public String toFormat1String() {
		return proposition.toString();
	}
	
	public String toFormat2String() {
		return proposition.toString();
	}
	
	public String toSPINString() {
		return proposition.toString();
	}
	
	public String toUnicodeString() {
		return proposition.toString();
	}
	
	/**
	 * Compares propositions directly instead of using the string comparison inherited from QPTL;
	 * isInstance also accepts subclasses of QPTLAtomic.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (this.getClass().isInstance(obj)) {
			QPTLAtomic g = (QPTLAtomic) obj;
			return proposition.equals(g.getProposition());
		}
		return false;
	}
}
