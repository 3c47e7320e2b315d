package org.pelrenex.goal.core.tran.inctableau;

import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.util.Filter;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.LTLFilterRules;

/**
 * Data structure for Atom
 */

public class Atom implements Cloneable {

	/**
	 * The set of formulas is the whole identity of an Atom: equals and hashCode use only it, so
	 * changing it after the Atom is placed in a hash set breaks lookups there.
	 */
	private Set<LTL> formulae;

	public Atom() {
		formulae = new HashSet<LTL>();
	}

	/**
	 * Returns the live set, not a copy; callers such as incrementalCover clone the Atom before
	 * adding formulas to it.
	 */
	public Set<LTL> getFormulae() {
		return formulae;
	}

	public LTL[] getLiterals() {
		return Filter.filter(LTLFilterRules.LTL_LITERAL, formulae
				.toArray(new LTL[0]));
	}

	/**
	 * Two Atom instances are equal iff they contain the same set of formulas.
	 * 
	 * @param obj
	 *            another Atom instance.
	 * @return true if the two Atoms are equal; otherwise return false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		// isInstance on this class accepts subclasses of Atom as equal when their formula sets
		// match.
		if (getClass().isInstance(obj)) {
			return (getFormulae().equals(((Atom) obj).getFormulae()));
		} else {
			return false;
		}
	}

	/**
	 * Hash-code of Atom is defined based on the formulas.
	 * 
	 * @return the hash-code of the corresponding Atom instance.
	 */
	@Override
	public int hashCode() {
		return getFormulae().hashCode();
	}

	/**
	 * Get a formatted string of formulas inside the corresponding Atom
	 * instance.
	 * 
	 * @return the string.
	 */
	@Override
	public String toString() {
		return formulae.toString();
	}

	/**
	 * Clone an Atom instance.
	 * 
	 * @return new Atom instance.
	 */
	@Override
	public Atom clone() {
		try {
			Atom cloneAtom = (Atom) super.clone();

			// The formula set is copied so the clone can be extended without changing the source
			// Atom; the LTL elements themselves are shared.
			cloneAtom.formulae = (HashSet<LTL>) ((HashSet<LTL>) formulae)
					.clone();
			return cloneAtom;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Retrieve next formula inside. O(n).
	 * 
	 * @return the next formula's subformulas if exist.
	 */
	public Set<LTL> getNext() {
		Set<LTL> result = new HashSet<LTL>();
		for (LTL q : getFormulae())
			if (q instanceof LTLNext)
				result.add(((LTLNext) q).getSubFormula());
		return result;
	}

	/**
	 * Retrieve previous/before formula inside. O(n).
	 * 
	 * @return the previous/before formula's subformula.
	 */
	public Set<LTL> getPreviousBefore() {
		Set<LTL> result = new HashSet<LTL>();
		for (LTL q : getFormulae())
			if (q instanceof LTLPrevious || q instanceof LTLBefore)
				result.add(((LTLUnary) q).getSubFormula());
		return result;
	}
	
}
