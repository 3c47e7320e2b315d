/*
 * Holds one tableau node. It stores the formulas still to process, the literals it asserts now,
 * its obligations for the next step, the promising formulas it has taken on and fulfilled, the
 * resulting accepted set, and its predecessors. Identity is the integer ID alone: equals and
 * hashCode use only id, so nodes with equal IDs are one element of any hash set whatever their
 * content.
 */
package org.pelrenex.goal.core.tran.ltl2buchi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTLSet;
import org.pelrenex.goal.core.util.Strings;

public class Node implements Cloneable {
	private int id = -1;
	/**
	 * Predecessor nodes; each becomes the source of an edge into this node.
	 */
	private Set<Node> incoming = new HashSet<Node>();
	private LTLSet tobedone = new LTLSet();
	private LTLSet old = new LTLSet();
	private LTLSet next = new LTLSet();
	private LTLSet promised = new LTLSet();
	private LTLSet fulfilled = new LTLSet();
	private LTLSet accepting = new LTLSet();
	
	/**
	 * Equivalence class ID; starts equal to the node's own ID.
	 */
	private int equivclass = -1;
	
	public Node(int id) {
		this.id = id;
		this.equivclass = id;
	}
	
	public int getID() {
		return this.id;
	}
	
	protected void setID(int i) {
		this.id = i;
	}
	
	public Set<Node> getIncoming() {
		return this.incoming;
	}
	
	public LTLSet getToBeDone() {
		return this.tobedone;
	}
	
	public LTLSet getOld() {
		return this.old;
	}
	
	public LTLSet getNext() {
		return this.next;
	}
	
	public LTLSet getPromised() {
		return this.promised;
	}
	
	public LTLSet getFulfilled() {
		return this.fulfilled;
	}
	
	public LTLSet getAccepting() {
		return this.accepting;
	}
	
	public int getEquivalentClass() {
		return this.equivclass;
	}
	
	public void setEquivalentClass(int i) {
		this.equivclass = i;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Node) {
			Node n = (Node)obj;
			if(n.getID() == this.id) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * The copy keeps id and equivclass and copies each set into the copy's own sets, so later
	 * additions to either node do not affect the other. The formulas and predecessor nodes
	 * themselves are shared.
	 */
	@Override
	public Node clone() {
		Node node = new Node(this.id);
		
		node.getIncoming().addAll(this.incoming);
		node.getToBeDone().addAll(this.tobedone);
		node.getOld().addAll(this.old);
		node.getNext().addAll(this.next);
		node.getPromised().addAll(this.promised);
		node.getFulfilled().addAll(this.fulfilled);
		node.getAccepting().addAll(this.accepting);
		
		node.setEquivalentClass(equivclass);
		
		return node;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		sb.append("ID: " + id + ", ");
		sb.append("Incoming: {");
		List<Integer> strs = new ArrayList<Integer>();
		// Predecessors are printed by ID only, which keeps the output from recursing through their
		// own incoming sets.
		for(Node in : incoming) {
			strs.add(in.getID());
		}
		sb.append(Strings.concat(strs, ", "));
		sb.append("}, ");
		sb.append("ToBeDone: " + tobedone + ", ");
		sb.append("Old: " + old + ", ");
		sb.append("Next: " + next + ", ");
		sb.append("Promised: " + promised + ", ");
		sb.append("Fulfilled: " + fulfilled + ", ");
		sb.append("Accepting: " + accepting + ", ");
		sb.append("EquivClass: " + equivclass);
		sb.append(")");
		return sb.toString();
	}
}
