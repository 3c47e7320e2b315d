/*
 * Command-line entry that builds minimal path sets from a Java source file and its compiled class
 * file. Once both inputs pass the existence and extension checks, ExtractMinimalPaths is created
 * with the chosen coverage and generate runs once. The result is then either saved to the output
 * file or printed. Any ExtractMinimalPathsException raised in those steps is reported on standard
 * error and ends the process with status 1.
 */
package bgu.ac.il.qa.cfg.app.cli.commands.extract;

import bgu.ac.il.qa.cfg.app.ExtractMinimalPaths;
import bgu.ac.il.qa.cfg.app.errors.ExtractMinimalPathsException;

import java.nio.file.Path;

import picocli.CommandLine;

@CommandLine.Command(name = "from-code", sortOptions = false, description = "Extract minimal set of paths from code")
public class ExtractFromCodeCommand implements Runnable {
    @CommandLine.Option(names = {"-h", "--help"}, usageHelp = true, order = 5, description = "display a help message")
    private boolean help;

    /**
     * Picocli maps the text to a Coverage constant by name, so only STATEMENT, BRANCH or PREDICATE
     * are accepted.
     */
    @CommandLine.Option(names = {"-C", "--coverage"}, required = true, order = 1,
            description = "the coverage to extract from the code [STATEMENT|BRANCH|PREDICATE]")
    private Coverage coverage;

    @CommandLine.Option(names = {"-s", "--src"}, order = 2, required = true, description = "the source file (.java)")
    private Path sourcePath;

    @CommandLine.Option(names = {"-c", "--class"}, order = 3, required = true, description = "the class file (.class)")
    private Path classPath;

    /**
     * Optional; when absent the sets go to standard output instead of a file.
     */
    @CommandLine.Option(names = {"-o", "--output"}, order = 4,
            description = "the output file to write the extracted minimal sets of paths")
    private Path output;

    /**
     * Passed unchanged to both saveToFile and getPathsSet, so file and console output honour the
     * same flag.
     */
    @CommandLine.Option(names = {"-a", "--all"}, order = 4,
            description = "extract all sets of minimal paths")
    private boolean all;

    @Override
    public void run() {
        // The command rejects the argument when the file is missing or its name does not end with
        // the expected extension.
        if(!sourcePath.toFile().exists() || !sourcePath.toString().endsWith(".java")) {
            throw new CommandLine.ParameterException(new CommandLine(this), "Source path must be a java file");
        }

        if(!classPath.toFile().exists() || !classPath.toString().endsWith(".class")) {
            throw new CommandLine.ParameterException(new CommandLine(this), "Class path must be a class file");
        }

        try {
            var extractMinimalPaths = new ExtractMinimalPaths(sourcePath, classPath, coverage);
            extractMinimalPaths.generate();

            if(output != null) {
                extractMinimalPaths.saveToFile(output, all);
                System.out.println("Sets of paths written to file: " + output);
            }
            else {
                    System.out.println(extractMinimalPaths.getPathsSet(all));
            }
        } catch (ExtractMinimalPathsException e) {
            System.err.println("\n\u001B[31mFailed to extract minimal sets of paths: \u001B[0m" + e.getMessage());
            System.exit(1);
        }
    }
}
