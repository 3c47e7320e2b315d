/*
 * Command-line entry that extracts minimal path sets directly from an existing graph file instead
 * of from code. It checks that the graph path exists, builds ExtractMinimalPaths from the graph
 * and coverage, and runs generate. It then writes the sets to the output file or prints them after
 * a blank line. An ExtractMinimalPathsException is reported on standard error with exit status 1,
 * while a missing file raises a picocli parameter error instead.
 */
package bgu.ac.il.qa.cfg.app.cli.commands.extract;

import bgu.ac.il.qa.cfg.app.ExtractMinimalPaths;
import bgu.ac.il.qa.cfg.app.errors.ExtractMinimalPathsException;

import java.nio.file.Path;

import picocli.CommandLine;

@CommandLine.Command(name = "from-graph")
public class ExtractFromGraphCommand implements Runnable {
    @CommandLine.Option(names = {"-h", "--help"}, order = 4, usageHelp = true, description = "display a help message")
    private boolean help;

    @CommandLine.Option(names = {"-C", "--coverage"}, required = true, order = 1,
            description = "the coverage to extract from the code [STATEMENT|BRANCH]")
    private Coverage coverage;

    @CommandLine.Option(names = {"-g", "--graph"}, order = 2, required = true, description = "the graph file (.dot)")
    private Path graphPath;

    @CommandLine.Option(names = {"-o", "--output"}, order = 3,
            description = "the output file to write the extracted minimal sets of paths")
    private Path output;

    @CommandLine.Option(names = {"-a", "--all"}, order = 4,
            description = "extract all sets of minimal paths")
    private boolean all;

    @Override
    public void run() {
        // Only existence is checked here; the file name's extension is not tested.
        if(!graphPath.toFile().exists()) {
            throw new CommandLine.ParameterException(new CommandLine(this), "Graph path does not exist");
        }

        try {
            var extractMinimalPaths = new ExtractMinimalPaths(graphPath, coverage);
            extractMinimalPaths.generate();


            if(output != null) {
                extractMinimalPaths.saveToFile(output, all);
                System.out.println("Sets of paths written to file: " + output);
            }
            else {
                System.out.println();
                System.out.println(extractMinimalPaths.getPathsSet(all));
            }
        } catch (ExtractMinimalPathsException e) {
            System.err.println("\n\u001B[31mFailed to extract minimal sets paths: \u001B[0m" + e.getMessage());
            System.exit(1);
        }
    }
}
