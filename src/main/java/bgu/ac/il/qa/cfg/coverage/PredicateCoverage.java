package bgu.ac.il.qa.cfg.coverage;

import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.cfg.entities.Path;
import bgu.ac.il.qa.errors.CoverageException;

import java.util.List;
import java.util.Set;

/**
 * Share of head-to-tail paths in the graph that appear among the given paths.
 */
public class PredicateCoverage implements Coverage {
    @Override
    public String getName() {
        return "Predicate Coverage";
    }

    @Override
    public float calculate(Graph graph, List<Path> paths) throws CoverageException {
        Set<Path> allPredicates = graph.getPredicates();
        if (allPredicates.isEmpty()) {
            throw new CoverageException("There are no predicates in the graph");
        }

        // Each distinct given path is counted once, so duplicate paths in the list do not
        // change the ratio.
        long coveredPredicatesCount = paths.stream()
                .filter(allPredicates::contains)
                .distinct()
                .count();

        return (float) coveredPredicatesCount / allPredicates.size();
    }
}
