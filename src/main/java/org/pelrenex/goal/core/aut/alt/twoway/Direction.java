/*
 * Direction tags for two-way transitions; union returns the shared single direction, otherwise
 * BOTH.
 */
package org.pelrenex.goal.core.aut.alt.twoway;

public enum Direction {
    FORWARD, BACKWARD, BOTH;

    public static Direction union(Direction d1, Direction d2) {
        if (d1 != BOTH && d2 != BOTH && d1 == d2) {
            return d1;
        }
        return BOTH;
    }
}
