/*
 * A node of a Safra tree, holding an integer name, a label of automaton states, a colour, a parent
 * link, its children and the siblings counted as older than it, which SafraTree.merge reads.
 * addChild records sibling order and removeChild undoes it on both sides. Equality and hash use
 * the name alone, which suits a tree whose names come from a pool of unique values.
 */
package org.pelrenex.goal.core.comp.safra;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.aut.StateSet;

public class Node implements Cloneable {

	private int name;
	private StateSet label;
	
	private Color color = Color.WHITE;
	
	private Node parent = null;
	private Set<Node> children = new HashSet<Node>();
	private Set<Node> old_sibling = new HashSet<Node>();
	
	public Node(int n, StateSet l) {
		this.name = n;
		this.label = l;
	}
	
	public int getName() {
		return name;
	}
	
	public void setName(int n) {
		this.name = n;
	}
	
	public StateSet getLabel() {
		return label;
	}
	
	public void setLabel(StateSet l) {
		this.label = l;
	}
	
	/* Removes the given states from the labels of this node and all its descendants. */
	public void removeFromLabel(StateSet set) {
		if(set.isEmpty())
			return;
		Stack<Node> stack = new Stack<Node>();
		stack.push(this);
		while (!stack.isEmpty()) {
			Node n = stack.pop();
			stack.addAll(n.children);
			n.getLabel().removeAll(set);
		}
	}
	
	public Color getColor() {
		return color;
	}
	
	public void setColor(Color c) {
		this.color = c;
	}
	
	public Node getParent() {
		return parent;
	}
	
	public void setParent(Node p) {
		this.parent = p;
	}
	
	/**
	 * Returns a copy, so callers such as SafraTree.removeNode and shrink can remove children while
	 * iterating over it.
	 */
	public Set<Node> getChildren() {
		return new HashSet<Node>(children);
	}
	
	public void addChild(Node n) {
		// With the hack flag the sibling with the smaller name counts as older: adding 5 beside 3
		// gives 5 the old sibling 3, while adding 2 beside 3 gives 3 the old sibling 2. Otherwise
		// every existing child counts as older than the newcomer.
		if(SafraConverter.hack) {
			for(Node s : children) {
				if(s.getName() < n.getName())
					n.addOldSibling(s);
				else
					s.addOldSibling(n);
			}
		} else {
			for(Node s : children)
				n.addOldSibling(s);
		}
		children.add(n);
		n.setParent(this);
	}
	
	// This also removes the old sibling of n.
	public boolean removeChild(Node n) {
		boolean b = children.remove(n);
		if(b) {
			for(Node s : children)
				s.removeOldSibling(n);
			// Also clear the old siblings of n itself.
			n.old_sibling.clear();
			n.setParent(null);
			return b;
		}
		return b;
	}
	
	protected void addOldSibling(Node n) {
		old_sibling.add(n);
	}
	
	public Set<Node> getOldSibling() {
		return new HashSet<Node>(old_sibling);
	}
	
	protected void removeOldSibling(Node n) {
		old_sibling.remove(n);
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		if(this.getColor() == Color.GREEN)
			sb.append("!");
		sb.append(this.getName() + "-");
		sb.append(this.getLabel().toString());
		
		return sb.toString();
	}
	
	public boolean equals(Object obj) {
		try {
			Node n = (Node)obj;
			if(n.getName() == this.name) return true;
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}
	
	public int hashCode() {
		return name;
	}
	
	/**
	 * Copies the name, the colour and the same label set object, but no parent, children or
	 * siblings; SafraTree.clone links the copies again.
	 */
	public Node clone() {
		Node n = new Node(this.getName(), this.getLabel());
		n.setColor(this.getColor());
		return n;
	}
	
}
