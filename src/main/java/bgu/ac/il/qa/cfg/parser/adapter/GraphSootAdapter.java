package bgu.ac.il.qa.cfg.parser.adapter;

import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.cfg.parser.GraphInputSpecification;
import bgu.ac.il.qa.errors.GraphParserException;
import bgu.ac.il.qa.errors.GraphSootAdapterException;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import sootup.analysis.interprocedural.icfg.AbstractJimpleBasedICFG;
import sootup.analysis.interprocedural.icfg.JimpleBasedInterproceduralCFG;
import sootup.core.Project;
import sootup.core.graph.BasicBlock;
import sootup.core.graph.StmtGraph;
import sootup.core.inputlocation.AnalysisInputLocation;
import sootup.core.jimple.common.stmt.Stmt;
import sootup.core.model.SootClass;
import sootup.core.model.SootMethod;
import sootup.core.model.SourceType;
import sootup.core.signatures.MethodSignature;
import sootup.core.types.ClassType;
import sootup.java.bytecode.inputlocation.PathBasedAnalysisInputLocation;
import sootup.java.core.JavaProject;
import sootup.java.core.JavaSootClass;
import sootup.java.core.JavaSootClassSource;
import sootup.java.core.language.JavaLanguage;
import sootup.java.core.views.JavaView;

/**
 * The GraphSootAdapter class is responsible for generating graphs from
 * Soot-compatible Java code using the GraphAdapter interface.
 */
public class GraphSootAdapter implements GraphAdapter {

    /**
     * Classes are analysed as Java 8 bytecode.
     */
    JavaLanguage javaLanguage = new JavaLanguage(8);

    Project<JavaSootClass, JavaView> project;

    JavaView projectView;

    MethodSignature methodSignature;

    SootMethod sootMethod;

    /**
     * Vertices accumulate across calls, so each instance should be used for one getGraph call
     * only.
     */
    Graph graph = new Graph();

    private int caseCount = 0;

    /**
     * Generates a graph based on the given specification using the Soot
     * framework.
     * 
     * @param graphInputSpecification The specification for the desired graph.
     * @return The Graph object generated from the specification.
     * @throws GraphSootAdapterException If there is an error generating the graph.
     */
    @Override
    public Graph getGraph(GraphInputSpecification graphInputSpecification) throws GraphSootAdapterException {

        try {
            // The order matters: findMethod needs the project and view, and createGraph needs the
            // method and its signature.
            setProject(Paths.get(graphInputSpecification.getClassPath()));
            findMethod(
                graphInputSpecification.getClassName(),
                graphInputSpecification.getMethodName(),
                graphInputSpecification.getOutputType(),
                graphInputSpecification.getParameterTypes()
            );

            createGraph();
            return graph;
        } catch (Exception e) {
            throw new GraphSootAdapterException("Failed to get graph", e);
        }

    }

    /**
     * Sets the Soot project used for analysis.
     * 
     * @param projectPath The path to the project's compiled classes.
     * @throws GraphSootAdapterException If there is an error setting the project.
     */
    void setProject(Path projectPath) throws GraphSootAdapterException {

        try {

            PathBasedAnalysisInputLocation inputLocationPath = new PathBasedAnalysisInputLocation(projectPath,
                    SourceType.Phantom);

            AnalysisInputLocation<JavaSootClass> inputLocation = inputLocationPath
                    .getPathBasedAnalysisInputLocationObj();

            this.project = JavaProject.builder(javaLanguage)
                    .addInputLocation(inputLocation)
                    .build();

            this.projectView = this.project.createView();

        } catch (Exception e) {
            throw new GraphSootAdapterException("Failed to set project", e);
        }
    }

    /**
     * Finds the SootMethod corresponding to the given specification within the
     * project.
     * 
     * @param className      The class name that contains the method.
     * @param methodName     The name of the method to analyze.
     * @param outputType     The return type of the method.
     * @param parameterTypes The parameter types of the method.
     * @throws GraphSootAdapterException If there is an error finding the method.
     */
    void findMethod(String className, String methodName, String outputType, List<String> parameterTypes)
            throws GraphSootAdapterException {

        try {
            ClassType classType = project.getIdentifierFactory().getClassType(className);
            methodSignature = project.getIdentifierFactory().getMethodSignature(classType, methodName,
                    outputType,
                    parameterTypes);

            // check the class
            if (projectView.getClass(classType).isEmpty()) {
                throw new GraphSootAdapterException("Failed to find class " + className);
            }

            SootClass<JavaSootClassSource> sootClass = projectView.getClass(classType).get();

            // check the method
            if (sootClass.getMethod(methodSignature.getSubSignature()).isEmpty()) {
                
                // find by name only
                sootMethod = sootClass.getMethods().stream()
                        .filter(method -> method.getName().equals(methodName))
                        .findFirst()
                        .orElseThrow(() -> new GraphParserException("Failed to find method " + methodName));

                        
            } else {
                sootMethod = sootClass.getMethod(methodSignature.getSubSignature()).get();
            }

        } catch (Exception e) {
            throw new GraphSootAdapterException("Failed to find method", e);
        }
    }

