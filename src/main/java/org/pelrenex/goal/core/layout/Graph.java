package org.pelrenex.goal.core.layout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;

/**
 * A graph.
 */
public class Graph implements Cloneable {

	/** A set of nodes. */
	protected Set<Node> nodes;

	/** A set of directed edges. */
	protected Set<Edge> directed_edges;

	/** A set of undirected edges. */
	protected Set<Edge> undirected_edges;

	/** The initial nodes converted from automaton. */
	protected Set<Node> init;

	/**
	 * Instantiates a new graph.
	 */
	public Graph() {
		// Sorted by Node.compareTo, which is by ID, so getNodes returns nodes in ascending ID
		// order and a second node with an existing ID is ignored.
		nodes = new TreeSet<Node>();
		directed_edges = new HashSet<Edge>();
		undirected_edges = new HashSet<Edge>();
		init = new HashSet<Node>();
	}

	/**
	 * Adds the node.
	 * 
	 * @param n
	 *            the n
	 */
	public void addNode(Node n) {
		nodes.add(n);
		if (n.isInitial()) {
			// Initial nodes are also kept in this set so getInitialNodes needs no scan.
			init.add(n);
		}
	}

	/**
	 * Get initial nodes.
	 * 
	 * @return the initial nodes
	 */
	public Node[] getInitialNodes() {
		return init.toArray(new Node[0]);
	}

	/**
	 * Adds the directed edge.
	 * 
	 * @param e
	 *            the e
	 */
	public void addDirectedEdge(Edge e) {
		directed_edges.add(e);
		// Make it a non-directed edge in "from->to" form
		// as well when Node ID increases.
		if (e.getFromNode().getID() <= e.getToNode().getID()) {
			// Undirected edges always run from the lower ID to the higher: 5->2 and 2->5 both map
			// to one edge 2-5.
			undirected_edges.add(new Edge(e.getFromNode(), e.getToNode()));
		} else {
			undirected_edges.add(new Edge(e.getToNode(), e.getFromNode()));
		}
	}

	/**
	 * Removes the directed edge.
	 * 
	 * @param e
	 *            the e
	 * @return true, if successful
	 */
	public boolean removeDirectedEdge(Edge e) {
		if (directed_edges.contains(e)) {
			Node f;
			Node t;

			if (e.getFromNode().getID() <= e.getToNode().getID()) {
				f = e.getFromNode();
				t = e.getToNode();
			} else {
				f = e.getToNode();
				t = e.getFromNode();
			}

			Edge undirected = new Edge(f, t);
			// Rebuilt with the same lower-ID-first ordering used when adding, so the lookup
			// matches the stored edge.
			undirected_edges.remove(undirected);
			return directed_edges.remove(e);
		} else {
			return false;
		}
	}

	/**
	 * Removes the directed edge.
	 * 
	 * @param f
	 *            the f
	 * @param t
	 *            the t
	 * @return true, if successful
	 */
	public boolean removeDirectedEdge(Node f, Node t) {

		if (f.getID() <= t.getID()) {
			undirected_edges.remove(new Edge(f, t));
		} else {
			undirected_edges.remove(new Edge(t, f));
		}

		// Returns whether the directed edge existed; the undirected removal runs either way.
		return directed_edges.remove(new Edge(f, t));
	}

	/**
	 * Gets the nodes.
	 * 
	 * @return the nodes
	 */
	public Node[] getNodes() {
		return nodes.toArray(new Node[0]);
	}

	/**
	 * Gets the directed edges.
	 * 
	 * @return the directed edges
	 */
	public Edge[] getDirectedEdges() {
		return directed_edges.toArray(new Edge[0]);
	}

	/**
	 * Gets the undirected edges.
	 * 
	 * @return the undirected edges
	 */
	public Edge[] getUndirectedEdges() {
		return undirected_edges.toArray(new Edge[0]);
	}

