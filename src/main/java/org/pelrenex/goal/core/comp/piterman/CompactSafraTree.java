/*
 * Tracks a tree of nodes labelled with sets of automaton states and advances it one input symbol
 * at a time, as one step of turning a Büchi automaton into a parity automaton. A step calls move,
 * spawn, merge and then shrink, in that order. move replaces each label by its successors. spawn
 * adds a child holding each node's accepting states. merge drops states already held by older
 * siblings. shrink removes nodes, renumbers names and records E and F, which getParity maps to a
 * priority. equals and hashCode compare toString text, so trees with the same names, labels,
 * structure, E and F count as one.
 */
package org.pelrenex.goal.core.comp.piterman;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class CompactSafraTree implements Cloneable {

	public static final String NAME = "CompactSafraTree";

	private final FSA aut;
	private Node root;
	/**
	 * Highest name handed out so far; getName pre-increments it, so each call allocates a new name
	 * even if only used for reading.
	 */
	private int max_name;

	/**
	 * Number of automaton states; state_size + 1 serves as the "no event" value for E and F.
	 */
	private final int state_size;

	private int eIndex;
	private int fIndex;

	private static boolean hack = false;

	public CompactSafraTree(FSA automaton, StateSet set) {
		// The start tree is a single root named 1. E=2 and F=1 make getParity return 0 for it.
		this(automaton, new Node(1, set));
		eIndex = 2;
		fIndex = 1;
	}

	private CompactSafraTree(FSA automaton, Node rootNode) {
		aut = automaton;
		root = rootNode;
		state_size = automaton.getStateSize();

		max_name = rootNode.getName();
	}

	public Node getRoot() {
		return root;
	}

	public int getName() {
		return ++max_name;
	}

	private StateSet getAcceptingStates(StateSet states) {
		StateSet set = new StateSet();
		for (State s : states) {
			if (aut.getAcc().contains(s)) {
				set.add(s);
			}
		}
		return set;
	}

	private StateSet getSuccessors(StateSet states, String symbol) {
		StateSet set = new StateSet();
		for (State s : states) {
			set.addAll(aut.getSuccessors(s, symbol));
		}
		return set;
	}

	/**
	 * Climbs parent links to the top node and compares it to this tree's root by identity. A
	 * detached node is its own top, so it yields false.
	 */
	public boolean containsNode(Node n) {
		Node r = n;
		while (r.getParent() != null) {
			r = r.getParent();
		}
		if (r == root) {
			return true;
		}
		return false;
	}

	public Node createNode(Node parent, StateSet label) {
		if (!containsNode(parent)) {
			throw new IllegalArgumentException(
					"The parent node is not in this tree.");
		}
		Node n = new Node(getName(), label);
		parent.addChild(n);
		return n;
	}

	/**
	 * Detaches n and every descendant from its parent and returns all of them. Children are pushed
	 * before detaching, and getChildren is a copy, so the walk still reaches the whole subtree.
	 */
	public Set<Node> removeNode(Node n) {
		Set<Node> nodes = new HashSet<Node>();
		Stack<Node> stack = new Stack<Node>();
		stack.push(n);
		while (!stack.isEmpty()) {
			n = stack.pop();
			stack.addAll(n.getChildren());

			Node parent = n.getParent();
			if (parent != null) {
				parent.removeChild(n);
			}
			nodes.add(n);
		}
		return nodes;
	}

	public int getE() {
		return eIndex;
	}

	public int getF() {
		return fIndex;
	}

	/**
	 * Example with E=2, F=4: the second branch gives 2*2-3=1, odd. With F=2, E=4: the third branch
	 * gives 2*2-2=2, even. With E=F=state_size+1 (no event): the second branch applies. If E is 1,
	 * no branch matches and -1 is returned.
	 */
	public int getParity() {
		int parity = -1;
		if (fIndex == 1 && eIndex > 1) {
			parity = 0;
		} else if (eIndex > 1 && fIndex >= eIndex) {
			parity = 2 * eIndex - 3;
		} else if (fIndex > 1 && eIndex > fIndex) {
			parity = 2 * fIndex - 2;
		}
		return parity;
	}

	/**
	 * Each node's new label depends only on its own old label, so visiting order does not matter.
	 * The new label is a fresh set, which keeps the later in-place edits of merge and shrink away
	 * from labels shared with a cloned tree.
	 */
	public void move(String symbol) {
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while (!stack.isEmpty()) {
			Node n = stack.pop();
			stack.addAll(n.getChildren());

			StateSet succs = getSuccessors(n.getLabel(), symbol);
			n.setLabel(succs);
		}
	}

	public void spawn() {
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while (!stack.isEmpty()) {
			Node n = stack.pop();
			// Children are taken before the spawn below, so nodes created in this pass are not
			// visited and do not spawn again.
			stack.addAll(n.getChildren());

			StateSet accepting = getAcceptingStates(n.getLabel());
			if (!accepting.isEmpty()) {
				createNode(n, accepting);
			}
		}
	}

	/**
	 * Any state in this node that also appears in an older sibling (one with a smaller name) is
	 * removed from this node and from all its descendants, through removeFromLabel.
	 */
	public void merge() {
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while (!stack.isEmpty()) {
			Node n = stack.pop();
			stack.addAll(n.getChildren());

			StateSet removed = new StateSet();

			for (State s : n.getLabel()) {
				for (Node sibling : n.getOldSibling()) {
					if (sibling.getLabel().contains(s)) {
						removed.add(s);
					}
				}
			}
			n.removeFromLabel(removed);
		}
	}

	/**
	 * The first pass removes empty nodes with their subtrees, updating E. It also collapses nodes
	 * whose label is fully covered by their children, removing every descendant, updating E and
	 * setting F to that node's name. Collapsed nodes are not descended. The second pass renames
	 * each remaining node by subtracting the number of removed names below it. Example: names 1 to
	 * 5 with {2,4} removed: 3 becomes 2 and 5 becomes 3.
	 */
	public void shrink() {
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);

		TreeSet<Integer> removed = new TreeSet<Integer>();

		// Initialize E and F
		if (hack) {
			eIndex = 0;
			fIndex = 0;
		} else {
			eIndex = state_size + 1;
			fIndex = state_size + 1;
		}

		while (!stack.isEmpty()) {
			Node n = stack.pop();
			if (n.getLabel().isEmpty()) {
				for (Node m : removeNode(n)) {
					if (hack) {
						eIndex = eIndex == 0 ? m.getName() : Math.min(eIndex,
								m.getName());
					} else {
						eIndex = Math.min(eIndex, m.getName());
					}
					removed.add(m.getName());
				}
				continue;
			}

			// The label is cloned so that removing the children's states tests coverage without
			// changing the node.
			StateSet label = n.getLabel().clone();
			for (Node child : n.getChildren()) {
				label.removeAll(child.getLabel());
			}
			if (label.isEmpty()) {
				for (Node child : n.getChildren()) {
					for (Node m : removeNode(child)) {
						if (hack) {
							eIndex = m.getLabel().isEmpty() ? eIndex == 0 ? m
									.getName()
									: Math.min(eIndex, m.getName())
									: eIndex;
						} else {
							eIndex = Math.min(eIndex, m.getName());
						}
						removed.add(m.getName());
					}
				}
				if (hack) {
					fIndex = fIndex == 0 ? n.getName() : Math.min(fIndex,
							n.getName());
				} else {
					fIndex = Math.min(fIndex, n.getName());
				}
				continue;
			}

			stack.addAll(n.getChildren());
		}

		if (hack && !root.getLabel().isEmpty()) {
			if (eIndex == 0) {
				eIndex = getCurrentMaxName() + 1;
			}
			if (fIndex == 0) {
				fIndex = getCurrentMaxName() + 1;
			}
		}

		// max_name is rebuilt from the new names, so later getName calls continue after the
		// largest remaining name.
		max_name = 0;
		stack.clear();
		stack.push(root);
		while (!stack.isEmpty()) {
			Node n = stack.pop();
			stack.addAll(n.getChildren());

			int rem = 0;
			for (int name : removed) {
				if (name < n.getName()) {
					rem++;
				}
			}
			int new_name = n.getName() - rem;
			n.setName(new_name);
			max_name = Math.max(max_name, new_name);
		}

		// An empty root means the whole tree was emptied, and E and F fall back to the "no event"
		// value.
		if (root.getLabel().isEmpty()) {
			eIndex = state_size + 1;
			fIndex = state_size + 1;
		}
	}

	// requires the full traversal of the tree.
	private int getCurrentMaxName() {
		int max = 0;
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while (!stack.isEmpty()) {
			Node n = stack.pop();
			stack.addAll(n.getChildren());
			max = Math.max(max, n.getName());
		}
		return max;
	}

	/**
	 * Breadth-first text in which each node appears as name-label, followed by its children's
	 * names in braces, then E and F. This string is what equality, hashing and the DPW state
	 * description use.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		List<Node> queue = new ArrayList<Node>();
		queue.add(root);
		while (!queue.isEmpty()) {
			Node n = queue.remove(0);
			Set<Node> children = n.getChildren();
			queue.addAll(children);

			sb.append(n.toString());
			if (children.isEmpty()) {
				continue;
			}

			sb.append("{");
			Node[] nodes = children.toArray(new Node[] {});
			sb.append(nodes[0].getName());
			for (int i = 1; i < nodes.length; i++) {
				sb.append(", " + nodes[i].getName());
			}
			sb.append("}");
		}
		sb.append(" E=" + eIndex + "," + "F=" + fIndex);
		return sb.toString();
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public boolean equals(Object obj) {
		try {
			CompactSafraTree tree = (CompactSafraTree) obj;
			return tree.toString().equals(this.toString());
		} catch (ClassCastException e) {
			return false;
		}
	}

	/**
	 * Rebuilds the node structure with new Node objects, using map from each copy to its source to
	 * reach the source's children. Labels are shared with this tree through Node.clone. The
	 * constructor sets max_name from the root, so it is overwritten here along with E and F.
	 */
	public CompactSafraTree clone() {
		Map<Node, Node> map = new HashMap<Node, Node>();
		Node old_root = getRoot();
		Node root = old_root.clone();
		map.put(root, old_root);
		CompactSafraTree tree = new CompactSafraTree(aut, root);
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while (!stack.isEmpty()) {
			Node parent = stack.pop();
			for (Node old_child : map.get(parent).getChildren()) {
				Node child = old_child.clone();
				parent.addChild(child);
				map.put(child, old_child);
				stack.push(child);
			}
		}
		tree.max_name = max_name;
		tree.eIndex = eIndex;
		tree.fIndex = fIndex;
		return tree;
	}
}
