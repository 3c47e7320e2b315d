/*
 * A parity-automaton state that carries the compact Safra tree it was built from. clone copies
 * that tree with CompactSafraTree.clone and the remaining state data with copyInfo.
 */
package org.pelrenex.goal.core.comp.piterman;

import org.pelrenex.goal.core.aut.fsa.FSAState;

public class PitermanState extends FSAState {

	private static final long serialVersionUID = -281015732087736341L;
	
	private CompactSafraTree tree;

	public PitermanState(int id, CompactSafraTree t) {
		super(id);
		tree = t;
	}

	public CompactSafraTree getCompactSafraTree() {
		return tree;
	}

	public void setCompactSafraTree(CompactSafraTree t) {
		tree = t;
	}

	public PitermanState clone() {
		PitermanState s = new PitermanState(getID(), tree.clone());
		s.copyInfo(this);
		return s;
	}
}
