/*
 * Finds every smallest subset of candidate paths whose coverage reaches a target by trying all
 * subsets. generatePathsSets enumerates the 2^n subsets through bitmasks. getMinimalPaths scores
 * each subset with the coverage function and keeps those of the smallest qualifying size seen so
 * far. A progress bar advances once per subset.
 */
package bgu.ac.il.qa.cfg.paths;

import bgu.ac.il.qa.cfg.coverage.Coverage;
import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.cfg.entities.Path;
import bgu.ac.il.qa.errors.BruteForceMinimalPathsException;
import bgu.ac.il.qa.errors.CoverageException;

import java.util.ArrayList;
import java.util.List;

import me.tongfei.progressbar.ProgressBar;

public class BruteForceMinimalPaths implements MinimalPaths{
    @Override
    public List<List<Path>> getMinimalPaths(Graph graph, List<Path> paths,
                                            Coverage coverageFunction, float desiredCoverage)
            throws BruteForceMinimalPathsException {
        List<List<Path>> allMinimalPaths = new ArrayList<>();
        // Starting at Integer.MAX_VALUE means the first subset that meets the target always sets
        // the size.
        int sizeOfMinimalPaths = Integer.MAX_VALUE;
        List<List<Path>> allPathsSets = generatePathsSets(paths);

        try(ProgressBar progressBar =
                    new ProgressBar(
                            coverageFunction.getName() + ": Extracting minimal sets...",
                            allPathsSets.size())
        ) {
            for (List<Path> pathsSet : allPathsSets) {
                float coverage;
                try {
                    coverage = coverageFunction.calculate(graph, pathsSet);
                } catch (CoverageException e) {
                    throw new BruteForceMinimalPathsException("Failed to extract the minimal sets.", e);
                }
                // Subsets arrive in mask order, not size order, so larger sets kept earlier are
                // cleared when a smaller one qualifies. The empty subset, mask 0, is scored first.
                if (coverage >= desiredCoverage) {
                    if (pathsSet.size() < sizeOfMinimalPaths) {
                        allMinimalPaths.clear();
                        sizeOfMinimalPaths = pathsSet.size();
                        allMinimalPaths.add(pathsSet);
                    } else if (pathsSet.size() == sizeOfMinimalPaths) {
                        allMinimalPaths.add(pathsSet);
                    }
                }
                progressBar.step();
            }
        }

        return allMinimalPaths;
    }

    private List<List<Path>> generatePathsSets(List<Path> paths) {
        List<List<Path>> pathsSet = new ArrayList<>();
        // For example, 3 paths give 1 << 3 = 8 masks, and mask 5 (binary 101) selects paths 0 and
        // 2.
        int numberOfPathsSet = 1 << paths.size();
        for (int i = 0; i < numberOfPathsSet; i++) {
            List<Path> subset = new ArrayList<>();
            for (int j = 0; j < paths.size(); j++) {
                if ((i & (1 << j)) > 0) {
                    subset.add(paths.get(j));
                }
            }
            pathsSet.add(subset);
        }
        return pathsSet;
    }
}
