/*
 * Checks that unrollLoops, which changes the graph in place, removes every cycle. The back edge is
 * sent to a primed copy of the loop head, and that copy leaves the loop, so a walk can pass
 * through the body once or skip it.
 */
package bgu.ac.il.qa.cfg.entities;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bgu.ac.il.qa.cfg.parser.importer.GraphvizGraphImporter;

import java.util.List;

import org.jgrapht.alg.cycle.CycleDetector;
import org.junit.jupiter.api.Test;

/**
 * Loop unrolling: the loop is taken at most once and the graph has no cycle left.
 */
class GraphTest {
    @Test
    void unrollingAWhileLoopKeepsOnePassThroughTheBody() throws Exception {
        Graph graph = new GraphvizGraphImporter().importGraph("""
                digraph G {
                  S -> h;
                  h -> b [label="T"];
                  b -> h;
                  h -> E [label="F"];
                }
                """);

        // The graph is changed in place, so the assertions below read the unrolled graph.
        graph.unrollLoops();

        assertFalse(new CycleDetector<>(graph.getJGraph()).detectCycles());
        // The back edge b->h now ends at the copy h', which exits to E, so one pass through the
        // body is S h b h' E.
        assertTrue(graph.getAllPaths().stream().anyMatch(p -> p.getStatements().equals(List.of("S", "h", "b", "h'", "E"))));
        // The path that skips the loop is unchanged: S h E.
        assertTrue(graph.getAllPaths().stream().anyMatch(p -> p.getStatements().equals(List.of("S", "h", "E"))));
    }

    @Test
    void unrollingASelfLoopKeepsOnePassThroughIt() throws Exception {
        Graph graph = new GraphvizGraphImporter().importGraph("""
                digraph G {
                  S -> a;
                  a -> a [label="T"];
                  a -> E [label="F"];
                }
                """);

        graph.unrollLoops();

        assertFalse(new CycleDetector<>(graph.getJGraph()).detectCycles());
        // For a self loop, a's edge to itself goes to the copy a', and a' leads on to E.
        assertTrue(graph.getAllPaths().stream().anyMatch(p -> p.getStatements().equals(List.of("S", "a", "a'", "E"))));
    }
}
