package bgu.ac.il.qa.cfg.parser;

import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.cfg.parser.adapter.GraphSootAdapter;
import bgu.ac.il.qa.cfg.parser.importer.GraphvizGraphImporter;
import bgu.ac.il.qa.errors.GraphParserException;
import bgu.ac.il.qa.errors.GraphSootAdapterException;
import bgu.ac.il.qa.errors.GraphvizImporterException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The GraphParser class is responsible for parsing graph information from
 * either a Graphviz graph file or a class path specification.
 */
public class GraphParser {

    /**
     * Parses a graph from a Graphviz graph file.
     * 
     * @param dotFile Path to the Graphviz graph file
     * @return Graph parsed from the Graphviz graph file
     * @throws GraphParserException If the graph cannot be parsed
     */
    public Graph parseFromDotFile(String dotFile) throws GraphParserException {

        // Read graph from dot file
        String dotString;

        try {
            // Each line is re-terminated with a newline, so the string always ends with one, even
            // when the file does not.
            dotString = Files.readAllLines(Paths.get(dotFile)).stream()
                    .reduce("", (accumulated, line) -> accumulated + line + "\n");
        } catch (IOException e) {
            throw new GraphParserException("Failed to read dot file", e);
        }

        // Parse graph from dot file
        try {
            return new GraphvizGraphImporter().importGraph(dotString);

        } catch (GraphvizImporterException e) {
            throw new GraphParserException("Failed to import graph from dot file", e);
        }

    }

    /**
     * Parses a graph from a class path specification.
     * 
     * @param graphInputSpecification Specification of the class path
     * @return Graph parsed from the class path
     * @throws GraphParserException If the graph cannot be parsed
     */
    public Graph parseFromClassPath(GraphInputSpecification graphInputSpecification) throws GraphParserException {

        GraphSootAdapter graphSootAdapter = new GraphSootAdapter();
        
        // stop the output stream
        PrintStream originalOut = System.out;
        try {
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {}
            }));

            return graphSootAdapter.getGraph(graphInputSpecification);
        } catch (GraphSootAdapterException e) {
            throw new GraphParserException("Failed to create graph from class path", e);
        } finally {
            // reset the output stream
            System.setOut(originalOut);
        }
    }
}
