/*
 * Models a two-way alternating automaton in which every transition carries a Direction and the
 * final states are kept in a local set. A transition with more than one target goes through an
 * AltConnector. The source gets one FORWARD edge to the connector, labelled with the symbol, and
 * the connector gets unlabelled FORWARD and BACKWARD edges to the targets. get2AltSuccessors reads
 * this shape back as TwoWaySuccessor pairs of backward and forward state sets, and the StateSet
 * overload combines the pairs of several states by product. Lookups and equivalence checks are
 * refined so that transitions with the same ends and label but different directions stay distinct.
 */
package org.pelrenex.goal.core.aut.alt.twoway;

import java.util.Arrays;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AbstractAltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.util.Sets;

public class TwoWayAltAutomaton extends AbstractAltAutomaton {
    private static final long serialVersionUID = -2705469267571958097L;

    /**
     * Final states of this automaton; getFinalStates hands out this same set, so changes made
     * through it change the automaton.
     */
    private final StateSet finals = new StateSet();

    public TwoWayAltAutomaton(AlphabetType atype, Position lpos, AltStyle style) {
        super(atype, lpos, style);
    }

    /**
     * Without a symbol, a connector yields exactly one pair that gathers all its targets by
     * direction, and a BOTH edge puts its target in both sets. An AltState yields one pair per
     * outgoing transition, expanding a connector target into the connector's edges. Any other
     * state yields an empty set.
     */
    public Set<TwoWaySuccessor> get2AltSuccessors(State state) {
        Set<TwoWaySuccessor> set = new HashSet<TwoWaySuccessor>();
        if (state instanceof AltConnector) {
            StateSet b = new StateSet();
            StateSet f = new StateSet();
            for (TwoWayAltTransition tran : getTransitionsFromState(state)) {
                State to = tran.getToState();
                Direction d = tran.getDirection();
                if (d == Direction.BACKWARD || d == Direction.BOTH) {
                    b.add(to);
                }
                if (d == Direction.FORWARD || d == Direction.BOTH) {
                    f.add(to);
                }
            }
            set.add(new TwoWaySuccessor(b, f));
            return set;
        } else if (state instanceof AltState) {
            for (TwoWayAltTransition tran : getTransitionsFromState(state)) {
                State to = tran.getToState();

                StateSet b = new StateSet();
                StateSet f = new StateSet();
                Set<TwoWayAltTransition> trans = new HashSet<TwoWayAltTransition>();
                // A direct edge to an AltState is its own one-target successor, while an edge to a
                // connector contributes all of the connector's edges instead. A target that is
                // neither leaves trans empty, which gives a pair of two empty sets.
                if (to instanceof AltState) {
                    trans.add(tran);
                } else if (to instanceof AltConnector) {
                    trans.addAll(Arrays.asList(getTransitionsFromState(to)));
                }

                for (TwoWayAltTransition t : trans) {
                    Direction d = t.getDirection();
                    if (d == Direction.BACKWARD || d == Direction.BOTH) {
                        b.add(t.getToState());
                    }
                    // The forward set is skipped unless the direction is FORWARD or BOTH.
                    if (d != Direction.FORWARD) {
                        if (d != Direction.BOTH) {
                            continue;
                        }
                    }
                    f.add(t.getToState());
                }
                set.add(new TwoWaySuccessor(b, f));
            }
            return set;
        }
        return set;
    }

