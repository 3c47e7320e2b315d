/*
 * Pairs a backward state set (left) with a forward state set (right); the constructor takes the
 * backward set first, and every caller in this package passes them in that order.
 */
package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.Pair;

public class TwoWaySuccessor extends Pair<StateSet, StateSet> {
    /**
     * @param backward
     * @param forward
     */
    public TwoWaySuccessor(StateSet backward, StateSet forward) {
        super(backward, forward);
    }

    /**
     * @return the backward
     */
    public StateSet getBackward() {
        return getLeft();
    }

    /**
     * @return the forward
     */
    public StateSet getForward() {
        return getRight();
    }
}
