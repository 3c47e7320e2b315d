/*
 * Holds one Muller-Schupp tree over an automaton's states: a binary tree of named, coloured nodes
 * labelled with state sets, a pool of free names, and the names of the green nodes. The converter
 * derives each successor tree by calling changeGreenToYellow, move, merge and shrink on a clone,
 * in that order. move grows the leaves, merge removes states repeated across a level, and shrink
 * drops empty nodes and folds single children. Equality and hashing go through toString.
 */
package org.pelrenex.goal.core.comp.ms;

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
import org.pelrenex.goal.core.util.Pair;

public class MSTree implements Cloneable {

	public static final String NAME = "Muller-Schupp Tree";
	
	private final FSA aut;
	private Node root;
	
	/**
	 * Free names; pollFirst in getName hands out the smallest one.
	 */
	private TreeSet<Integer> names = new TreeSet<Integer>();
	private Set<Integer> green_indices = new HashSet<Integer>();
	
	private final int size;
	
	public MSTree(FSA a, StateSet set) {
		aut = a;
		
		root = new Node(0, set);
		
		// The pool holds the names from 0 to four times the state count minus one; 0 is left out
		// because the root takes it.
		size = a.getStateSize() * 4;
		for (int i=1; i<size; i++) {
			names.add(i);
		}
	}
	
	private MSTree(FSA a, Node r) {
		aut = a;
		
		root = r;
		
		size = a.getStateSize() * 4;
		for (int i=0; i<size; i++) {
			names.add(i);
		}
		names.remove(r.getName()); /* the name of the root is in use */
	}
	
	public Node getRoot() {
		return root;
	}
	
	public int getSize() {
		int size = 0;
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while (!stack.isEmpty()) {
			Node pred = stack.pop();
			size++;
			stack.addAll(pred.getChildren());
		}
		return size;
	}
	
	public int getName() {
		if (names.isEmpty()) {
			throw new RuntimeException("There is no name available in " + this.toString() + ": " + names.toString());
		}
		return names.pollFirst();
	}
	
	public void removeName(int i) {
		names.add(i);
	}
	
	public boolean hasName(int i) {
		// True only for a name in range that is not free, that is, one held by a node; an i at or
		// past the pool size gives false.
		if (i < size && !names.contains(i)) return true;
		return false;
	}
	
	public boolean hasGreenNode(int i) {
		return green_indices.contains(i);
	}
	
	public void addGreenNode(Node node) {
		green_indices.add(node.getName());
	}
	
	public void removeGreenNode(Node node) {
		green_indices.remove(node.getName());
	}
	
	private Pair<StateSet, StateSet> splitAcceptingStates(StateSet states) {
		StateSet acc = new StateSet();
		StateSet non = new StateSet();
		for (State s : states) {
			if (aut.getAcc().contains(s)) {
				acc.add(s);
			}
			else {
				non.add(s);
			}
		}
		return Pair.create(acc, non);
	}

	private StateSet getSuccessors(StateSet states, String symbol) {
		StateSet set = new StateSet();
		for (State s : states) {
			set.addAll(aut.getSuccessors(s, symbol));
		}
		return set;
	}

	public boolean containsNode(Node node) {
		Node r = node;
		while (r.getParent() != null) {
			r = r.getParent();
		}
		// Compares by identity: the node is in this tree only if its topmost ancestor is this root
		// object.
		if (r == root) return true;
		return false;
	}
	
	public Node createNode(StateSet label) {
		return new Node(getName(), label);
	}
	
	/**
	 * Detaches the whole subtree, drops its green records and frees every name in it; each node's
	 * children are stacked before that node is cut from its parent.
	 */
	public void removeNode(Node node) {
		Stack<Node> stack = new Stack<Node>();
		stack.push(node);
		while (!stack.isEmpty()) {
			node = stack.pop();
			stack.addAll(node.getChildren());
			Node parent = node.getParent();
			if (parent != null) {
				parent.removeChild(node);
			}
			if (node.getColor() == Color.GREEN) {
				this.removeGreenNode(node);
			}
			this.removeName(node.getName());
		}
	}
	
	/**
	 * Precondition: node has exactly one child, else iterator().next() throws. Each round lifts
	 * the grandchildren into node, frees the child, and turns node green if the child was green or
	 * yellow. It repeats while one child is left, so a whole chain collapses, and node keeps its
	 * own name and label.
	 */
	private void mergeChild(Node node) {
		do {
			Node child = node.getChildren().iterator().next();
			Color c = child.getColor();
			if (c == Color.GREEN || c == Color.YELLOW) {
				node.setColor(Color.GREEN);
				addGreenNode(node);
			}

			Node left = child.getLeftChild();
			Node right = child.getRightChild();
			child.removeChild(left);
			child.removeChild(right);

			removeNode(child);

			node.setLeftChild(left);
			node.setRightChild(right);
		}
		while (node.getChildren().size() == 1);
	}
	
