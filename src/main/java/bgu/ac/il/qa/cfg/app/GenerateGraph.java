package bgu.ac.il.qa.cfg.app;

import bgu.ac.il.qa.cfg.app.errors.GenerateCraphException;
import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.cfg.parser.CodeParser;
import bgu.ac.il.qa.cfg.parser.GraphInputSpecification;
import bgu.ac.il.qa.cfg.parser.GraphParser;
import bgu.ac.il.qa.errors.CodeParserException;
import bgu.ac.il.qa.errors.GraphParserException;
import bgu.ac.il.qa.errors.LoopUnrollingException;

import java.nio.file.Path;

/**
 * This class is responsible for generating a graph from a given java class.
 */
public class GenerateGraph {
    
    Path codePath;
    Path classPath;

    /**
     * This class generates a graph based on a given java code, and specific method within that code.
     * @param codePath The java source file of the class.
     * @param classPath The compiled class file of the class.
     */
    public GenerateGraph(Path codePath, Path classPath) {
        this.codePath = codePath;
        this.classPath = classPath;
    }

    /**
     * Generates a graph based on the given java class.
     * @param withoutLoops If true, the loops of the graph are unrolled.
     * @return The generated graph in a dot plain text format.
     * @throws GenerateCraphException Thrown when the code or the graph cannot be parsed.
     */
    public String generate(boolean withoutLoops) throws GenerateCraphException {

        GraphInputSpecification graphInputSpecification;
        Graph graph;

        try {
            graphInputSpecification = CodeParser.parse(codePath, classPath);
            GraphParser graphParser = new GraphParser();
            graph = graphParser.parseFromClassPath(graphInputSpecification);
            if (withoutLoops) {
                graph.unrollLoops();
            }
            
            // The graph's toString is the dot text returned to the caller.
            return graph.toString();
        } catch (CodeParserException e) {
            throw new GenerateCraphException("Failed to parse code");
        } catch (GraphParserException e) {
            throw new GenerateCraphException("Failed to parse graph");
        } catch (LoopUnrollingException e) {
            throw new GenerateCraphException("Failed to remove loops: " + e.getMessage());
        }
    }
}
