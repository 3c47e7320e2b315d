/*
 * A Safra tree over a Büchi automaton, with a pool of free node names and the names that went
 * green in the current step. SafraConverter clones a tree and calls spawn and move in either
 * order, then merge and shrink. spawn gives each node a child holding its accepting states, move
 * replaces labels by their successors, merge drops states held by an older sibling, and shrink
 * removes empty nodes and greens nodes covered by their children.
 */
package org.pelrenex.goal.core.comp.safra;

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

public class SafraTree implements Cloneable {
	
	public static final String NAME = "SafraTree";
	
	private final FSA aut;
	private Node root;
	
	// These are the names available for new generated nodes. 
	private TreeSet<Integer> names = new TreeSet<Integer>();
	/**
	 * Cleared by spawn and filled by shrink or by the converter's extra marking, so it reflects
	 * only the current successor step.
	 */
	private Set<Integer> green_indices = new HashSet<Integer>();
	
	// Twice the state size of the aut.
	private final int size;
	
	public SafraTree(FSA a, StateSet set) {
		this.aut = a;
		this.root = new Node(0, set);
		// The root takes name 0 and names 1 to size-1 start free; with 3 automaton states that
		// means names 1 to 5.
		this.size = a.getStateSize() * 2;
		for(int i = 1; i < size; i++)
			names.add(i);
	}
	
	private SafraTree(FSA a, Node r) {
		this.aut = a;
		this.root = r;
		this.size = a.getStateSize() * 2;
		// Used only by clone, which replaces this pool with the original's right after.
		for(int i = 0; i < size; i++)
			names.add(i);
		names.remove(r.getName());
	}
	
	public Node getRoot() {
		return this.root;
	}
	
	public int getName() {
		if(names.isEmpty())
			throw new RuntimeException(
					"There is no name available in " + 
					this.toString() + 
					": " + this.names.toString());
		else
			return names.pollFirst();
	}
	
	public void removeName(int i) {
		names.add(i);
	}
	
