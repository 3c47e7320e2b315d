/*
 * Computes statement coverage as the share of graph vertices visited by the given paths, counting
 * each vertex once however many paths visit it.
 */
package bgu.ac.il.qa.cfg.coverage;

import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.cfg.entities.Path;
import bgu.ac.il.qa.errors.StatementCoverageException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StatementCoverage implements Coverage {
    @Override
    public String getName() {
        return "Statement Coverage";
    }

    @Override
    public float calculate(Graph graph, List<Path> paths) throws StatementCoverageException {
        Set<String> statements = graph.getStatements();
        // Guards the division at the end against an empty vertex set.
        if (statements.isEmpty()) {
            throw new StatementCoverageException("There are no statements in the graph");
        }

        Set<String> coveredStatements = new HashSet<>();
        for (Path path : paths) {
            for (String statement : path.getStatements()) {
                // A path vertex missing from the graph aborts the whole calculation instead of
                // being skipped.
                if (!statements.contains(statement)) {
                    throw new StatementCoverageException("Statement " + statement + " is not in the graph");
                }
                coveredStatements.add(statement);
            }
        }

        // For example, visiting 5 of 8 vertices yields 0.625.
        return (float) coveredStatements.size() / statements.size();
    }
}