	/**
	 * Checks if is successor.
	 * 
	 * @param u
	 *            the u
	 * @param v
	 *            the v
	 * @return true, if is successor
	 */
	public boolean isSuccessor(Node u, Node v) {
		for (Edge e : directed_edges) {
			// Nodes are matched by reference, not by ID, so only the stored instances match.
			if (e.getFromNode() == u && e.getToNode() == v) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the successors.
	 * 
	 * @param n
	 *            the n
	 * @return the successors
	 */
	public Set<Node> getSuccessors(Node n) {
		Set<Node> set = new HashSet<Node>();

		for (Edge e : directed_edges) {
			if (e.getFromNode() == n) {
				set.add(e.getToNode());
			}
		}

		return set;
	}

	/**
	 * Checks if is predecessor.
	 * 
	 * @param u
	 *            the u
	 * @param v
	 *            the v
	 * @return true, if is predecessor
	 */
	public boolean isPredecessor(Node u, Node v) {
		return isSuccessor(v, u);
	}

	/**
	 * Gets the predecessors.
	 * 
	 * @param n
	 *            the n
	 * @return the predecessors
	 */
	public Set<Node> getPredecessors(Node n) {
		Set<Node> set = new HashSet<Node>();

		for (Edge e : directed_edges) {
			if (e.getToNode() == n) {
				set.add(e.getFromNode());
			}
		}

		return set;
	}

	/**
	 * Checks if is neighbor.
	 * 
	 * @param u
	 *            the u
	 * @param v
	 *            the v
	 * @return true, if is neighbor
	 */
	public boolean isNeighbor(Node u, Node v) {
		for (Edge e : undirected_edges) {
			if (e.getFromNode() == u && e.getToNode() == v) {
				return true;
			}
			if (e.getFromNode() == v && e.getToNode() == u) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the neighbors.
	 * 
	 * @param n
	 *            the n
	 * @return the neighbors
	 */
	public Set<Node> getNeighbors(Node n) {
		Set<Node> set = new HashSet<Node>();

		for (Edge e : undirected_edges) {
			if (e.getFromNode() == n) {
				set.add(e.getToNode());
			} else if (e.getToNode() == n) {
				set.add(e.getFromNode());
			}
		}

		return set;
	}

	/**
	 * Gets the edge from node to node.
	 * 
	 * @param f
	 *            the f
	 * @param t
	 *            the t
	 * @return the edge from node to node
	 */
	public Edge getEdgeFromNodeToNode(Node f, Node t) {
		for (Edge e : directed_edges) {
			if (e.getFromNode() == f && e.getToNode() == t) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Gets the edge between nodes.
	 * 
	 * @param n1
	 *            the n1
	 * @param n2
	 *            the n2
	 * @return the edge between nodes
	 */
	public Edge getEdgeBetweenNodes(Node n1, Node n2) {

		Node f;
		Node t;

		// Puts the pair in lower-ID-first order, so argument order does not matter.
		if (n1.getID() <= n2.getID()) {
			f = n1;
			t = n2;
		} else {
			f = n2;
			t = n1;
		}

		for (Edge e : undirected_edges) {
			if (e.getFromNode() == f && e.getToNode() == t) {
				return e;
			}
		}

		return null;
	}

	/**
	 * Removes any self-loops.
	 */
	public void removeSelfLoops() {
		// Iterates over a copy because removeDirectedEdge changes the set being walked.
		for (Edge e : directed_edges.toArray(new Edge[0])) {
			if (e.getFromNode() == e.getToNode()) {
				removeDirectedEdge(e);
			}
		}
	}

	@Override
	public Graph clone() {
		Graph g = new Graph();
		// Maps old nodes to their clones so the copied edges join the new nodes, not the
		// originals.
		Map<Node, Node> map = new HashMap<Node, Node>();
		for (Node n : nodes) {
			Node m = n.clone();
			g.addNode(m);
			map.put(n, m);
		}

		for (Edge e : directed_edges) {
			g.addDirectedEdge(new Edge(map.get(e.getFromNode()),
					map.get(e.getToNode())));
		}

		return g;
	}

	/**
	 * To graph#.
	 * 
	 * @return the string
	 */
	public String toGraphSharp() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		sb.append("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">\n");
		// The node and edge counts let a GraphML reader size its tables; edge IDs are
		// "<from>to<to>", e.g. "3to7".
		sb.append("  <graph id=\"G\" edgedefault=\"directed\" parse.nodes=\""
				+ nodes.size() + "\" parse.edges=\"" + directed_edges.size()
				+ "\"" + " parse.order=\"nodesfirst\"" + " parse.nodeids=\"free\" parse.edgeids=\"free\">\n");
		for (Node n : nodes) {
			sb.append("    <node id=\"" + n.getID() + "\" />\n");
		}
		for (Edge edge : directed_edges) {
			int f = edge.getFromNode().getID();
			int t = edge.getToNode().getID();
			sb.append("    <edge id=\"" + f + "to" + t + "\" source=\"" + f
					+ "\" target=\"" + t + "\" />\n");
		}
		sb.append("  </graph>\n");
		sb.append("</graphml>\n");
		return sb.toString();
	}

	/**
	 * Creates the graph from automaton.
	 * 
	 * @param aut
	 *            the aut
	 * @return the graph
	 */
	public static Graph fromAutomaton(Automaton aut) {
		Graph g = new Graph();

		Map<State, Node> map1 = new HashMap<State, Node>();
		Map<Node, State> map2 = new HashMap<Node, State>();
		// Node IDs run 0, 1, 2, ... in the automaton's state iteration order, not state IDs.
		int id = 0;
		for (State s : aut.getStates()) {
			// Degree counts distinct adjacent states: a state with successors {A,B} and
			// predecessors {B} has degree 2.
			StateSet set = new StateSet();
			set.addAll(aut.getSuccessors(s));
			set.addAll(aut.getPredecessors(s));

			Node n = new Node(id++, s.getPosition(), set.size(),
					aut.containsInitialState(s));
			g.addNode(n);
			map1.put(s, n);
			map2.put(n, s);
		}

		for (Transition t : aut.getTransitions()) {
			Node from = map1.get(t.getFromState());
			Node to = map1.get(t.getToState());
			g.addDirectedEdge(new Edge(from, to));
		}

		return g;
	}

}
