/*
 * Measures statement, branch and predicate coverage on an if without else. A single path that
 * skips the body of the if is the test set, and each ratio is checked exactly; 0.75 and 0.5 are
 * exact binary fractions, so comparing floats for equality is sound here.
 */
package bgu.ac.il.qa.cfg.coverage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.cfg.entities.Path;
import bgu.ac.il.qa.cfg.parser.importer.GraphvizGraphImporter;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The three measures on an if without else: 4 statements, 4 branches, 2 head-to-tail paths.
 */
class CoverageTest {
    Graph graph;
    List<Path> skipTheIf;

    @BeforeEach
    void setUp() throws Exception {
        graph = new GraphvizGraphImporter().importGraph("""
                digraph G {
                  1 -> 2;
                  2 -> 3 [label="T"];
                  2 -> 4 [label="F"];
                  3 -> 4;
                }
                """);
        // The path 1-2-4 leaves out vertex 3 and the edges 2->3 and 3->4.
        skipTheIf = List.of(new Path(List.of("1", "2", "4"), graph));
    }

    @Test
    void statementCoverageCountsTheVisitedVertices() throws Exception {
        // Three of the four vertices are visited, which gives 3/4 = 0.75.
        assertEquals(0.75f, new StatementCoverage().calculate(graph, skipTheIf));
    }

    @Test
    void branchCoverageCountsTheTraversedEdges() throws Exception {
        // Two of the four edges, 1->2 and 2->4, are traversed, which gives 2/4 = 0.5.
        assertEquals(0.5f, new BranchCoverage().calculate(graph, skipTheIf));
    }

    @Test
    void predicateCoverageCountsTheHeadToTailPaths() throws Exception {
        // One of the two head-to-tail paths is covered, which gives 0.5, while every path from
        // getAllPaths gives 1.0.
        assertEquals(0.5f, new PredicateCoverage().calculate(graph, skipTheIf));
        assertEquals(1.0f, new PredicateCoverage().calculate(graph, graph.getAllPaths()));
        // The same path given twice is one covered path.
        assertEquals(0.5f, new PredicateCoverage().calculate(graph, List.of(skipTheIf.get(0), skipTheIf.get(0))));
    }
}
