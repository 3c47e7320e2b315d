package org.pelrenex.goal.core.logic.ltl;

import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.HashSet;

/**
 * <p>
 * Title: LTLAtomic
 * </p>
 * 
 * <p>
 * Description: LTLAtomic is the class that represents the atomic (leaf) element in an LTL formula:
 * a proposition or one of the constants True and False.
 * </p>
 * 
 */
public class LTLAtomic extends LTL {
	
	private static final long serialVersionUID = -1795626563404591850L;
	
	/**
	 * The proposition
	 */
	private Proposition proposition = null;
	
	/**
	 * Creates an <code>LTLAtomic</code> instance.
	 * 
	 * @param p
	 *          The proposition.
	 */
	public LTLAtomic(Proposition p) {
		// p must not be null: clone, equals, toString and getFreeVariables all dereference it.
		proposition = p;
	}
	
	@Override
	public Tense getOperatorTense() {
		return Tense.BOOLEAN;
	}
	
	@Override
	public String getOperatorString() {
		return "";
	}
	
	@Override
	public String getFormat1OperatorString() {
		return "";
	}
	
	@Override
	public String getFormat2OperatorString() {
		return "";
	}
	
	@Override
	public String getSPINOperatorString() {
		return "";
	}
	
	@Override
	public String getUnicodeOperatorString() {
		return "";
	}
	
	@Override
	public int getPrecedence() {
		return 0;
	}
	
	@Override
	public int getSPINPrecedence() {
		return 0;
	}
	
	@Override
	public LTLAtomic clone() {
		// The clone has its own copy of the proposition.
		return new LTLAtomic(proposition.clone());
	}
	
	@Override
	public boolean containsPromising() {
		return false;
	}
	
	@Override
	public LTLSet getPromisingSubformulae() {
		// A fresh set, since the operators above extend the set they get in place.
		return new LTLSet();
	}
	
	@Override
	public int getArity() {
		return 0;
	}
	
	@Override
	public int getFormulaType() {
		// 0 means a state formula. Atoms, True and False included, have no temporal operator.
		return 0;
	}
	
	@Override
	public Set<Proposition> getFreeVariables() {
		Set<Proposition> props = new HashSet<Proposition>();
		// the constants True and False are not variables
		if (!proposition.equals(Proposition.FALSE) && !proposition.equals(Proposition.TRUE))
			props.add(proposition);
		return props;
	}
	
	@Override
	public int getLength() {
		return 1;
	}
	
	@Override
	public LTL getNegationNormalForm(DualMode mode) {
		// An atom is already in NNF, so this returns the same object, not a copy.
		return this;
	}
	
	public Proposition getProposition() {
		return proposition;
	}
	
	@Override
	public boolean isLiteral() {
		return true;
	}
	
	@Override
	public boolean isPromising() {
		return false;
	}
	
	@Override
	public boolean isPureFuture() {
		return true;
	}
	
	@Override
	public boolean isPurePast() {
		return true;
	}
	
	@Override
	public boolean isPureBoolean() {
		return true;
	}
	
	@Override
	public LTL pushNegation(DualMode mode) {
		// An atom is a leaf, so pushing a negation into it just wraps it; for True this gives FALSE.
		return new LTLNegation(this);
	}
	
	@Override
	public LTL renameFreeVariable(Proposition from, Proposition to) {
		// If the proposition does not match, this returns the same atom, not a copy.
		return proposition.equals(from) ? new LTLAtomic(to) : this;
	}
	
	@Override
	public LTL substitute(Proposition prop, LTL formula) {
		if (proposition.equals(prop)) {
			// The substitute formula is returned itself, not a copy.
			return formula;
		}
		return this;
	}
	
	@Override
	public LTL substitute(Map<Proposition, LTL> subst) {
		// A key that is mapped to null makes this return null.
		if (subst.containsKey(proposition))
			return subst.get(proposition);
		return this;
	}
	
	@Override
	public String toString() {
		return proposition.toString();
	}
	
	@Override
	public String toFormat1String() {
		return proposition.toString();
	}
	
	@Override
	public String toFormat2String() {
		return proposition.toString();
	}
	
	@Override
	public String toSPINString() {
		return proposition.toString();
	}
	
	@Override
	public String toUnicodeString() {
		return proposition.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof LTLAtomic) {
			LTLAtomic g = (LTLAtomic) obj;
			// Two atoms are equal exactly when their propositions are equal. hashCode hashes
			// toString, which prints the proposition, so equal propositions must print alike.
			return proposition.equals(g.getProposition());
		}
		return false;
	}
}