    /**
     * Uses the same expansion as the symbol-free overload, but only for outgoing transitions whose
     * label equals symbol; the labels of the connector's own edges are not checked. Connectors are
     * rejected outright.
     */
    public Set<TwoWaySuccessor> get2AltSuccessors(State state, String symbol) {
        Set<TwoWaySuccessor> set = new HashSet<TwoWaySuccessor>();
        if (state instanceof AltConnector) {
            throw new IllegalArgumentException(
                    "The method for getting alternating successors of a connector with respect to a "
                            + "symbol is not supported.");
        } else {
            for (TwoWayAltTransition tran : getTransitionsFromState(state)) {
                if (tran.getLabel().equals(symbol)) {
                    State to = tran.getToState();
                    StateSet b = new StateSet();
                    StateSet f = new StateSet();
                    Set<TwoWayAltTransition> trans = new HashSet<TwoWayAltTransition>();
                    if (to instanceof AltState) {
                        trans.add(tran);
                    } else if (to instanceof AltConnector) {
                        trans.addAll(Arrays.asList(getTransitionsFromState(to)));
                    }

                    for (TwoWayAltTransition t : trans) {
                        Direction d = t.getDirection();
                        if (d == Direction.BACKWARD || d == Direction.BOTH) {
                            b.add(t.getToState());
                        }
                        if (d != Direction.FORWARD) {
                            if (d != Direction.BOTH) {
                                continue;
                            }
                        }
                        f.add(t.getToState());
                    }
                    set.add(new TwoWaySuccessor(b, f));
                }
            }
        }
        return set;
    }

    /**
     * Acts as a conjunction over states: every combination that picks one pair per state, merged
     * by union. For example, p with {({},{a})} and q with {({b},{}), ({},{c})} give {({b},{a}),
     * ({},{a,c})}. One state with no matching successor makes the product empty, and an empty
     * states set also returns an empty set.
     */
    public Set<TwoWaySuccessor> get2AltSuccessors(StateSet states, String symbol) {
        Set<TwoWaySuccessor> set = null;
        for (State state : states) {
            Set<TwoWaySuccessor> succs = get2AltSuccessors(state, symbol);
            // The first state's pairs seed the result; a null start is needed instead of an empty
            // set, because a product with an empty set is always empty.
            if (set == null) {
                set = succs;
            } else {
                set = product(set, succs);
            }
        }
        if (set == null) {
            set = new HashSet<TwoWaySuccessor>();
        }
        return set;
    }

    /**
     * Unions every pair from sets1 with every pair from sets2, backward with backward and forward
     * with forward; fresh StateSets leave the input pairs unchanged.
     */
    private Set<TwoWaySuccessor> product(Set<TwoWaySuccessor> sets1, Set<TwoWaySuccessor> sets2) {
        Set<TwoWaySuccessor> sets = new HashSet<TwoWaySuccessor>();
        for (TwoWaySuccessor pair1 : sets1) {
            for (TwoWaySuccessor pair2 : sets2) {
                StateSet b = new StateSet();
                StateSet f = new StateSet();
                b.addAll(pair1.getBackward());
                b.addAll(pair2.getBackward());
                f.addAll(pair1.getForward());
                f.addAll(pair2.getForward());
                sets.add(new TwoWaySuccessor(b, f));
            }
        }
        return sets;
    }

    @Override
    public TwoWayAltTransition newTransition(int id, State from, State to) {
        return new TwoWayAltTransition(id, from, to);
    }

    @Override
    public TwoWayAltTransition createTransition(State from, State to, String symbol) {
        // Plain creation defaults to a forward move.
        return createTransition(from, to, symbol, Direction.FORWARD);
    }

    /**
     * Returns the existing transition with the same ends, label and direction if there is one, so
     * repeated calls add nothing; otherwise it takes the next ID from the pre-incremented gtid
     * counter.
     */
    public TwoWayAltTransition createTransition(State from, State to, String symbol, Direction d) {
        TwoWayAltTransition tran = getTransitionFromStateToState(from, to, symbol, d);
        if (tran == null) {
            tran = new TwoWayAltTransition(++gtid, from, to);
            tran.setLabel(symbol);
            tran.setDirection(d);
            addTransition(tran);
        }
        return tran;
    }

    /**
     * Members of either set that are not AltStates, such as connectors, are dropped before
     * delegating.
     */
    public TwoWayAltTransition createTransition(AltState src, StateSet backwards, StateSet forwards, String symbol) {
        Set<AltState> b = new HashSet<AltState>();
        Set<AltState> f = new HashSet<AltState>();
        for (State s : backwards) {
            if (s instanceof AltState) {
                b.add((AltState) s);
            }
        }
        for (State s : forwards) {
            if (s instanceof AltState) {
                f.add((AltState) s);
            }
        }
        return createTransition(src, b, f, symbol);
    }

