/*
 * Node colours in a Muller-Schupp tree; only green nodes are recorded for acceptance.
 */
package org.pelrenex.goal.core.comp.ms;

public enum Color {
	GREEN, 
	YELLOW,
	RED
}
