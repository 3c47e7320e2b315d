/*
 * Command-line entry that turns a Java source file and its class file into control-flow graph text
 * via GenerateGraph. Both paths must exist and end in .java and .class respectively. The graph is
 * then generated, optionally with loops removed, and either written as UTF-8 to the output path or
 * printed. A generation error or a write error is reported on standard error with exit status 1,
 * and success exits with status 0.
 */
package bgu.ac.il.qa.cfg.app.cli.commands.generate;

import bgu.ac.il.qa.cfg.app.GenerateGraph;
import bgu.ac.il.qa.cfg.app.errors.GenerateCraphException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import picocli.CommandLine;

@CommandLine.Command(name = "graph", sortOptions = false, description = "Generate a graph from source code")
public class GenerateGraphCommand implements Runnable {
    @CommandLine.Option(names = {"-h", "--help"}, order = 4, usageHelp = true, description = "display a help message")
    private boolean help;

    @CommandLine.Option(names = {"-s", "--src"}, order = 1, required = true, description = "the source file (.java)")
    private Path sourcePath;

    @CommandLine.Option(names = {"-c", "--class"}, order = 2, required = true, description = "the class file (.class)")
    private Path classPath;

    @CommandLine.Option(names = {"-o", "--output"}, order = 3, description = "the output file to write the generated graph")
    private Path output;

    @CommandLine.Option(names = {"-w", "--without-loop"}, order = 4, description = "remove loops from the graph")
    private boolean withoutLoops;

    @Override
    public void run() {
        var generateGraph = new GenerateGraph(sourcePath, classPath);

        // Throws when the file is missing or its name does not end with the expected extension.
        if(!sourcePath.toFile().exists() || !sourcePath.toString().endsWith(".java")) {
            throw new CommandLine.ParameterException(new CommandLine(this), "Source path must be a java file");
        }

        if(!classPath.toFile().exists() || !classPath.toString().endsWith(".class")) {
            throw new CommandLine.ParameterException(new CommandLine(this), "Class path must be a class file");
        }

        try {
            // The flag picks between the full graph and one with its loops removed; the returned
            // text is what gets saved or printed.
            var graph = generateGraph.generate(withoutLoops);
            if(output != null) {
                // Files.writeString with no open options creates the file or truncates an existing
                // one, so an earlier graph at the same path is overwritten.
                Files.writeString(output, graph, StandardCharsets.UTF_8);
                System.out.println("Graph written to file: " + output);
            }
            else {
                System.out.println(graph);
            }
            System.exit(0);
        } catch (GenerateCraphException e) {
            System.err.println("\n\u001B[31mFailed to generate control-flow graph: \u001B[0m" + e.getMessage());
            System.exit(1);
        } catch (IOException e) {
            System.err.println("\n\u001B[31mFailed to write graph to file:\"\\033[0m\" " + e.getMessage());
            System.exit(1);
        }
    }
}