    /**
     * Returns null when both sets are empty.
     */
    public TwoWayAltTransition createTransition(AltState src, Set<AltState> prev, Set<AltState> next, String symbol) {
        TwoWayAltTransition tran = null;
        Set<AltState> union = Sets.union(prev, next, new HashSet<AltState>());
        int num_succs = union.size();
        // A single target needs no connector, and its direction follows from which sets hold it.
        // Only next gives FORWARD, only prev gives BACKWARD, and both (the same state in prev and
        // next) give BOTH.
        if (num_succs == 1) {
            Direction d = prev.isEmpty() ? Direction.FORWARD : (next.isEmpty() ? Direction.BACKWARD : Direction.BOTH);
            for (AltState succ : union) {
                tran = createTransition(src, succ, symbol, d);
            }
            return tran;

        } else if (num_succs > 1) {
            // reuse an existing connector leading to the same backward and forward states
            AltConnector conn = null;
            for (AltConnector c : getAltConnectors()) {
                // A connector always yields exactly one pair, so next() cannot fail here.
                TwoWaySuccessor c_tos = get2AltSuccessors(c).iterator().next();
                if (c_tos.getBackward().equals(prev) && c_tos.getForward().equals(next)) {
                    conn = c;
                    break;
                }
            }

            if (conn != null) {
                tran = createTransition(src, conn, symbol, Direction.FORWARD);
            } else {
                // A state in both prev and next gets two connector edges, one FORWARD and one
                // BACKWARD, which get2AltSuccessors reads back into both sets. Connector edges get
                // the empty label, so only the edge into the connector carries the symbol.
                conn = createConnector();
                tran = createTransition(src, conn, symbol, Direction.FORWARD);
                for (State to : next) {
                    createTransition(conn, to, "", Direction.FORWARD);
                }

                for (State to : prev) {
                    createTransition(conn, to, "", Direction.BACKWARD);
                }
            }
            return tran;
        }
        return tran;
    }

    @Override
    public boolean addTransition(Transition t) {
        // Only two-way transitions are admitted, which lets the casts below and in isMergable
        // succeed for transitions added here.
        if (t instanceof TwoWayAltTransition) {
            return super.addTransition(t);
        } else {
            throw new IllegalArgumentException(
                    "The transition is not a two-way alternating transition.");
        }
    }

    @Override
    public boolean containsEquivalentTransition(Transition t) {
        // Equivalence for two-way transitions also requires the same direction, so a FORWARD and a
        // BACKWARD edge between the same states with the same label are both kept.
        if (t instanceof TwoWayAltTransition) {
            TwoWayAltTransition tt = (TwoWayAltTransition) t;
            if (getTransitionFromStateToState(
                    tt.getFromState(), tt.getToState(), tt.getLabel(), tt.getDirection()) != null) {
                return true;
            }
            return false;
        } else {
            return super.containsEquivalentTransition(t);
        }
    }

    @Override
    public Transition getEquivalentTransition(Transition t) {
        if (t instanceof TwoWayAltTransition) {
            TwoWayAltTransition tt = (TwoWayAltTransition) t;
            return getTransitionFromStateToState(
                    tt.getFromState(), tt.getToState(), tt.getLabel(), tt.getDirection());
        } else {
            // Other transitions are matched by ends and label only, ignoring direction.
            return getTransitionFromStateToState(t.getFromState(), t.getToState(), t.getLabel());
        }
    }

    @Override
    protected boolean isMergable(Transition t1, Transition t2) {
        if (!super.isMergable(t1, t2)) {
            return false;
        }
        TwoWayAltTransition at1 = (TwoWayAltTransition) t1;
        TwoWayAltTransition at2 = (TwoWayAltTransition) t2;
        // Transitions with different directions are never merged, even when the superclass would
        // allow it.
        if (at1.getDirection() == at2.getDirection()) {
            return true;
        }
        return false;
    }