	public void changeGreenToYellow() {
		green_indices.clear();
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while (!stack.isEmpty()) {
			Node node = stack.pop();
			stack.addAll(node.getChildren());
			if (node.getColor() == Color.GREEN) {
				node.setColor(Color.YELLOW);
			}
		}
	}
	
	public void move(String symbol) {
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while (!stack.isEmpty()) {
			Node node = stack.pop();
			stack.addAll(node.getChildren());

			StateSet succs = getSuccessors(node.getLabel(), symbol);

			node.setLabel(succs);

			// Only leaves that existed before this call and have successors split; new children
			// are attached after the stacking, so they are not moved again. Accepting successors
			// go to a green left child and the rest to a red right child; either part may be empty
			// until shrink removes it.
			if (node.getChildren().isEmpty() && !succs.isEmpty()) {
				Pair<StateSet, StateSet> pair = splitAcceptingStates(succs);

				Node left = createNode(pair.getLeft());
				Node right = createNode(pair.getRight());

				node.setLeftChild(left);
				node.setRightChild(right);
				
				left.setColor(Color.GREEN);
				right.setColor(Color.RED);

				addGreenNode(left);
			}
		}
	}
	
	/**
	 * Level by level, removes from each node (and its subtree) the states
	 * already present in a node to its left on the same level.
	 */
	public void merge() {
		List<Node> front = new ArrayList<Node>();
		front.add(root);
		while (!front.isEmpty()) {
			Node[] nodes = front.toArray(new Node[0]);
			front.clear();

			// Each node is checked left to right against labels already pruned; for example, a
			// level {1,2},{2,3},{3,4} becomes {1,2},{3},{4}.
			for (int i=1; i<nodes.length; i++) {
				StateSet removed = new StateSet();
				for (State si : nodes[i].getLabel().toArray(new State[0])) {
					for (int j=0; j<i; j++) {
						if (nodes[j].getLabel().contains(si)) {
							removed.add(si);
							break;
						}
					}
				}
				nodes[i].removeFromLabel(removed);
			}

			for (Node node : nodes) {
				front.addAll(node.getChildren());
			}
		}
		
	}
	
	public void shrink() {
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while (!stack.isEmpty()) {
			Node node = stack.pop();
			// An empty node is removed with its subtree, whose nodes are then not visited.
			if (node.getLabel().isEmpty()) {
				removeNode(node);
			}
			else {
				stack.addAll(node.getChildren());
			}
		}
		stack.push(root);
		while (!stack.isEmpty()) {
			Node node = stack.pop();
			if (node.getChildren().size() == 1) {
				mergeChild(node);
			}
			stack.addAll(node.getChildren());
		}
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		List<Node> queue = new ArrayList<Node>();
		queue.add(root);
		while (!queue.isEmpty()) {
			// Works breadth-first, left child before right, writing each node as name, colour
			// letter and label, followed by its children's names in braces.
			Node node = queue.remove(0);
			queue.addAll(node.getChildren());
			Node left = node.getLeftChild();
			Node right = node.getRightChild();
			sb.append(node.toString());
			if (left != null || right != null) {
				sb.append("{");
				if (left == null) {
					sb.append(right.getName());
				}
				else if (right == null) {
					sb.append(left.getName());
				}
				else {
					sb.append(left.getName() + ", ");
					sb.append(right.getName());
				}
				sb.append("}");
			}
		}
		
		return sb.toString();
	}
	
	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		try {
			MSTree tree = (MSTree) obj;
			return tree.toString().equals(this.toString());
		}catch (ClassCastException e) {}
		return false;
	}
	
	@Override
	public MSTree clone() {
		Map<Node, Node> map = new HashMap<Node, Node>();
		
		Node old_root = this.getRoot();
		Node root = old_root.clone();
		
		// Maps each copy to its original so that the original's children can be found. Copies
		// share label sets with the originals; this stays harmless because move replaces every
		// label before merge edits labels in place.
		map.put(root, old_root);
		
		MSTree tree = new MSTree(aut, root);
		
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while (!stack.isEmpty()) {
			Node parent = stack.pop();
			
			Node old_left = map.get(parent).getLeftChild();
			Node old_right = map.get(parent).getRightChild();

			if (old_left != null) {
				Node left = old_left.clone();
				parent.setLeftChild(left);
				map.put(left, old_left);
				stack.push(left);
			}
			if (old_right != null) {
				Node right = old_right.clone();
				parent.setRightChild(right);
				map.put(right, old_right);
				stack.push(right);
			}
		}
		
		tree.names.clear();
		tree.names.addAll(names);
		
		tree.green_indices.clear();
		tree.green_indices.addAll(green_indices);
		
		return tree;
	}
	
}