	public boolean hasName(int i) {
		if(i < size && !names.contains(i)) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean hasGreenNode(int i) {
		return green_indices.contains(i);
	}
	
	public void addGreenNode(int i) {
		green_indices.add(i);
	}
	
	public void removeGreenNode(int i) {
		green_indices.remove(i);
	}
	
	private StateSet getAcceptingStates(StateSet states) {
		StateSet set = new StateSet();
		for(State s : states) {
			if(aut.getAcc().contains(s))
				set.add(s);
		}
		return set;
	}
	
	private StateSet getSuccessors(StateSet states, String symbol) {
		StateSet set = new StateSet();
		for(State s : states) {
			set.addAll(aut.getSuccessors(s, symbol));
		}
		return set;
	}
	
	/**
	 * Follows parent links to the topmost node and compares it by identity with this tree's root.
	 */
	public boolean containsNode(Node n) {
		Node r = n;
		while(r.getParent() != null)
			r = r.getParent();
		if(r == root)
			return true;
		else
			return false;
	}
	
	public Node createNode(Node parent, StateSet label) {
		if(!containsNode(parent))
			throw new IllegalArgumentException("The parent node is not in this tree.");
		Node n = new Node(this.getName(), label);
		parent.addChild(n);
		return n;
	}
	
	/**
	 * Detaches n and every descendant and returns each name to the pool; getChildren gives a copy,
	 * so detaching does not disturb the walk.
	 */
	public void removeNode(Node n) {
		Stack<Node> stack = new Stack<Node>();
		stack.push(n);
		while(!stack.isEmpty()) {
			n = stack.pop();
			stack.addAll(n.getChildren());
			Node parent = n.getParent();
			if(parent != null)
				parent.removeChild(n);
			this.removeName(n.getName());
		}
	}
	
	public void spawn() {
		green_indices.clear();
		
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while(!stack.isEmpty()) {
			Node n = stack.pop();
			// Children are pushed before createNode runs, so a node added here is not visited and
			// does not spawn in turn.
			stack.addAll(n.getChildren());
			
			n.setColor(Color.WHITE);
			StateSet accepting = getAcceptingStates(n.getLabel());
			if(!accepting.isEmpty()) {
				this.createNode(n, accepting);
			}
		}
	}
	
	public void move(String symbol) {
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while(!stack.isEmpty()) {
			Node n = stack.pop();
			stack.addAll(n.getChildren());
			
			StateSet succs = getSuccessors(n.getLabel(), symbol);
			n.setLabel(succs);
		}
	}
	
	public void merge() {
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while(!stack.isEmpty()) {
			Node n = stack.pop();
			stack.addAll(n.getChildren());
			
			// A state leaves this node and its whole subtree when any older sibling holds it; with
			// an older sibling labelled {q1} and this node labelled {q1,q2}, q1 is removed here
			// and below.
			StateSet removed = new StateSet();
			for(State s : n.getLabel()) {
				for(Node sibling : n.getOldSibling()) {
					if(sibling.getLabel().contains(s))
						removed.add(s);
				}
			}
			n.removeFromLabel(removed);
		}
	}
	
	public void shrink() {
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while(!stack.isEmpty()) {
			Node n = stack.pop();
			
			if(n.getLabel().isEmpty()) {
				this.removeNode(n);
			} else {
				// Working on a clone keeps the node's own label intact while the children's states
				// are subtracted. A covered node turns green and has no children left afterwards,
				// so nothing more is pushed.
				StateSet label = n.getLabel().clone();
				for(Node child : n.getChildren()) {
					label.removeAll(child.getLabel());
				}
				
				if(label.isEmpty()) {
					n.setColor(Color.GREEN);
					green_indices.add(n.getName());
					for(Node child : n.getChildren())
						this.removeNode(child);
				} else {
					stack.addAll(n.getChildren());
				}
			}
		}
	}
	
	/**
	 * Prints this tree breadth-first. Each node is followed by the names of
	 * its children in braces, if it has any.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		List<Node> queue = new ArrayList<Node>();
		queue.add(root);
		
		while(!queue.isEmpty()) {
			Node node = queue.remove(0);
			Set<Node> children = node.getChildren();
			queue.addAll(children);
			sb.append(node.toString());
			
			if(children.isEmpty())
				continue;
			else {
				sb.append("{");
				
				Node[] nodes = children.toArray(new Node[0]);
				sb.append(nodes[0].getName());
				for(int i = 1; i < nodes.length; i++)
					sb.append(", " + nodes[i].getName());
				
				sb.append("}");
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Hash and equality both rely on the printed names, colours, labels and child lists.
	 */
	public int hashCode() {
		return this.toString().hashCode();
	}
	
	public boolean equals(Object obj) {
		try {
			SafraTree tree = (SafraTree)obj;
			return tree.toString().equals(this.toString());
		} catch (ClassCastException e) {
			return false;
		}
	}

	// Note: Must make sure: the node names are consistent with the original
	// one. Including the name pool.
	public SafraTree clone() {
		// map leads from each copy back to its original, so the original's children can be cloned
		// under the copy.
		Map<Node, Node> map = new HashMap<Node, Node>();
		
		Node old_root = this.getRoot();
		Node root = old_root.clone();
		map.put(root, old_root);
		
		SafraTree tree = new SafraTree(aut, root);
		
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while(!stack.isEmpty()) {
			Node parent = stack.pop();
			for(Node old_child : map.get(parent).getChildren()) {
				Node child = old_child.clone();
				parent.addChild(child);
				map.put(child, old_child);
				stack.push(child);
			}
		}
		
		// Copying the pool and the green names makes the clone hand out the same next names as the
		// original.
		tree.names.clear();
		tree.names.addAll(this.names);
		tree.green_indices.clear();
		tree.green_indices.addAll(this.green_indices);

		return tree;
	}
	
}
