package bgu.ac.il.qa.cfg.entities;

import bgu.ac.il.qa.cfg.app.cli.commands.extract.AllPathsPathValidator;
import bgu.ac.il.qa.cfg.parser.GOALExporter;
import bgu.ac.il.qa.cfg.parser.GraphInputSpecification;
import bgu.ac.il.qa.cfg.parser.GraphParser;
import bgu.ac.il.qa.errors.GraphParserException;
import bgu.ac.il.qa.errors.LoopUnrollingException;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.jgrapht.alg.shortestpath.AllDirectedPaths;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.nio.Attribute;
import org.jgrapht.nio.DefaultAttribute;
import org.jgrapht.nio.IntegerIdProvider;
import org.jgrapht.nio.dot.DOTExporter;
import org.pelrenex.goal.core.aut.fsa.Equivalence;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * Represents a directed graph with labeled statements and transitions.
 * This class wraps a JGraphT directed graph and provides additional functionality
 * for working with control flow graphs, path analysis, and automata conversion.
 * Transitions are represented as edge attributes that label the directed edges.
 */

public class Graph {
    /**
     * Vertices are statement strings, and because DefaultDirectedGraph is used there is at most
     * one edge per ordered pair.
     */
    DefaultDirectedGraph<String, DefaultEdge> graph; // edges labeled with transitions
    /**
     * Labels are keyed by edge object, so an edge that is removed and added again loses its label.
     */
    Map<DefaultEdge, String> attributes = new HashMap<>(); // edge labels as attributes
    List<String> pathVertices; // vertices in a path

    String head; // start node
    String tail; // end node

    /**
     * Cached by getAllPaths and not cleared when the graph changes later.
     */
    List<Path> allPaths; // all possible paths in the graph

    Set<Path> predicates; // all predicates in the graph

    /**
     * Constructs a new Graph with an empty directed graph.
     */
    public Graph() {
        graph = new DefaultDirectedGraph<>(DefaultEdge.class);
        pathVertices = new ArrayList<>();
    }

    /**
     * Sets the path vertices for this graph.
     * @param path the list of vertex names to be used as the path
     */
    public void setPath(List<String> path) {
        this.pathVertices = path;
    }

    /**
     * Adds a vertex to the current path.
     * @param vertex the vertex name to add to the path
     */
    public void addToPath(String vertex) {
        this.pathVertices.add(vertex);
    }

    /**
     * Constructs a new Graph from an existing DefaultDirectedGraph.
     * @param graph the existing graph to wrap
     */
    public Graph(DefaultDirectedGraph<String, DefaultEdge> graph) {
        // This constructor leaves pathVertices null, so addToPath fails on a graph built this way.
        this.graph = graph;
    }

    /**
     * Adds a vertex to the graph.
     * @param vertex the vertex name to add
     */
    public void addVertex(String vertex) {
        graph.addVertex(vertex);
    }

    /**
     * Adds an edge between two vertices with an optional transition label.
     * @param vertex1 the source vertex
     * @param vertex2 the target vertex
     * @param value the transition label for this edge
     */
    public void addEdge(String vertex1, String vertex2, String value) {
        // Adding an edge that already exists is ignored by JGraphT, but the label below still
        // replaces the old one.
        graph.addEdge(vertex1, vertex2);
        attributes.put(graph.getEdge(vertex1, vertex2), value);

    }

    /**
     * Returns the underlying JGraphT graph object.
     * @return the DefaultDirectedGraph instance
     */
    public DefaultDirectedGraph<String, DefaultEdge> getJGraph() {
        return graph;
    }

    /**
     * Converts the graph to DOT format string representation.
     * @param validated whether to include vertex and edge labels in the output
     * @return the graph in DOT format as a string
     */
    public String toDotString(boolean validated) {
        // The same id provider feeds the exporter and the labels, so each node's printed id
        // matches its DOT id.
        IntegerIdProvider idProvider = new IntegerIdProvider<>();
        DOTExporter<String, DefaultEdge> exporter = new DOTExporter<>(idProvider);
        if (validated) {
            exporter.setVertexAttributeProvider(s -> {
                Map<String, Attribute> map = new HashMap<>();
                map.put("label", DefaultAttribute.createAttribute(idProvider.apply(s) + ": " + sanitize(s)));
                return map;
            });
            exporter.setEdgeAttributeProvider(edge -> {
                Map<String, Attribute> map = new HashMap<>();
                if (attributes.containsKey(edge))
                    map.put("label", DefaultAttribute.createAttribute(attributes.get(edge)));
                return map;
            });
        }
        StringWriter writer = new StringWriter();
        exporter.exportGraph(graph, writer);
        return writer.toString();
    }