    @Override
    public void copyInfo(Editable from, Editable to) {
        // After the superclass copy, the final states of from are added to those of to; final
        // states already in to stay.
        super.copyInfo(from, to);
        if (from instanceof TwoWayAltAutomaton && to instanceof TwoWayAltAutomaton) {
            TwoWayAltAutomaton from_aut;
            TwoWayAltAutomaton to_aut;
            from_aut = (TwoWayAltAutomaton) from;
            to_aut = (TwoWayAltAutomaton) to;
            for (State f : from_aut.getFinalStates()) {
                to_aut.addFinalState((AltState) f);
            }
        }
    }

    @Override
    public TwoWayAltAutomaton clone() {
        return (TwoWayAltAutomaton) super.clone();
    }

    @Override
    protected Automaton newInstance() {
        // New instances always use the DNF style, whatever style this automaton was built with.
        return new TwoWayAltAutomaton(getAlphabetType(), getLabelPosition(), AltStyle.DNF);
    }

    public void addFinalState(AltState state) {
        finals.add(state);
    }

    public void removeFinalState(AltState state) {
        finals.remove(state);
    }

    public boolean containsFinalState(AltState state) {
        return finals.contains(state);
    }

    public StateSet getFinalStates() {
        return finals;
    }

    @Override
    public TwoWayAltTransition getTransitionByID(int id) throws NoSuchElementException {
        return (TwoWayAltTransition) super.getTransitionByID(id);
    }

    @Override
    public TwoWayAltTransition getTransitionFromStateToState(State from, State to, String label) {
        return (TwoWayAltTransition) super.getTransitionFromStateToState(from, to, label);
    }

    public TwoWayAltTransition getTransitionFromStateToState(State from, State to, String label, Direction d) {
        // Because createTransition avoids duplicates, at most one match per direction is expected;
        // the first one found is returned, or null if none matches.
        for (TwoWayAltTransition tran : getTransitionsFromStateToState(from, to, label)) {
            if (tran.getDirection() == d) {
                return tran;
            }
        }
        return null;
    }

    public TwoWayAltTransition[] getTransitionsFromStateToState(State from, State to, String label) {
        Set<TwoWayAltTransition> trans = new HashSet<TwoWayAltTransition>();
        // A null label is treated as the empty label used by connector edges.
        label = (label == null) ? "" : label;
        for (TwoWayAltTransition tran : getTransitionsFromStateToState(from, to)) {
            if (tran.getLabel().equals(label)) {
                trans.add(tran);
            }
        }
        return trans.toArray(new TwoWayAltTransition[0]);
    }

    @Override
    public TwoWayAltTransition[] getTransitions() {
        return cast(super.getTransitions());
    }

    @Override
    public TwoWayAltTransition[] getTransitionsFromState(State s) {
        return cast(super.getTransitionsFromState(s));
    }

    @Override
    public TwoWayAltTransition[] getTransitionsFromState(State s, String symbol) {
        return cast(super.getTransitionsFromState(s, symbol));
    }

    @Override
    public TwoWayAltTransition[] getTransitionsFromStateToState(State from, State to) {
        return cast(super.getTransitionsFromStateToState(from, to));
    }

    @Override
    public TwoWayAltTransition[] getTransitionsToState(State s) {
        return cast(super.getTransitionsToState(s));
    }

    @Override
    public TwoWayAltTransition[] getTransitionsToState(State s, String symbol) {
        return cast(super.getTransitionsToState(s, symbol));
    }

    /**
     * Casts element by element; any transition that is not two-way would raise ClassCastException.
     */
    private TwoWayAltTransition[] cast(Transition[] trans) {
        TwoWayAltTransition[] atrans = new TwoWayAltTransition[trans.length];
        for (int i = 0; i < trans.length; i++) {
            atrans[i] = (TwoWayAltTransition) trans[i];
        }
        return atrans;
    }
}
