/*
 * Checks that Graph keeps one copy of a repeated directed edge, pairs the two directions into one
 * undirected edge, and removes an edge by its ends.
 */
package org.pelrenex.goal.core.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class GraphTest {

	@Test
	public void oppositeDirectedEdgesShareOneUndirectedEdge() {
		Graph g = new Graph();
		Node n1 = new Node(1, 1, false);
		Node n2 = new Node(2, 1, false);
		g.addNode(n1);
		g.addNode(n2);
		g.addDirectedEdge(new Edge(n1, n2));
		g.addDirectedEdge(new Edge(n2, n1));
		// A repeat of the first edge, so the directed count below is 2, not 3.
		g.addDirectedEdge(new Edge(n1, n2));
		assertEquals(2, g.getDirectedEdges().length);
		assertEquals(1, g.getUndirectedEdges().length);
		// A fresh edge with the same ends finds the stored one.
		assertTrue(g.removeDirectedEdge(new Edge(n2, n1)));
		assertEquals(1, g.getDirectedEdges().length);
		assertTrue(g.isSuccessor(n1, n2));
	}

}
