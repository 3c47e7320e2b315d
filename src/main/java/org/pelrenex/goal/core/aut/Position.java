/*
 * Where acceptance marks sit, on states or on transitions; fromString matches case-insensitively
 * and returns null for null or any other text.
 */
package org.pelrenex.goal.core.aut;

public enum Position {
	OnState, OnTransition;

	public static Position fromString(String str) {
		Position pos = null;
		if (str != null) {
			if (str.equalsIgnoreCase("state")) {
				pos = Position.OnState;
			} else if (str.equalsIgnoreCase("transition")) {
				pos = Position.OnTransition;
			}
		}
		return pos;
	}

	public String toString() {
		return this == OnState ? "State" : "Transition";
	}
}
