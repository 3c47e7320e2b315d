/*
 * Specification pattern kinds plus UNKNOWN, with toString giving a display name for each constant.
 */
package org.pelrenex.goal.core.aut.fsa;

public enum SpecPattern {

	ABSENCE, UNIVERSALITY, EXISTENCE, BOUNDEDEXISTENCE, PRECEDENCE, RESPONSE, 
	
	PRECEDENCECHAIN, RESPONSECHAIN, CONSTRAINEDCHAINPATTERNS, UNKNOWN;

	@Override
	public String toString() {
		switch (this) {
		case ABSENCE:
			return "Absence";
		case UNIVERSALITY:
			return "Universality";
		case EXISTENCE:
			return "Existence";
		case BOUNDEDEXISTENCE:
			return "Bounded Existence";
		case PRECEDENCE:
			return "Precedence";
		case RESPONSE:
			return "Response";
		case PRECEDENCECHAIN:
			return "Predecence Chain";
		case RESPONSECHAIN:
			return "Response Chain";
		case CONSTRAINEDCHAINPATTERNS:
			return "Constrained Chain Patterns";
		case UNKNOWN:
			return "Unknown";
		}
		// Java requires a return after a switch over an enum even when every constant has a case,
		// so this line is never reached.
		return "";
	}
}
