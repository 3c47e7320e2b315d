/*
 * Command-line entry that asks EvaluateMinimalPath whether a given set of paths is a minimal set
 * for a graph file under the chosen coverage. The graph file must exist before any evaluation
 * starts. The verdict is printed in green or red, after which the process exits with status 0. An
 * EvaluateMinimalPathException is printed to standard error instead and exits with status 1.
 */
package bgu.ac.il.qa.cfg.app.cli.commands.evaluate;

import bgu.ac.il.qa.cfg.app.EvaluateMinimalPath;
import bgu.ac.il.qa.cfg.app.cli.commands.extract.Coverage;
import bgu.ac.il.qa.cfg.app.errors.EvaluateMinimalPathException;

import java.nio.file.Path;
import java.util.Arrays;

import picocli.CommandLine;

@CommandLine.Command(name = "path", sortOptions = false, description = "Evaluate if set of paths is minimal set of a given graph.",
    footer = "Example: java -jar execute.jar evaluate path -g graph.dot -p \"1-2-3-4\" -p \"1-3-4\" -p \"1-4\" -C STATEMENT")
public class EvaluateMinimalPathCommand implements Runnable {
    @CommandLine.Option(names = {"-h", "--help"}, usageHelp = true, description = "display a help message")
    private boolean help;

    @CommandLine.Option(names = {"-g", "--graph"}, required = true, description = "The path for the graph (.dot)")
    private Path graph;

    /**
     * Picocli collects every -p occurrence into this array, so the footer example yields three
     * strings such as "1-2-3-4"; splitting them into vertices is left to EvaluateMinimalPath.
     */
    @CommandLine.Option(names = {"-p", "--path"}, required = true, description = "A path from the set to be evaluated with the format \"1-2-3-4-5\"")
    private String[] path;

    @CommandLine.Option(names = {"-C", "--coverage"}, required = true, description = "The coverage to evaluate [STATEMENT|BRANCH]")
    private Coverage coverage;

    @Override
    public void run() {
        if (!graph.toFile().exists()) {
            throw new CommandLine.ParameterException(new CommandLine(this), "Graph file does not exist.");
        }

        // Arrays.asList gives a fixed-size list view backed by the option array.
        var evaluateMinimalPath = new EvaluateMinimalPath(Arrays.asList(path), graph, coverage);
        try {
            if(evaluateMinimalPath.evaluate()) {
                System.out.println("\n\u001B[32mThe set of paths is a minimal set!\u001B[0m");
            }
            else {
                System.out.println("\n\u001B[31mThe set of paths is not a minimal set!\u001B[0m");
            }

            System.exit(0);
        } catch (EvaluateMinimalPathException e) {
            System.err.println("\n\u001B[31mFailed to evaluate set of paths: \u001B[0m" + e.getMessage());
            System.exit(1);
        }
    }
}
