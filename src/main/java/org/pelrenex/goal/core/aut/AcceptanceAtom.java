package org.pelrenex.goal.core.aut;

/**
 * One Fin or Inf term of an acceptance condition, with an index and an optional negation.
 */
public class AcceptanceAtom implements Cloneable {

	private AcceptanceType type;
	private int id;
	private boolean neg;
	
	public AcceptanceAtom(AcceptanceType type, int id, boolean neg) {
		super();
		this.type = type;
		this.id = id;
		this.neg = neg;
	}
	
	public int getID() {
		return id;
	}
	
	public void setID(int id) {
		this.id = id;
	}
	
	public AcceptanceType getType() {
		return type;
	}
	
	public void setType(AcceptanceType type) {
		this.type = type;
	}
	
	public boolean isNegated() {
		return neg;
	}
	
	public void setNegated(boolean b) {
		this.neg = b;
	}
	
	@Override
	public AcceptanceAtom clone() {
		return new AcceptanceAtom(type, id, neg);
	}
	
	/**
	 * Atoms are equal when their type, index and negation all match. Because hashCode is not
	 * overridden, equal atoms can still behave as different keys in hash-based collections.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof AcceptanceAtom) {
			AcceptanceAtom atom = (AcceptanceAtom) obj;
			if(type.equals(atom.type) && id == atom.id && neg == atom.neg) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Returns a string representing this acceptance atom. If this single atom consists of a negated acceptance condition,
	 * then the string "!" will be prepended to the index of the condition.
	 */
	@Override
	public String toString() {
		// For example, a Finite atom with id 2 and negation prints as "Fin(!2)", and any other
		// type prints as "Inf(...)".
		return (type == AcceptanceType.Finite ? "Fin(" : "Inf(") + 
				  (neg ? "!" : "") +
				  id + ")";
	}	
}
