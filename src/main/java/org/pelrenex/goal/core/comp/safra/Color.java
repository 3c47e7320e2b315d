/*
 * Node colour: SafraTree.shrink sets GREEN and SafraTree.spawn resets every node to WHITE.
 */
package org.pelrenex.goal.core.comp.safra;

public enum Color {
	WHITE, GREEN
}
