/*
 * Three-valued answer whose toString prints Yes, No or Unknown.
 */
package org.pelrenex.goal.core.aut.fsa;

public enum SemanticallyDeterministic {
	
	YES, NO, UNKNOWN;
	
	@Override
	public String toString() {
		switch(this) {
		case YES: return "Yes";
		case NO: return "No";
		case UNKNOWN: return "Unknown";
		}
		return "";
	}
}