    /**
     * Sanitizes a string by unescaping quotes and escaping backslashes.
     * @param s the string to sanitize
     * @return the sanitized string
     */
    private String sanitize(String s) {
        // Turns \' into ' and then doubles every remaining backslash, so for example a\'b becomes
        // a'b.
        return s.replaceAll("\\\\'", "\'")
                .replace("\\", "\\\\");
    }

    @Override
    public String toString() {
        return toDotString(true);
    }

    /**
     * Checks if this graph is equivalent to another graph.
     * Equivalence is determined by converting both graphs to finite state automata
     * and checking if they are equivalent in terms of accepted languages.
     * @param graph the other graph to compare with
     * @return true if the graphs are equivalent, false otherwise
     */
    public boolean equals(Graph graph) {
        // Both graphs are changed in place by merging chains before comparison.
        graph.convergeNodes();
        this.convergeNodes();
        // Start and end states are the vertices with no incoming and no outgoing edges
        // respectively, not head and tail.
        Predicate<String> isStartThis = n -> this.graph.inDegreeOf(n) == 0;
        Predicate<String> isEndThis = n -> this.graph.outDegreeOf(n) == 0;
        Predicate<String> isStartGraph = n -> graph.getJGraph().inDegreeOf(n) == 0;
        Predicate<String> isEndGraph = n -> graph.getJGraph().outDegreeOf(n) == 0;
        GOALExporter<String, DefaultEdge> goalExporterThis = new GOALExporter<>(isStartThis, isEndThis, true);
        GOALExporter<String, DefaultEdge> goalExporterGraph = new GOALExporter<>(isStartGraph, isEndGraph, true);
        FSA automaton1 = goalExporterThis.createFSA(this.graph, attributes);
        FSA automaton2 = goalExporterGraph.createFSA(graph.getJGraph(), graph.attributes);
        Equivalence.Result equivalence = new Equivalence().isEquivalent(automaton1, automaton2);

        return equivalence.isEquivalent();
    }

    /**
     * Sets the head (start vertex) of the graph.
     * @param head the name of the head vertex
     */
    public void setHead(String head) {
        this.head = head;
    }

    /**
     * Gets the head (start vertex) of the graph.
     * @return the head vertex name
     */
    public String getHead() {
        return head;
    }

    /**
     * Sets the tail (end vertex) of the graph.
     * @param tail the name of the tail vertex
     */
    public void setTail(String tail) {
        this.tail = tail;
    }

    /**
     * Gets the tail (end vertex) of the graph.
     * @return the tail vertex name
     */
    public String getTail() {
        return tail;
    }

    /**
     * Checks if this graph respects standard naming conventions.
     * A graph respects standards if it has head "Start" and tail "End".
     * @return true if the graph respects standards, false otherwise
     */
    public boolean doesGraphRespectStandards() {
        // Throws a NullPointerException if head or tail was never set.
        return this.head.equals("Start") && this.tail.equals("End");
    }

    /**
     * Gets all possible paths from head to tail in this graph, up to a length of 100.
     * Results are cached.
     * @return a list of all valid paths through the graph
     */
    public List<Path> getAllPaths() {
        if (allPaths == null) {

            // Paths are limited to 100 edges, and AllPathsPathValidator can reject partial paths.
            AllDirectedPaths<String, DefaultEdge> allDirectedPaths = new AllDirectedPaths<>(graph,
                    new AllPathsPathValidator());

            allPaths = allDirectedPaths
                    .getAllPaths(head, tail, false, 100).stream()
                    .map(p -> new Path(p.getVertexList(), this))
                    .collect(Collectors.toList());
        }
        return allPaths;
    }

    /**
     * Unrolls loops in the graph.
     * This modifies the internal graph structure to handle cyclic paths.
     * @throws LoopUnrollingException if the loop unrolling fails
     */
    public void unrollLoops()  throws LoopUnrollingException{
        // Replaces both the graph and the attribute map. The cached allPaths and predicates are
        // not reset.
        GraphUnroller graphUnroller = new GraphUnroller(graph, head, attributes);
        graphUnroller.unrollLoops();
        graph = graphUnroller.getUnrolledGraph();
        attributes = graphUnroller.getAttributes();
    }

