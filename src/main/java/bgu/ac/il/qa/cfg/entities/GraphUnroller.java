package bgu.ac.il.qa.cfg.entities;

import bgu.ac.il.qa.errors.LoopUnrollingException;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jgrapht.Graphs;
import org.jgrapht.alg.cycle.DirectedSimpleCycles;
import org.jgrapht.alg.cycle.TarjanSimpleCycles;
import org.jgrapht.alg.shortestpath.DijkstraShortestPath;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;

/**
 * Unrolls loops in a JGraphT graph.
 * <p>
 * The {@code GraphUnroller} class takes a JGraphT graph, finds all cycles, and unrolls them by duplicating the loop entry point.
 * This process effectively unrolls the loop, making the graph acyclic.
 */
public class GraphUnroller {
    /**
     * Used as the source of the shortest paths that decide where each loop starts.
     */
    String head; // start node
    /**
     * This is the caller's map and is changed in place.
     */
    Map<DefaultEdge, String> attributes; // edge labels as attributes
    DefaultDirectedGraph<String, DefaultEdge> unrolledGraph = new DefaultDirectedGraph<>(DefaultEdge.class); // jgrapth graph with a labeled transitions graph

    /**
     * Constructor for GraphUnroller class.
     * Creates a new instance of {@code GraphUnroller} with the given graph, head node and attributes.
     *
     * @param graph the JGraphT graph to unroll.
     * @param head the head node of the graph.
     * @param attributes the edge labels as attributes.
     */
    public GraphUnroller(org.jgrapht.Graph<String, DefaultEdge> graph, String head, Map<DefaultEdge, String> attributes) {
        // Copies the vertices and edges into a fresh graph. The edge objects are shared, so labels
        // keyed by those edges stay valid.
        Graphs.addGraph(unrolledGraph, graph);
        this.head = head;
        this.attributes = attributes;
    }
    /**
     * Unrolls the loops in the graph.
     * <p>
     * This method finds all cycles in the graph, unrolls them by duplicating the loop entry point, and updates the graph and attributes accordingly.
     *
     * @throws LoopUnrollingException if there is an error during loop unrolling.
     */
    public void unrollLoops() throws LoopUnrollingException {
        DirectedSimpleCycles<String, DefaultEdge> cycleFinder = new TarjanSimpleCycles<>(unrolledGraph);
        // All cycles are found once up front. Later edits do not refresh this list.
        List<List<String>> cycles = cycleFinder.findSimpleCycles();
        // for every cycle in cycles
        for (List<String> cycle : cycles) {
            // if there are only one statement, we handle it differently
            if (cycle.size() == 1) {
                // A self loop: its label is read before the edge is removed, then reused on the
                // new edges.
                String attribute = attributes.get(unrolledGraph.getEdge(cycle.get(0), cycle.get(0)));
                unrolledGraph.removeEdge(cycle.get(0), cycle.get(0));
                // add loop start node
                String loopStartNode = cycle.get(0) + "'";
                unrolledGraph.addVertex(loopStartNode);
                // Step 2: Add edges to loop start node - from loop start node to children
                for (DefaultEdge outEdge : unrolledGraph.outgoingEdgesOf(cycle.get(0))) {
                    String child = unrolledGraph.getEdgeTarget(outEdge);
                    unrolledGraph.addEdge(loopStartNode, child);
                    if (attribute != null) {
                        attributes.put(unrolledGraph.getEdge(loopStartNode, child), attribute);
                    }
                }
                // Step 3: add edge from node to loop start node
                unrolledGraph.addEdge(cycle.get(0), loopStartNode);
                if (attribute != null) {
                    attributes.put(unrolledGraph.getEdge(cycle.get(0), loopStartNode), attribute);
                }
            } else {
                // Step 1: Find loop start node
                DijkstraShortestPath<String, DefaultEdge> dijkstraShortestPath = new DijkstraShortestPath<>(unrolledGraph);
                // Groups cycle nodes by their distance from head. getPath returns null for an
                // unreachable node, so such a cycle throws a NullPointerException here.
                Map<Integer, List<String>> collect = cycle.stream().collect(Collectors.groupingBy(node -> dijkstraShortestPath.getPath(head, node).getLength(), Collectors.mapping(Function.identity(), Collectors.toList())));
                // The closest node is taken as the loop entry and the farthest as the back-edge
                // source.
                List<String> loopStartItems = collect.get(collect.keySet().stream().min(Integer::compareTo).get());
                List<String> loopEndItems = collect.get(collect.keySet().stream().max(Integer::compareTo).get());
                // we don't support multiple conditions on loop
                if (loopStartItems.size() > 1) {
                    throw new LoopUnrollingException("Multiple conditions on loop not supported");
                }

                // we don't support multiple conditions on loop
                if (loopEndItems.size() > 1) {
                    throw new LoopUnrollingException("Multiple conditions on loop not supported");
                }
                String loopStartNode = loopStartItems.get(0);
                String loopEndNode = loopEndItems.get(0);

                // Step 2: Add loop start node
                String loopStartNode1 = loopStartNode + "'";
                unrolledGraph.addVertex(loopStartNode1);
                // Step 3 : Add an edge from the end of the loop to the start of the loop + "'"
                unrolledGraph.addEdge(loopEndNode, loopStartNode1);
                // The new back edge is labelled "T".
                attributes.put(unrolledGraph.getEdge(loopEndNode, loopStartNode1), "T");
                // Step 4: Add edges to loop start node - from loop start node to children
                for (DefaultEdge outEdge : unrolledGraph.outgoingEdgesOf(loopStartNode)) {
                    // skip edges that stay inside the cycle
                    if (!cycle.contains(unrolledGraph.getEdgeTarget(outEdge))) {
                        String child = unrolledGraph.getEdgeTarget(outEdge);
                        unrolledGraph.addEdge(loopStartNode1, child);
                        String attribute = attributes.get(outEdge);
                        if (attribute != null) {
                            attributes.put(unrolledGraph.getEdge(loopStartNode1, child), attribute);
                        }
                    }
                }
                // Step 5: remove the loop edge
                unrolledGraph.removeEdge(loopEndNode, loopStartNode);
            }
        }
    }

    /**
     * Returns the unrolled graph.
     *
     * @return the unrolled graph.
     */
    public DefaultDirectedGraph<String, DefaultEdge> getUnrolledGraph() {
        return unrolledGraph;
    }

    /**
     * Returns the attributes of the unrolled graph.
     *
     * @return the attributes of the unrolled graph.
     */
    public Map<DefaultEdge, String> getAttributes() {
        return attributes;
    }
}
