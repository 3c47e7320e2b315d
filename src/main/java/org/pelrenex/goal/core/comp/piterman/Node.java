/*
 * A tree node with an integer name, a label of states, a parent link, children, and a set of "old
 * siblings", meaning siblings with a smaller name. addChild and removeChild keep the old-sibling
 * sets in step with the children. equals and hashCode use only the name, so hash sets and maps
 * treat nodes with equal names as one.
 */
package org.pelrenex.goal.core.comp.piterman;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.aut.StateSet;

public class Node implements Cloneable {
	private int name;
	private StateSet label;
	private Node parent = null;
	private Set<Node> children = new HashSet<Node>();
	private Set<Node> old_sibling = new HashSet<Node>();

	public Node(int nodeName, StateSet nodeLabel) {
		name = nodeName;
		label = nodeLabel;
	}

	public int getName() {
		return name;
	}

	public void setName(int newName) {
		name = newName;
	}

	public StateSet getLabel() {
		return label;
	}

	public void setLabel(StateSet newLabel) {
		label = newLabel;
	}

	/**
	 * Edits the label sets of this node and all descendants in place, so any tree sharing those
	 * sets sees the change too.
	 */
	public void removeFromLabel(StateSet set) {
		if (set.isEmpty()) {
			return;
		}
		Stack<Node> stack = new Stack<Node>();
		stack.push(this);
		while (!stack.isEmpty()) {
			Node current = stack.pop();
			stack.addAll(current.getChildren());

			current.getLabel().removeAll(set);
		}
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parentNode) {
		parent = parentNode;
	}

	/**
	 * Returns a copy, so callers may add or remove children while iterating over the result.
	 */
	public Set<Node> getChildren() {
		return new HashSet<Node>(children);
	}

	/**
	 * Example: with children 2 and 5, adding 4 records 2 as an old sibling of 4 and records 4 as
	 * an old sibling of 5.
	 */
	public void addChild(Node child) {
		for(Node sibling : getChildren()) {
			if(sibling.getName() < child.getName()) {
				child.addOldSibling(sibling);
			} else {
				sibling.addOldSibling(child);
			}
		}
		children.add(child);
		child.setParent(this);
	}

	/**
	 * Removes the child from each remaining sibling's old-sibling set, clears its own set and
	 * detaches it, so it can be reattached without stale links.
	 */
	public boolean removeChild(Node child) {
		boolean removed = children.remove(child);

		if (removed) {
			for (Node sibling : children) {
				sibling.removeOldSibling(child);
			}
			child.old_sibling.clear();
			child.setParent(null);
			return removed;
		}
		return removed;
	}

	protected void addOldSibling(Node sibling) {
		old_sibling.add(sibling);
	}

	public Set<Node> getOldSibling() {
		return new HashSet<Node>(old_sibling);
	}

	protected void removeOldSibling(Node sibling) {
		old_sibling.remove(sibling);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getName() + "-");
		sb.append(getLabel().toString());
		return sb.toString();
	}

	public boolean equals(Object obj) {
		try {
			Node other = (Node) obj;
			if (other.getName() == this.name) {
				return true;
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}

	public int hashCode() {
		return name;
	}

	/**
	 * The copy shares this node's label set and has no parent, children or old siblings.
	 */
	public Node clone() {
		return new Node(getName(), getLabel());
	}
}