    /**
     * Creates a Graph instance by parsing a DOT file.
     * @param dotFileName the path to the DOT file
     * @return a new Graph instance
     * @throws GraphParserException if parsing fails
     */
    public static Graph parseFromDotFile(String dotFileName) throws GraphParserException {
        GraphParser parser = new GraphParser();
        return parser.parseFromDotFile(dotFileName);
    }

    /**
     * Creates a Graph instance by parsing a method found on a class path.
     * @param classPath the class path to search
     * @param className the fully qualified class name
     * @param methodName the method to analyze
     * @param outputType the output type of the method
     * @param parameterTypes the parameter types of the method
     * @return a new Graph instance
     * @throws GraphParserException if parsing fails
     */
    public static Graph parseFromClassPath(String classPath, String className, String methodName, String outputType, List<String> parameterTypes) throws GraphParserException {
        GraphParser parser = new GraphParser();
        return parser.parseFromClassPath(new GraphInputSpecification(classPath, className, methodName, outputType, parameterTypes));
    }

    /**
     * Gets all statements (vertices) in the graph.
     * @return a set of all vertex names
     */
    public Set<String> getStatements() {
        return graph.vertexSet();
    }

    /**
     * Gets all branches (edges as vertex pairs) in the graph.
     * @return a set of all edges represented as (source, target) pairs
     */
    public Set<Pair<String, String>> getBranches() {
        // Collecting into a set of pairs is lossless only because the graph allows a single edge
        // per ordered pair.
        return graph.edgeSet().stream().map(e -> Pair.of(graph.getEdgeSource(e), graph.getEdgeTarget(e))).collect(Collectors.toSet());
    }

    /**
     * Gets all predicates (paths) in the graph.
     * Results are cached.
     * @return a set of all paths in the graph
     */
    public Set<Path> getPredicates() {
        if (predicates == null) {
            // Fills allPaths first, since predicates is built as a copy of it.
            if (allPaths == null) {
                getAllPaths();
            }
            predicates = new HashSet<>(allPaths);
        }
        return predicates;
    }

    /**
     * Adds a transition attribute to an edge in the graph.
     * @param edge the edge to label
     * @param attribute the transition label
     */
    public void addAttribute(DefaultEdge edge, String attribute) {
        attributes.put(edge, attribute);
    }

    /**
     * Gets the list of vertices in the current path.
     * @return the list of path vertices
     */
    public List<String> getPathVertices() {
        return pathVertices;
    }

    /**
     * Converges linear chains of nodes in the graph.
     * Merges consecutive nodes where a node has in-degree 1 and its parent has out-degree 1.
     * This simplifies the graph structure.
     */
    public void convergeNodes() {
        // The set of vertices is not changed while it is being iterated: one merge is made per
        // pass, the loop breaks, and the removal happens after the loop.
        boolean hasChanged = true;

        while (hasChanged) {
            hasChanged = false;
            Set<String> nodesToRemove = new HashSet<>();

            for (String node : graph.vertexSet()) {
                // Skip nodes with in-degree != 1
                if (graph.inDegreeOf(node) != 1) continue;

                // Get parent
                String parent = graph.incomingEdgesOf(node).stream()
                        .findFirst()
                        .map(graph::getEdgeSource)
                        .orElse(null);
                if (parent == null) continue;

                // Skip if parent's out-degree != 1
                if (graph.outDegreeOf(parent) != 1) continue;

                // Reassign children
                for (DefaultEdge outEdge : graph.outgoingEdgesOf(node)) {
                    String child = graph.getEdgeTarget(outEdge);
                    // Each child edge keeps its own label. The label on the parent-to-node edge is
                    // dropped when the node is removed.
                    addEdge(parent, child, attributes.get(outEdge));
                }

                nodesToRemove.add(node);
                hasChanged = true;
                break;
            }

            nodesToRemove.forEach(graph::removeVertex);
        }
    }

    /**
     * Checks that no vertex in the graph is null.
     * @return true if every vertex is non-null, false otherwise
     */
    public boolean hasLabels()
    {
        // Returns true for an empty graph.
        return !graph.vertexSet().stream().anyMatch(Objects::isNull);
    }

    /**
     * Checks if a list of vertices is a valid path in this graph.
     * @param path the list of vertex names to validate
     * @return true if all vertices in the path exist in the graph, false otherwise
     */
    public boolean isPathValid(List<String> path) {
        // Checks membership only: vertices that are not adjacent still pass, and so does an empty
        // list.
        return graph.vertexSet().containsAll(path);
    }

}
