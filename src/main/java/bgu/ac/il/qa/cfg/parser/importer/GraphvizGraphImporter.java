/*
 * Builds a Graph from DOT text with JGraphT's DOTImporter, using each vertex id as the vertex
 * string. An edge's label is cut to its first character in upper case and stored as that edge's
 * attribute; an edge with no label gets "T". After import, the first vertex with no incoming edges
 * becomes the head and the first with no outgoing edges becomes the tail. A graph lacking either
 * is rejected.
 */
package bgu.ac.il.qa.cfg.parser.importer;

import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.errors.GraphvizImporterException;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.nio.dot.DOTImporter;

public class GraphvizGraphImporter implements GraphImporter{
    DOTImporter<String, DefaultEdge> importer;

    public GraphvizGraphImporter() {
        this.importer = new DOTImporter<>();
    }

    @Override
    public Graph importGraph(String dotString) throws GraphvizImporterException {
        Graph graph = new Graph();
        Map<DefaultEdge, Boolean> hasAttribute = new HashMap<>();

        importer.setVertexFactory(vertex -> vertex);

        importer.addEdgeAttributeConsumer((pair, value) -> {
            DefaultEdge edge = pair.getFirst();
            String attributeName = pair.getSecond();
            String attributeValue = value.getValue();
            if ("label".equals(attributeName)) {
                // For example, a label of "false" is stored as "F".
                graph.addAttribute(edge, attributeValue.toUpperCase(Locale.ROOT).substring(0, 1));
                hasAttribute.put(edge, true);
            }
        });
        importer.importGraph(graph.getJGraph(), new StringReader(dotString));

        // If several vertices qualify, the order of vertexSet iteration decides which one is
        // chosen.
        String head = graph.getJGraph().vertexSet().stream()
                .filter(vertex -> graph.getJGraph().inDegreeOf(vertex) == 0)
                .findFirst()
                .orElseThrow(() -> new GraphvizImporterException("Graph has no head"));

        String tail = graph.getJGraph().vertexSet().stream()
                .filter(vertex -> graph.getJGraph().outDegreeOf(vertex) == 0)
                .findFirst()
                .orElseThrow(() -> new GraphvizImporterException("Graph has no tail"));

        graph.setHead(head);
        graph.setTail(tail);

        // This runs after import, so the labeled edges are already recorded in hasAttribute and
        // only the others default to "T".
        for (DefaultEdge edge : graph.getJGraph().edgeSet()) {
            if (!hasAttribute.containsKey(edge)) {
                graph.addAttribute(edge, "T");
            }
        }

        return graph;
    }
}
