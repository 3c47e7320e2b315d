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

        // Each given path is counted once per occurrence, so duplicate paths in the list can push
        // the ratio above 1.
        long coveredPredicatesCount = paths.stream()
                .filter(allPredicates::contains)
                .count();

        return (float) coveredPredicatesCount / allPredicates.size();
    }
}
