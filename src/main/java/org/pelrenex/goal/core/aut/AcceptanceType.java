/*
 * Finite or infinite acceptance; dual swaps the two.
 */
package org.pelrenex.goal.core.aut;

public enum AcceptanceType {
	Finite, 
	Infinite;

	public AcceptanceType dual() {
		switch (this) {
		case Finite: 
			return Infinite;
		case Infinite: 
			return Finite;
		}
		return null;
	}
}
