/*
 * Searches the head-to-tail paths of an if without else for the smallest sets that reach full
 * coverage. Under statement coverage one path suffices; under branch coverage both paths are
 * needed, and in each case exactly one such set exists.
 */
package bgu.ac.il.qa.cfg.paths;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bgu.ac.il.qa.cfg.coverage.BranchCoverage;
import bgu.ac.il.qa.cfg.coverage.StatementCoverage;
import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.cfg.entities.Path;
import bgu.ac.il.qa.cfg.parser.importer.GraphvizGraphImporter;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The smallest sets of paths that reach full coverage of an if without else.
 */
class BruteForceMinimalPathsTest {
    Graph graph;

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
    }

    @Test
    void statementCoverageNeedsOnlyThePathThroughTheIf() throws Exception {
        // The candidates are 1-2-3-4 and 1-2-4, and the target is full coverage at 1.0.
        List<List<Path>> sets = new BruteForceMinimalPaths().getMinimalPaths(graph, graph.getAllPaths(),
                new StatementCoverage(), 1.0f);

        // Only 1-2-3-4 visits all four vertices, while 1-2-4 alone reaches 0.75, so exactly one
        // set of size one exists.
        assertEquals(1, sets.size());
        assertEquals(1, sets.get(0).size());
        assertTrue(sets.get(0).get(0).equivalent(List.of("1", "2", "3", "4")));
    }

    @Test
    void branchCoverageNeedsBothPaths() throws Exception {
        List<List<Path>> sets = new BruteForceMinimalPaths().getMinimalPaths(graph, graph.getAllPaths(),
                new BranchCoverage(), 1.0f);

        // 1-2-3-4 covers three of the four edges and 1-2-4 covers two; only together do they reach
        // 4/4, so the single set has two paths.
        assertEquals(1, sets.size());
        assertEquals(2, sets.get(0).size());
    }
}
