/*
 * Contract for choosing, from candidate paths, the smallest sets whose coverage under a given
 * Coverage function reaches the desired value. Each inner list is one such set.
 */
package bgu.ac.il.qa.cfg.paths;

import bgu.ac.il.qa.cfg.coverage.Coverage;
import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.cfg.entities.Path;
import bgu.ac.il.qa.errors.BruteForceMinimalPathsException;

import java.util.List;

public interface MinimalPaths {
    List<List<Path>> getMinimalPaths(Graph graph, List<Path> paths,
                                     Coverage coverageFunction, float desiredCoverage)
            throws BruteForceMinimalPathsException;
}
