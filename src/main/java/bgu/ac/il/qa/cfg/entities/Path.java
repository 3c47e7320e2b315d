package bgu.ac.il.qa.cfg.entities;

import bgu.ac.il.qa.errors.PathCreationException;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.jgrapht.GraphPath;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.GraphWalk;
import org.jgrapht.nio.Attribute;
import org.jgrapht.nio.DefaultAttribute;
import org.jgrapht.nio.ExportException;
import org.jgrapht.nio.dot.DOTExporter;

/**
 * Represents a path through a graph consisting of edges and vertices.
 * This class wraps a GraphPath and provides utilities for path analysis,
 * conversion to strings, and comparison with other paths.
 */
public class Path {
    /**
     * The walk's own graph is used for edge endpoints in getPathEdges and toString, while the
     * graph field supplies labels and tail.
     */
    GraphPath<String, DefaultEdge> path;
    Graph graph;

    /**
     * Constructs a Path from a GraphPath and its containing graph.
     * @param path the GraphPath to wrap
     * @param graph the graph this path belongs to
     */
    public Path(GraphPath<String, DefaultEdge> path, Graph graph) {
        this.path = path;
        this.graph = graph;
    }

    /**
     * Constructs a Path from a list of vertex names and a graph.
     * Looks up the edges between consecutive vertices.
     * @param path the list of vertex names forming the path
     * @param graph the graph this path belongs to
     */
    public Path(List<String> path, Graph graph) {
        this.graph = graph;
        List<DefaultEdge> edges = new ArrayList<>();
        List<String> vertices = new ArrayList<>();
        // An empty list throws at the final get. A missing edge is added as null and then fails
        // inside GraphWalk.
        for (int i = 0; i < path.size() - 1; i++) {
            String source = path.get(i);
            String target = path.get(i + 1);
            edges.add(graph.getJGraph().getEdge(source,target));
            vertices.add(source);
        }
        vertices.add(path.get(path.size() - 1));
        // Start and end are the graph's head and tail, not the list's first and last vertex.
        this.path = new GraphWalk<>(graph.getJGraph(), graph.head, graph.tail, vertices, edges, 0.0);
    }

    /**
     * Gets the statements (vertices) in this path.
     * @return a list of vertex names in the path
     */
    public List<String> getStatements() {
        return path.getVertexList();
    }


    /**
     * Gets the edges (branches) in this path as vertex pairs.
     * @return a set of edge pairs (source, target) in the path
     */
    public Set<Pair<String, String>> getPathEdges() {
        Set<Pair<String, String>> edges = new HashSet<>();
        for (DefaultEdge edge : path.getEdgeList()) {
            edges.add(Pair.of(path.getGraph().getEdgeSource(edge), path.getGraph().getEdgeTarget(edge)));
        }
        return edges;
    }

    /**
     * Converts the path to a DOT format string representation.
     * Highlights the path edges and vertices in red.
     * @return the path in DOT format as a string
     */
    @Override
    public String toString() {
        DOTExporter<String, DefaultEdge> exporter = new DOTExporter<>();
        exporter.setVertexAttributeProvider(s -> {
            Map<String, Attribute> map = new HashMap<>();
            if (path.getVertexList().contains(s)) {
                map.put("color", DefaultAttribute.createAttribute("red"));
            }
            return map;
        });
        exporter.setEdgeAttributeProvider(s -> {
            Map<String, Attribute> map = new HashMap<>();
            // List contains costs O(n) for each edge. That is acceptable for short paths.
            if (path.getEdgeList().contains(s)) {
                map.put("color", DefaultAttribute.createAttribute("red"));
            }
            return map;
        });
        StringWriter writer = new StringWriter();
        try {
            exporter.exportGraph(path.getGraph(), writer);
        } catch (ExportException e) {
            // If the DOT export fails, the graph's default toString is returned instead of raising
            // an error.
            return path.getGraph().toString();
        }
        return writer.toString();
    }

    /**
     * Gets the underlying GraphPath object.
     * @return the GraphPath instance
     */
    public GraphPath<String, DefaultEdge> getGraphPath() {
        return path;
    }

