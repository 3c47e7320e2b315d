package bgu.ac.il.qa.cfg.app;

import bgu.ac.il.qa.cfg.app.errors.EvaluateMinimalPathException;
import bgu.ac.il.qa.cfg.coverage.BranchCoverage;
import bgu.ac.il.qa.cfg.coverage.Coverage;
import bgu.ac.il.qa.cfg.coverage.PredicateCoverage;
import bgu.ac.il.qa.cfg.coverage.StatementCoverage;
import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.cfg.parser.GraphParser;
import bgu.ac.il.qa.cfg.paths.BruteForceMinimalPaths;
import bgu.ac.il.qa.errors.BruteForceMinimalPathsException;
import bgu.ac.il.qa.errors.GraphParserException;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This class is responsible for evaluating the set of paths.<br>
 * It checks if the set produces the real minimal paths set.
 */
public class EvaluateMinimalPath {
    Path graphPath;
    List<List<String>> paths;
    Coverage coverage;

    /**
     * Initializes the evaluation of student minimal path set.
     * @param path The set of paths, each given as node names separated by '-'.
     * For example:<br>
     * node1-node2-node3<br>
     * node1-node2-node5<br>
     * node1-node2-node4
     * @param graphPath The path to the graph.
     * @param coverageType The type of coverage to be used.
     */
    public EvaluateMinimalPath(List<String> path, Path graphPath,
            bgu.ac.il.qa.cfg.app.cli.commands.extract.Coverage coverageType) {
        // Each entry is split on '-', so "a-b-c" becomes [a, b, c]; a node name containing '-'
        // would be split apart.
        this.paths = path.stream().map(p -> List.of(p.split("-"))).collect(Collectors.toList());
        this.graphPath = graphPath;
        // No default branch: a coverage value other than STATEMENT, BRANCH or PREDICATE leaves
        // coverage null and the brute-force search receives null.
        switch (coverageType) {
            case STATEMENT:
                this.coverage = new StatementCoverage();
                break;
            case BRANCH:
                this.coverage = new BranchCoverage();
                break;
            case PREDICATE:
                this.coverage = new PredicateCoverage();
                break;
        }
        
    }

    public boolean evaluate() throws EvaluateMinimalPathException {
        List<bgu.ac.il.qa.cfg.entities.Path> allPaths;
        List<List<bgu.ac.il.qa.cfg.entities.Path>> minimalPathsSets;
        try {
            GraphParser graphParser = new GraphParser();
            Graph graph = graphParser.parseFromDotFile(graphPath.toString());
            // Without labels the path names from the student cannot be matched against the nodes,
            // so the check stops here.
            if (!graph.hasLabels()) {
                throw new EvaluateMinimalPathException("Graph has no labels defined in the nodes");
            }

            // Check if all paths are valid
            if (paths.stream().anyMatch(path -> !graph.isPathValid(path))) {
                throw new EvaluateMinimalPathException("The path set is not valid");
            }

            allPaths = graph.getAllPaths();
            BruteForceMinimalPaths bruteForceMinimalPaths = new BruteForceMinimalPaths();
            // The threshold 1.0 asks for sets reaching full coverage under the chosen criterion.
            minimalPathsSets = bruteForceMinimalPaths.getMinimalPaths(graph, allPaths, this.coverage, (float)1.0);

            // Built before the size checks so duplicates can be detected by comparing its size
            // with the list size.
            Set<List<String>> pathsSet = new HashSet<>(paths);

            // Check if there are any minimal paths sets
            if (minimalPathsSets.isEmpty()) {
                return false;
            }

            // Check if the set has the same size as the minimal paths set
            if (minimalPathsSets.get(0).size() != paths.size()) {
                return false;
            }

            // Check if all paths in the set are unique
            if (pathsSet.size() != paths.size()) {
                return false;
            }

            // The set is valid, now check whether it is one of the minimal paths sets.
            List<Set<bgu.ac.il.qa.cfg.entities.Path>> sets = minimalPathsSets.stream().map(HashSet::new).collect(Collectors.toList());

            // This compares a set of string lists with sets of Path entities, so a match relies on
            // how Path.equals treats a List of strings.
            return sets.contains(pathsSet);
            
        } catch (GraphParserException e) {
            // The parser cause is dropped; only the message reaches the caller.
            throw new EvaluateMinimalPathException("Failed to parse graph");
        } catch (BruteForceMinimalPathsException e) {
            throw new EvaluateMinimalPathException("Failed to generate minimal paths");
        }        
    }
}
