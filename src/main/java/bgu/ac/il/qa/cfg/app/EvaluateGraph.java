package bgu.ac.il.qa.cfg.app;

import bgu.ac.il.qa.cfg.app.errors.EvaluateGraphException;
import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.cfg.parser.GraphParser;
import bgu.ac.il.qa.errors.GraphParserException;

import java.nio.file.Path;

/**
 * This class is responsible for evaluating two graphs.
 */
public class EvaluateGraph {

    Path graphPath;
    Path expectedGraphPath;
    
    /**
     * Initialize the evaluation with two file paths of two .dot files of directional graphs.
     * @param graphPath The path to the first graph (the student's graph) as dot file.
     * @param expectedGraphPath The path to the second graph (the expected graph) as dot file.
     */
    public EvaluateGraph(Path graphPath, Path expectedGraphPath) {
        this.graphPath = graphPath;
        this.expectedGraphPath = expectedGraphPath;
    }

    /**
     * Evaluates the two graphs and returns true if they are equal, false otherwise.
     * @return True if the two graphs are equal, false otherwise.
     */
    public boolean evaluate() throws EvaluateGraphException {
        Graph graph;
        Graph expectedGraph;

        GraphParser graphParser = new GraphParser();
        try {
            // The student's file is parsed first, so when both files are malformed only the first
            // failure is reported.
            graph = graphParser.parseFromDotFile(graphPath.toString());
        } catch (GraphParserException e) {
            throw new EvaluateGraphException("Failed to generate CFG for the first graph: ", e);
        }

        try {
            expectedGraph = graphParser.parseFromDotFile(expectedGraphPath.toString());
        } catch (GraphParserException e) {
            throw new EvaluateGraphException("Failed to generate CFG for the second graph: ", e);
        }

        // Equality is whatever Graph.equals defines, and a different node naming or layout may
        // still compare unequal.
        return graph.equals(expectedGraph);
    }
}
