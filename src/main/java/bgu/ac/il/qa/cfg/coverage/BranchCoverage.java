/*
 * Computes branch coverage as the share of the graph's distinct (source, target) edges that appear
 * in at least one given path.
 */
package bgu.ac.il.qa.cfg.coverage;

import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.cfg.entities.Path;
import bgu.ac.il.qa.errors.BranchCoverageException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;

public class BranchCoverage implements Coverage {
    @Override
    public String getName() {
        return "Branch Coverage";
    }

    @Override
    public float calculate(Graph graph, List<Path> paths) throws BranchCoverageException {
        Set<Pair<String, String>> branches = graph.getBranches();
        // An edgeless graph would make the ratio below divide by zero, so it is rejected.
        if (branches.isEmpty()) {
            throw new BranchCoverageException("There are no branches in the graph");
        }

        Set<Pair<String, String>> coveredBranches = new HashSet<>();
        for (Path path : paths) {
            Set<Pair<String, String>> pathBranches = path.getPathEdges();
            // getPathEdges builds a new set on each call, so retainAll changes only that copy and
            // drops pairs that are not graph edges.
            pathBranches.retainAll(branches);
            coveredBranches.addAll(pathBranches);
        }

        // Shared edges are counted once; for example, 3 of 4 edges covered gives 0.75, and an
        // empty path list gives 0.
        return (float) coveredBranches.size() / branches.size();
    }
}