    /**
     * Checks if this path equals another object.
     * Can compare with another Path or a List.
     * @param o the object to compare with
     * @return true if the objects represent the same path, false otherwise
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Path) {
            Path other = (Path) o;
            // Compares the two GraphPath objects, but hashCode uses the vertex list. A Path also
            // equals a List, which breaks symmetry with List.equals.
            return path.equals(other.getGraphPath());
        } else if (o instanceof List) {
            return equivalent((List<String>) o);
        }
        return false;
    }

    /**
     * Computes the hash code for this path.
     * @return the hash code based on the equivalent string representation
     */
    @Override
    public int hashCode() {
        List<String> currentPath = getEquivalentString();
        return currentPath.hashCode();
    }

    /**
     * Checks if this path is equivalent to another path.
     * Two paths are equivalent if they have the same transitions.
     * @param path the other path to compare with
     * @return true if the paths are equivalent, false otherwise
     */
    public boolean equivalent(Path path) {
        return getTransitions().equals(path.getTransitions());
    }

    /**
     * Checks if this path is equivalent to a list of statements.
     * @param path the list of statement names to compare with
     * @return true if the path matches the statement sequence, false otherwise
     */
    public boolean equivalent(List<String> path) {
        List<String> currentPath = getEquivalentString();
        return currentPath.equals(path);
    }

    /**
     * Gets the equivalent string representation of the path.
     * Returns the sequence of source vertices plus the graph tail.
     * @return a list of vertex names representing the path
     */
    private List<String> getEquivalentString() {
        // Lists the source of each edge and then appends the graph tail, so a path that does not
        // end at the tail is reported as if it did.
        List<String> currentPath = path.getEdgeList().stream().map(e -> graph.graph.getEdgeSource(e)).collect(Collectors.toList());
        currentPath.add(graph.tail);
        return currentPath;
    }

    /**
     * Gets a string representation of the transitions on this path.
     * Shows vertices and edge labels in sequence.
     * @return a string representation of the path transitions
     */
    public String getTransitions() {
        StringBuilder builder = new StringBuilder();
        for (DefaultEdge edge : path.getEdgeList()) {
            String node = graph.graph.getEdgeSource(edge);
            builder.append(node);
            String transition = graph.attributes.get(edge);
            // An edge without a label prints as [null].
            builder.append("[").append(transition).append("]");
            builder.append(" -> ");
        }
        builder.append(graph.tail);
        return builder.toString();
    }

    /**
     * Creates a Path from a list of vertex names and a graph.
     * @param graph the graph this path belongs to
     * @param vertexList the list of vertex names forming the path
     * @return a new Path instance
     * @throws PathCreationException if the vertex list is invalid or the path is incorrect
     */
    public static Path createPathFromVertices(Graph graph, List<String> vertexList) throws PathCreationException {
        List<DefaultEdge> edges = new ArrayList<>();
        // A path needs at least two vertices, so a single-vertex walk cannot be built here.
        if (vertexList.size() < 2) {
            throw new PathCreationException("Vertex list must contain at least two vertices.");
        }
        org.jgrapht.Graph<String, DefaultEdge> jGraph = graph.getJGraph();
        for (int i = 0; i < vertexList.size() - 1; i++) {
            edges.add(jGraph.getEdge(vertexList.get(i), vertexList.get(i + 1)));
        }
        // GraphWalk takes a missing edge as null without complaint, so such a step is caught here.
        if (edges.contains(null)) {
            throw new PathCreationException("The given path is not correct.");
        }
        String start = vertexList.get(0);
        String end = vertexList.get(vertexList.size() - 1);
        try {
            GraphPath<String, DefaultEdge> path = new GraphWalk<>(graph.getJGraph(), start, end, vertexList, edges, 0.0);
            return new Path(path, graph);
        } catch (IllegalArgumentException e) {
            // GraphWalk rejects edges that are missing or do not connect; those failures are
            // reported as PathCreationException.
            throw new PathCreationException("The given path is not correct.");
        }
    }

    /**
     * Gets the graph this path belongs to.
     * @return the Graph instance
     */
    private Graph getGraph() {
        return graph;
    }
}
