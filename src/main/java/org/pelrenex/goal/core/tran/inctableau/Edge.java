package org.pelrenex.goal.core.tran.inctableau;

import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;

/**
 * Data structure for Edge
 */

public class Edge {

	/**
	 * 0 until the edge is checked by isSatisfactory();
	 * afterwards FUTURE, PAST or SATISFACTORY.
	 */
	private int direction = 0;

	/**
	 * 1 := the direction of the edge gets extended along its future.
	 */
	public static final int FUTURE = 1;
	
	/**
	 * 2 := the direction of the edge gets extended along its past.
	 */
	public static final int PAST = 2;
	
	/**
	 * 3 := the edge is a satisfactory edge.
	 */
	public static final int SATISFACTORY = 3;

	private Atom from;
	private Atom to;

	public Edge(Atom from, Atom to) {
		this.from = from;
		this.to = to;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public Atom getFrom() {
		return from;
	}

	public Atom getTo() {
		return to;
	}

	/**
	 * Get a formatted string of the two ends of the corresponding Edge.
	 * 
	 * @return the string.
	 */
	@Override
	public String toString() {
		String s = new String();
		s += "<";
		s += from.toString() + ", ";
		s += to.toString() + ">";
		return s;
	}

	/**
	 * Equality of two instances is determined by two Atoms pointed by the two
	 * ends of an Edge
	 * 
	 * @param obj
	 *            another Edge instance.
	 * @return true if the two ends are the same; otherwise return false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (getClass().isInstance(obj)) {
			if (this.getFrom().equals(((Edge) obj).getFrom())
					&& this.getTo().equals(((Edge) obj).getTo()))
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * Hash-code of Edge is defined as the multiplication of the hash-codes of two Atoms.
	 * 
	 * @return the hash-code of the corresponding Edge instance.
	 */
	@Override
	public int hashCode() {
		// Edges with swapped ends get the same hash code, since multiplication is commutative;
		// equals still tells them apart.
		return (from.hashCode() * to.hashCode());
	}

	/**
	 * Check whether the corresponding Edge is satisfactory or not.
	 * Satisfactoriness is defined in terms of next if the Edge instance extends along the future;
	 * or previous/before if the Edge instance extends along the past.
	 * When it turns out to be unsatisfactory, the specific directions which the Edge 
	 * instance extends along are remembered, since they will be processed differently later.
	 * 
	 * @return true if the Edge is satisfactory; otherwise return false.
	 */
	public boolean isSatisfactory() {
		// The future check runs first, so an edge failing both checks is recorded as FUTURE only.
		boolean sat = true;
		
		//Consider future.
		Set<LTL> next = this.getFrom().getNext();
		// An Atom with no next formulas puts no demand on the destination.
		if (!next.isEmpty()) {
			sat = this.getTo().getFormulae().containsAll(next);
			if (!sat) {
				// The direction is remembered because correctGraph extends the destination for
				// FUTURE and the origin for PAST.
				this.setDirection(FUTURE);
			}
		}
		
		//Consider past.
		if (sat) {
			Set<LTL> previousBefore = this.getTo().getPreviousBefore();
			if (!previousBefore.isEmpty()) {
				sat = this.getFrom().getFormulae().containsAll(previousBefore);
				if (!sat) {
					this.setDirection(PAST);
				}
			}
		}
		
		//All future/past are satisfied then the Edge here is satisfactory.
		if (sat) {
			// Only an edge passing both checks is marked SATISFACTORY; a later call overwrites the
			// earlier direction.
			this.setDirection(SATISFACTORY);
		}
		return sat;
	}
}
