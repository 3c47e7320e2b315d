/*
 * A binary tree node with an integer name, a state-set label and a colour that starts as yellow,
 * plus a parent link that the child setters and removeChild keep in step.
 */
package org.pelrenex.goal.core.comp.ms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

import org.pelrenex.goal.core.aut.StateSet;

public class Node implements Cloneable {

	private int name;
	private StateSet label;
	private Color color = Color.YELLOW;
	
	private Node parent = null;
	private Node left_child = null;
	private Node right_child = null;
	
	public Node(int n, StateSet l) {
		name = n;
		label = l;
	}
	
	public int getName() {
		return name;
	}
	
	public void setName(int n) {
		name = n;
	}
	
	public StateSet getLabel() {
		return label;
	}
	
	public void setLabel(StateSet l) {
		label = l;
	}
	
	/**
	 * Removes the states from this node and from every descendant, editing each label set in
	 * place.
	 */
	public void removeFromLabel(StateSet states) {
		if (states.isEmpty()) return;
		Stack<Node> stack = new Stack<Node>();
		stack.push(this);
		while (!stack.isEmpty()) {
			Node node = stack.pop();
			stack.addAll(node.getChildren());
			node.getLabel().removeAll(states);
		}
	}
	
	public Color getColor() {
		return color;
	}
	
	public void setColor(Color c) {
		color = c;
	}
	
	public Node getParent() {
		return parent;
	}
	
	public void setParent(Node p) {
		parent = p;
	}
	
	/**
	 * Returns a new list with the left child first; merge and toString rely on this order.
	 */
	public Collection<Node> getChildren() {
		List<Node> nodes = new ArrayList<Node>();
		if (left_child != null) nodes.add(left_child);
		if (right_child != null) nodes.add(right_child);
		return nodes;
	}
	
	public Node getLeftChild() {
		return left_child;
	}
	
	public Node getRightChild() {
		return right_child;
	}
	
	/**
	 * A replaced child keeps its parent link; only removeChild and the remove methods clear it.
	 */
	public void setLeftChild(Node node) {
		left_child = node;
		if (node != null) {
			node.setParent(this);
		}
	}
	
	public void setRightChild(Node node) {
		right_child = node;
		if (node != null) {
			node.setParent(this);
		}
	}
	
	public void removeLeftChild() {
		if (left_child != null) {
			left_child.setParent(null);
		}
		left_child = null;
	}
	
	public void removeRightChild() {
		if (right_child != null) {
			right_child.setParent(null);
		}
		right_child = null;
	}
	
	/**
	 * A node that is neither child is ignored.
	 */
	public void removeChild(Node node) {
		if (node == null) return;
		if (node == left_child) {
			left_child.setParent(null);
			left_child = null;
		}
		else if (node == right_child) {
			right_child.setParent(null);
			right_child = null;
		}
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getName());
		sb.append(color == Color.GREEN ? 'g' : color == Color.YELLOW ? 'y' : 'r');
		sb.append("-" + getLabel().toString());
		return sb.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		try {
			Node n = (Node)obj;
			if (n.getName() == this.name) return true;
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return name;
	}
	
	@Override
	public Node clone() {
		// The copy has no parent or children and shares this node's label set.
		Node n = new Node(getName(), getLabel());
		n.setColor(getColor());
		return n;
	}
	
}
