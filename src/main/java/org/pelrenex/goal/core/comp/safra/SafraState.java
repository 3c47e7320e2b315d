/*
 * A deterministic-automaton state that keeps the Safra tree it was made for; clone copies the tree
 * too, and copyInfo carries over the state's other information.
 */
package org.pelrenex.goal.core.comp.safra;

import org.pelrenex.goal.core.aut.fsa.FSAState;

public class SafraState extends FSAState {
	
	private static final long serialVersionUID = -281015732087736341L;
	
	private SafraTree tree;
	
	public SafraState(int id, SafraTree t) {
		super(id);
		this.tree = t;
	}
	
	public SafraTree getSafraTree() {
		return tree;
	}
	
	public void setSafraTree(SafraTree t) {
		this.tree = t;
	}
	
	public SafraState clone() {
		SafraState s = new SafraState(getID(), tree.clone());
		s.copyInfo(this);
		return s;
	}

}
