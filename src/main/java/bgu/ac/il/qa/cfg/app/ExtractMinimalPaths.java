package bgu.ac.il.qa.cfg.app;

import bgu.ac.il.qa.cfg.app.errors.ExtractMinimalPathsException;
import bgu.ac.il.qa.cfg.coverage.BranchCoverage;
import bgu.ac.il.qa.cfg.coverage.Coverage;
import bgu.ac.il.qa.cfg.coverage.PredicateCoverage;
import bgu.ac.il.qa.cfg.coverage.StatementCoverage;
import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.cfg.entities.Path;
import bgu.ac.il.qa.cfg.parser.CodeParser;
import bgu.ac.il.qa.cfg.parser.GraphInputSpecification;
import bgu.ac.il.qa.cfg.parser.GraphParser;
import bgu.ac.il.qa.cfg.paths.BruteForceMinimalPaths;
import bgu.ac.il.qa.errors.BruteForceMinimalPathsException;
import bgu.ac.il.qa.errors.CodeParserException;
import bgu.ac.il.qa.errors.GraphParserException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Extracts the minimal paths from a given graph.
 */
public class ExtractMinimalPaths {
    Coverage coverage;
    Graph graph;
    List<List<Path>> pathsSet;

    /**
     * Initialize the extraction of minimal paths, based on the given graph dot file and the given coverage criteria.
     * @param graphPath The path to the graph dot file.
     * @param coverageType The coverage type to be used for the minimal paths.
     * @throws ExtractMinimalPathsException Thrown when the graph cannot be parsed.
     */
    public ExtractMinimalPaths(java.nio.file.Path graphPath, bgu.ac.il.qa.cfg.app.cli.commands.extract.Coverage coverageType) throws ExtractMinimalPathsException {
        GraphParser graphParser = new GraphParser();
        try {
            this.graph = graphParser.parseFromDotFile(graphPath.toString());
        } catch (GraphParserException e) {
            throw new ExtractMinimalPathsException("Failed to parse graph");
        }

        // No default branch: an unlisted coverage type leaves coverage null until generate is
        // called.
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

    /**
     * Initialize the extraction of minimal paths, based on the given code path and the given coverage criteria.
     * @param codePath The path to the code directory.
     * @param classPath The class path of the class to be parsed.
     * @param coverageType The coverage type to be used for the minimal paths.
     * @throws ExtractMinimalPathsException Thrown when the code or the graph cannot be parsed.
     */
    public ExtractMinimalPaths(java.nio.file.Path codePath, java.nio.file.Path classPath, bgu.ac.il.qa.cfg.app.cli.commands.extract.Coverage coverageType) throws ExtractMinimalPathsException { 
        try {
            // The graph is built from source rather than a dot file; IllegalArgumentException from
            // this step is reported as a missing path.
            GraphInputSpecification graphInputSpecification = CodeParser.parse(codePath, classPath);
            GraphParser graphParser = new GraphParser();
            this.graph = graphParser.parseFromClassPath(graphInputSpecification);
        } catch (CodeParserException e) {
            throw new ExtractMinimalPathsException("Failed to parse code");
        } catch (IllegalArgumentException e) {
            throw new ExtractMinimalPathsException("Path does not exist");
        } catch (GraphParserException e) {
            throw new ExtractMinimalPathsException("Failed to parse graph");
        }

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

    /**
     * Searches for the minimal paths based on the given graph and the given coverage criteria.
     * @throws ExtractMinimalPathsException Thrown when the minimal paths cannot be generated.
     */
    public void generate() throws ExtractMinimalPathsException {
        try {
            List<Path> paths = graph.getAllPaths();
            BruteForceMinimalPaths bruteForceMinimalPaths = new BruteForceMinimalPaths();
            // Must run before getPathsSet or saveToFile, which read pathsSet and fail on null
            // otherwise.
            pathsSet = bruteForceMinimalPaths.getMinimalPaths(graph, paths, coverage, (float) 1.0);
        } catch (BruteForceMinimalPathsException e) {
            throw new ExtractMinimalPathsException("Failed to generate minimal paths");
        }
    }

    /**
     * Returns the paths set.
     * @param all If true, returns all the paths sets.
     * @return The paths set.
     */
    public String getPathsSet(boolean all) {
        // Each path is rendered by its transitions string, not by Path.toString as in saveToFile.
        List<List<String>> minimalPathsSets = pathsSet.stream().map(listOfPaths -> {
            return listOfPaths.stream().map(Path::getTransitions).collect(Collectors.toList());
        }).collect(Collectors.toList());

        StringBuilder stringBuilder = new StringBuilder();
        int counter = 1;
        for (List<String> minimalPaths : minimalPathsSets) {
            // ANSI escape codes colour the output yellow and green, then reset; they appear
            // literally if the terminal ignores them.
            stringBuilder.append("\u001b[33m").append("Paths Set ").append(counter).append("\u001b[0m").append("\n");
            int innerCounter = 1;
            for (String path : minimalPaths) {
                stringBuilder.append("\u001b[33m").append("|").append("\u001b[0m").append("\t");
                stringBuilder.append("\u001b[32m").append("Path").append(innerCounter).append(": ").append("\u001b[0m").append(path);
                innerCounter++;
                stringBuilder.append("\n");
            }

            stringBuilder.append("\u001b[33m").append("-------------").append("\u001b[0m");
            stringBuilder.append("\n");
            // The break comes after the first set is appended, so with all false exactly one set
            // is printed; an empty pathsSet yields an empty string.
            if (counter == 1 && !all)
                break;
            
            counter++;
        }

        return stringBuilder.toString();
    }

    /**
     * Saves the paths sets to files in the given directory.
     * @param outputDirectory The directory to save the paths set.
     * @param saveAll If true, saves all the paths sets, otherwise saves only the first paths set.
     * @throws ExtractMinimalPathsException Thrown when the paths set cannot be saved.
     */
    public void saveToFile(java.nio.file.Path outputDirectory, boolean saveAll) throws ExtractMinimalPathsException {            
        // If directory does not exist, create it
        if (!outputDirectory.toFile().exists()) {
            try {
                // createDirectory makes only the last level, so a missing parent directory leads
                // to the failure below.
                Files.createDirectory(outputDirectory);
            } catch (IOException e) {
                throw new ExtractMinimalPathsException("Failed to create output directory");
            }
        }

        // Output directory is file
        if (outputDirectory.toFile().isFile()) {
            throw new ExtractMinimalPathsException("Output directory is a file");
        }

        int dirCounter = 1;
        for (List<Path> paths : pathsSet) {
            int counter = 1;

            // If directory does not exist, create it
            java.nio.file.Path dirOutput = Paths.get(outputDirectory.toString(), "paths_set_" + dirCounter);
            if (!dirOutput.toFile().exists()) {
                try {
                    Files.createDirectory(dirOutput);
                } catch (IOException e) {
                    throw new ExtractMinimalPathsException("Failed to create output directory");
                }
            } else if (dirOutput.toFile().isFile()) {
                throw new ExtractMinimalPathsException("File exists and it is not a directory");
            }

            for (Path path : paths) {
                java.nio.file.Path outputPath = Paths.get(dirOutput.toString(), "path" + counter + ".txt");
                try {
                    // writeString overwrites an existing file, so rerunning replaces earlier
                    // output but leaves extra files from a larger earlier run.
                    Files.writeString(outputPath, path.toString());
                    counter++;
                } catch (IOException e) {
                    throw new ExtractMinimalPathsException("Failed to write to file: " + outputPath);
                }
            }
            // Placed after writing so the first set is always saved even when saveAll is false.
            if (dirCounter == 1 && !saveAll)
                break;

            dirCounter++;
        }
    }
}
