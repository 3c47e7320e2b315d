/*
 * A transition of a finite-state automaton with two ways to copy it, both of which keep the id and
 * copy the info.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;

public class FSATransition extends Transition {

	private static final long serialVersionUID = 5801342551280363420L;

	public FSATransition(int id, State from, State to) {
		super(id, from, to);
	}
	
	/**
	 * Rebinds the copy to endpoint states supplied by the caller instead of the original ones.
	 */
	@Override 
	public FSATransition clone(State from, State to) {
		FSATransition t = new FSATransition(this.getID(), from, to);
		t.copyInfo(this);
		return t;
	}
	
	/**
	 * Also clones both endpoint states, so the copy does not point at the original state objects.
	 */
	@Override 
	public FSATransition clone() {
		FSATransition t = new FSATransition(
				this.getID(), this.getFromState().clone(), this.getToState().clone());
		t.copyInfo(this);
		return t;
	}

}
