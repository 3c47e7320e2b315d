/*
 * Command-line entry that checks whether two control-flow graph files are equivalent. It confirms
 * both paths exist, hands them to EvaluateGraph in the order graph then expectedGraph, and prints
 * the verdict in green or red using ANSI escape codes. A failed evaluation goes to standard error
 * and ends the process with status 1, while a completed one simply returns from run.
 */
package bgu.ac.il.qa.cfg.app.cli.commands.evaluate;

import bgu.ac.il.qa.cfg.app.EvaluateGraph;
import bgu.ac.il.qa.cfg.app.errors.EvaluateGraphException;

import java.nio.file.Path;

import picocli.CommandLine;

@CommandLine.Command(name = "graph", sortOptions = false,
    description = "Evaluate if graph equivalent to expected graph.")
public class EvaluateGraphCommand implements Runnable {
    @CommandLine.Option(names = {"-h", "--help"}, usageHelp = true, description = "display a help message")
    private boolean help;

    @CommandLine.Option(names = {"-g", "--graph"}, required = true, description = "The expected graph.")
    private Path graph;

    @CommandLine.Option(names = {"-e", "--expected"}, required = true,
            description = "The graph to evaluate.")
    private Path expectedGraph;

    @Override
    public void run() {
        // Each check wraps this object in a new CommandLine so the exception carries this
        // command's spec, and evaluation is never reached when a file is missing.
        if(!graph.toFile().exists()) {
            throw new CommandLine.ParameterException(new CommandLine(this), "Graph file does not exist.");
        }

        if(!expectedGraph.toFile().exists()) {
            throw new CommandLine.ParameterException(new CommandLine(this), "Expected graph file does not exist.");
        }

        var evaluateGraph = new EvaluateGraph(graph, expectedGraph);
        try {
            if(evaluateGraph.evaluate()) {
                System.out.println("\u001B[32mThe two CFGs are equivalent!\u001B[0m");
            }
            else {
                System.out.println("\u001B[31mThe CFGs are not equivalent!\u001B[0m");
            }
        } catch (EvaluateGraphException e) {
            System.err.println("\n\u001B[31mFailed to evaluate graph: \u001B[0m" + e.getMessage());
            System.exit(1);
        }
    }
}
