package org.pelrenex.goal.core.layout;

/**
 * A graph edge from one node to another. Whether it is directed depends on the set of the graph
 * that holds it.
 */
public class Edge {

	/** The from node. */
	private final Node from;

	/** The to node. */
	private final Node to;

	/**
	 * Instantiates a new edge.
	 * 
	 * @param f
	 *            the from node
	 * @param t
	 *            the to node
	 */
	public Edge(Node f, Node t) {
		// Both ends must be non-null, since hashCode, equals and toString call methods on them.
		from = f;
		to = t;
	}

	/**
	 * Gets the from node.
	 * 
	 * @return the from node
	 */
	public Node getFromNode() {
		return from;
	}

	/**
	 * Gets the to node.
	 * 
	 * @return the to node
	 */
	public Node getToNode() {
		return to;
	}

	@Override
	public int hashCode() {
		// Nodes hash by ID, so the hash is built from the IDs of both ends in order.
		return 31 * from.hashCode() + to.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Two edges are equal when their ends are equal in the same order, so 1->2 and 2->1
		// differ.
		if (!(obj instanceof Edge)) {
			return false;
		}
		Edge e = (Edge) obj;
		// Consistent with hashCode, which also takes the two ends in order.
		return from.equals(e.from) && to.equals(e.to);
	}

	@Override
	public String toString() {
		// Prints the two ends with an arrow, e.g. 1->2.
		return from + "->" + to;
	}

}
