package bgu.ac.il.qa.cfg.parser;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.jgrapht.Graph;
import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSAState;

/**
 * Turns a directed graph with labelled edges into a finite state automaton of the automata
 * library: one state a vertex, one transition an edge read on its label. The two predicates choose
 * the initial and the accepting states, so the automaton accepts the label sequences of the walks
 * between them.
 * @param <V> the vertex type
 * @param <E> the edge type
 */
public class GOALExporter<V, E> {
    Predicate<V> isInitial;
    Predicate<V> isAccepting;
    /**
     * True gives an automaton on finite words (classic acceptance), false a Büchi automaton.
     */
    boolean finite;

    /**
     * Initialize the exporter.
     * @param isInitial Chooses the vertices whose states are initial.
     * @param isAccepting Chooses the vertices whose states are accepting.
     * @param finite True for an automaton on finite words, false for a Büchi automaton.
     */
    public GOALExporter(Predicate<V> isInitial, Predicate<V> isAccepting, boolean finite) {
        this.isInitial = isInitial;
        this.isAccepting = isAccepting;
        this.finite = finite;
    }

    /**
     * Creates the automaton of the given graph.
     * @param graph The graph to turn into an automaton.
     * @param labels The label of each edge; an edge without a label becomes an epsilon transition.
     * @return The automaton, with classical symbols on its transitions.
     */
    public FSA createFSA(Graph<V, E> graph, Map<E, String> labels) {
        FSA fsa = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
        // Classic acceptance takes finite words ending in an accepting state; Büchi acceptance
        // needs accepting states visited infinitely often.
        AbstractNBWLikeAcc<?> acc = finite ? new ClassicAcc() : new BuchiAcc();
        fsa.setAcc(acc);

        // Each vertex keeps its own state so that both ends of every edge can be found later;
        // lookups rely on the vertices' equals and hashCode.
        Map<V, FSAState> states = new HashMap<>();
        for (V vertex : graph.vertexSet()) {
            FSAState state = fsa.createState();
            // Only the string form of the vertex is kept, so distinct vertices with equal strings
            // look alike in the automaton.
            state.setDescription(String.valueOf(vertex));
            states.put(vertex, state);
            // A vertex may be both initial and accepting, so both predicates are asked of every
            // vertex.
            if (isInitial.test(vertex)) {
                fsa.addInitialState(state);
            }
            if (isAccepting.test(vertex)) {
                acc.add(state);
            }
        }

        for (E edge : graph.edgeSet()) {
            String label = labels.get(edge);
            // Without a label the edge is crossed without reading a symbol.
            if (label == null) {
                label = AlphabetType.CLASSICAL.getEmptyLabel();
            } else {
                // The symbols of a classical alphabet are its propositions.
                fsa.expandAlphabet(label);
            }
            // The graph gives both ends of each edge among its vertices, so both lookups find a
            // state.
            fsa.createTransition(states.get(graph.getEdgeSource(edge)), states.get(graph.getEdgeTarget(edge)), label);
        }
        return fsa;
    }
}
