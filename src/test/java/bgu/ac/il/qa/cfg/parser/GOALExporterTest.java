package bgu.ac.il.qa.cfg.parser;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.fsa.Equivalence;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * Graphs turned into automata on finite words: the walks from an initial vertex to an accepting
 * one, read on their edge labels.
 */
class GOALExporterTest {
    /** A branch that takes one more step or ends at once: the words T F and F. */
    static final String[][] BRANCH = {{"1", "2", "T"}, {"2", "3", "F"}, {"1", "3", "F"}};

    @Test
    void graphsWithTheSameLabelSequencesAreEquivalent() {
        FSA renamed = automaton(new String[][] {{"a", "b", "T"}, {"b", "c", "F"}, {"a", "c", "F"}}, false);
        // One more T step after T F: the words T F T and F.
        FSA longer = automaton(new String[][] {{"a", "b", "T"}, {"b", "c", "F"}, {"c", "d", "T"}, {"a", "d", "F"}}, false);

        // Only labels matter. Renaming vertices keeps the words T F and F, while an extra T step
        // makes T F T instead.
        assertTrue(new Equivalence().isEquivalent(automaton(BRANCH, false), renamed).isEquivalent());
        assertFalse(new Equivalence().isEquivalent(automaton(BRANCH, false), longer).isEquivalent());
    }

    @Test
    void onlyTheChosenVerticesAccept() {
        // With every vertex accepting, the prefixes of the walks are accepted too (the empty word, T).
        Equivalence.Result result = new Equivalence().isEquivalent(automaton(BRANCH, false), automaton(BRANCH, true));

        // The sink-only language {T F, F} lies inside the every-vertex one, which also has the
        // empty word and T. So only one containment holds.
        assertTrue(result.isContained1());
        assertFalse(result.isContained2());
    }

    /**
     * Builds the automaton of the graph with the given labelled edges, initial on the vertices
     * without a predecessor and accepting on those without a successor, or on every vertex.
     */
    private static FSA automaton(String[][] edges, boolean everyVertexAccepts) {
        DefaultDirectedGraph<String, DefaultEdge> graph = new DefaultDirectedGraph<>(DefaultEdge.class);
        Map<DefaultEdge, String> labels = new HashMap<>();
        for (String[] edge : edges) {
            graph.addVertex(edge[0]);
            graph.addVertex(edge[1]);
            // Vertices are added first since addEdge needs both ends, and the returned edge keys
            // its label. A repeated pair would return null, as this graph keeps no parallel edges.
            labels.put(graph.addEdge(edge[0], edge[1]), edge[2]);
        }
        return new GOALExporter<String, DefaultEdge>(v -> graph.inDegreeOf(v) == 0,
                v -> everyVertexAccepts || graph.outDegreeOf(v) == 0, true).createFSA(graph, labels);
    }
}
