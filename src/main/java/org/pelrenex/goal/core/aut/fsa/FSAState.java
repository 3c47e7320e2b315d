/*
 * A state of a finite-state automaton whose clone keeps the id and copies the attached info
 * through copyInfo.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.State;

public class FSAState extends State {

	private static final long serialVersionUID = -2348758001189427280L;

	public FSAState(int id) {
		super(id);
	}
	
	@Override 
	public FSAState clone() {
		FSAState s = new FSAState(this.getID());
		s.copyInfo(this);
		return s;
	}

}
