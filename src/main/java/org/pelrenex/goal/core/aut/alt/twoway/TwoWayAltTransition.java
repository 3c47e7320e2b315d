/*
 * A transition of the two-way alternating automaton that carries a Direction, FORWARD unless set
 * otherwise. get2AltToStates turns it into a TwoWaySuccessor. A direct edge places its target by
 * direction, while an edge into a connector gathers the successors of the connector's own outgoing
 * edges. The direction survives copyInfo and both clone methods.
 */
package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphicComponent;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltTransition;

public class TwoWayAltTransition extends AltTransition {
    private static final long serialVersionUID = -3084739763268003797L;

    private Direction dir = Direction.FORWARD;

    public TwoWayAltTransition(int id, State from, State to) {
        super(id, from, to);
    }

    public Direction getDirection() {
        return dir;
    }

    /**
     * Transitions to a connector are always forward.
     *
     * @param d
     *            the dir to set
     */
    public void setDirection(Direction d) {
        // get2AltToStates ignores the direction of an edge into a connector, so forcing FORWARD
        // changes no successor. The event is dispatched on every call, even when d is overridden.
        if (super.getToState() instanceof AltConnector) {
            dir = Direction.FORWARD;
        } else {
            dir = d;
        }
        dispatchAutomatonEvent();
    }

    public TwoWaySuccessor get2AltToStates() {
        StateSet next = new StateSet();
        StateSet prev = new StateSet();

        // The transition must belong to an automaton, since the edges out of a connector target
        // are looked up there; each edge is expanded recursively and its sets are merged.
        Automaton aut = getAutomaton();
        State s = super.getToState();
        if (s instanceof AltConnector) {
            for (Transition tran : aut.getTransitionsFromState(s)) {
                if (tran instanceof TwoWayAltTransition) {
                    TwoWayAltTransition t = (TwoWayAltTransition) tran;
                    TwoWaySuccessor succ = t.get2AltToStates();
                    next.addAll(succ.getForward());
                    prev.addAll(succ.getBackward());
                } else {
                    throw new IllegalArgumentException(
                            "The two-way alternating "
                                    + "automaton contains a transition that is not two-way.");
                }
            }
        } else {
            if (dir == Direction.FORWARD) {
                next.add(s);
            } else if (dir == Direction.BACKWARD) {
                prev.add(s);
            } else if (dir == Direction.BOTH) {
                next.add(s);
                prev.add(s);
            }
        }
        return new TwoWaySuccessor(prev, next);
    }

    @Override
    public void copyInfo(GraphicComponent comp) {
        super.copyInfo(comp);

        if (comp instanceof TwoWayAltTransition) {
            TwoWayAltTransition t = (TwoWayAltTransition) comp;
            // Copies the field directly, bypassing setDirection, so there is no connector check
            // and no event.
            dir = t.getDirection();
        }
    }

    @Override
    public TwoWayAltTransition clone() {
        // The clone keeps this transition's ID and ends.
        TwoWayAltTransition t = new TwoWayAltTransition(getID(), getFromState(), getToState());
        t.copyInfo(this);
        return t;
    }

    @Override
    public TwoWayAltTransition clone(State src, State dst) {
        TwoWayAltTransition t = new TwoWayAltTransition(getID(), src, dst);
        t.copyInfo(this);
        return t;
    }

    @Override
    public String toString() {
        String f = String.valueOf(getFromState());
        String t = String.valueOf(getToState());
        return new StringBuilder("[").append(f).append(" -> ").append(t).append(" (").append(dir)
                .append("): ").append(getLabel()).append("]").toString();
    }
}
