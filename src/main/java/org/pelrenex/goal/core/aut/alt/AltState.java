/*
 * Ordinary state of an alternating automaton; it adds typed access to its automaton, a copy that
 * keeps the id, and package access to setID.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.State;

public class AltState extends State {

	private static final long serialVersionUID = 3907075997314815680L;

	public AltState(int id) {
		super(id);
	}

	@Override
	protected void setID(int i) {
		super.setID(i);
	}

	@Override
	public AbstractAltAutomaton getAutomaton() {
		return (AbstractAltAutomaton) super.getAutomaton();
	}

	@Override
	public AltState clone() {
		AltState s = new AltState(getID());
		s.copyInfo(this);
		return s;
	}

}
