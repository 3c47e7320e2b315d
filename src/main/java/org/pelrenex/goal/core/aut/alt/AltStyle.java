/*
 * Two alternating styles, CNF and DNF; getDual swaps one for the other.
 */
package org.pelrenex.goal.core.aut.alt;

public enum AltStyle {

	CNF, DNF;

	public AltStyle getDual() {
		switch (this) {
		case CNF:
			return DNF;
		case DNF:
			return CNF;
		default:
			return null;
		}
	}

}