    /**
     * Creates a graph representation of the control flow from the SootMethod.
     */
    void createGraph() {

        // The graph is built from the signature of the method that was actually found, even when
        // it was found by name only.
        AbstractJimpleBasedICFG abstractJimpleBasedICFG = new JimpleBasedInterproceduralCFG(projectView,
                sootMethod.getSignature(), false, false);

        StmtGraph<?> sootGraph = abstractJimpleBasedICFG.getOrCreateStmtGraph(sootMethod);

        // `BasicBlock<?> nodes` excluding the start and end nodes
        for (BasicBlock<?> basicBlock : sootGraph.getBlocks()) {
            graph.addVertex(basicBlock.toString());
        }

        // `BasicBlock<?> edges`
        for (BasicBlock<?> basicBlock : sootGraph.getBlocks()) {
            // One successor is an unconditional flow edge, labelled T.
            if (basicBlock.getSuccessors().size() == 1) {
                graph.addEdge(basicBlock.toString(), basicBlock.getSuccessors().get(0).toString(), "T");
            } else if (basicBlock.getSuccessors().size() == 2) {
                graph.addEdge(basicBlock.toString(), basicBlock.getSuccessors().get(1).toString(), "F");
                graph.addEdge(basicBlock.toString(), basicBlock.getSuccessors().get(0).toString(), "T");
            } else if (basicBlock.getSuccessors().size() > 2) {
                handleSwitchBlock(basicBlock);
            }
        }

        // Starting `node`
        Stmt startingStmt = sootGraph.getStartingStmt();
        String startingNode = sootGraph.getBlockOf(startingStmt).toString();

        // A synthetic Start vertex gives the graph a single entry, even when the first block has
        // predecessors.
        graph.addVertex("Start");
        graph.addEdge("Start", startingNode, "T"); // `T` is the default label
        graph.setHead("Start");

        // Ending `nodes`
        List<String> endingNodes = sootGraph.getTails().stream()
                .map(sootGraph::getBlockOf)
                .map(Object::toString)
                .collect(Collectors.toList());

        graph.addVertex("End");

        // Every tail block links to one synthetic End vertex, giving the graph a single exit.
        for (String endingNode : endingNodes) {
            graph.addEdge(endingNode, "End", "T"); // `T` is the default label
        }

        graph.setTail("End");

    }

    /**
     * Handles blocks with more than two successors (switch blocks) by
     * chaining helper case vertices, each with a `T` edge to its successor
     * and an `F` edge to the next case.
     */
    private void handleSwitchBlock(BasicBlock<?> block){ 

        // Turns an n-way branch into a chain of two-way tests so every vertex has at most a T and
        // an F edge. For 3 successors: block→case_1, case_1 T→s0, case_1 F→case_2, case_2 T→s1,
        // case_2 F→case_3, case_3 T→s2.
        List<? extends BasicBlock<?>> succ = block.getSuccessors();

        String caseName = "";
        for(int i = 0; i < succ.size(); i++){
            BasicBlock<?> caseBlock = succ.get(i);
            if (i == 0) {
                // Case vertex numbers continue across switch blocks, so each switch block gets
                // its own case vertices.
                caseName = String.format("case_%d", ++caseCount);
                graph.addVertex(caseName);
                graph.addEdge(block.toString(), caseName, "T");
                graph.addEdge(caseName, caseBlock.toString(), "T");
            }
            else {
                String newCaseName = String.format("case_%d", ++caseCount);
                graph.addVertex(newCaseName);
                graph.addEdge(caseName, newCaseName, "F");
                graph.addEdge(newCaseName, caseBlock.toString(), "T");
                caseName = newCaseName;
            }
        }
    }
}
