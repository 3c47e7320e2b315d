/*
 * An FSA state that carries the Muller-Schupp tree it was built from.
 */
package org.pelrenex.goal.core.comp.ms;

import org.pelrenex.goal.core.aut.fsa.FSAState;

public class MSState extends FSAState {

	private static final long serialVersionUID = -620317635960345257L;

	private MSTree tree;
	
	public MSState(int id, MSTree t) {
		super(id);
		tree = t;
	}
	
	public MSTree getMSTree() {
		return tree;
	}
	
	public void setMSTree(MSTree t) {
		tree = t;
	}
	
	@Override
	public MSState clone() {
		// The copy gets its own clone of the tree and the same id.
		MSState s = new MSState(this.getID(), tree.clone());
		s.copyInfo(this);
		return s;
	}
}
