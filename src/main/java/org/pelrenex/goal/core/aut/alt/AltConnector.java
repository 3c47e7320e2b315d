/*
 * Unnamed helper state that joins one symbol edge to several AltStates; its label and display name
 * are always empty, and it prints as c followed by its id.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.State;

public class AltConnector extends State {

	private static final long serialVersionUID = -611877359551443741L;

	public AltConnector(int id) {
		super(id);
	}

	/**
	 * Overriding makes setID reachable from this package, where AltAutomaton renumbers connectors.
	 */
	@Override
	protected void setID(int i) {
		super.setID(i);
	}

	@Override
	public AbstractAltAutomaton getAutomaton() {
		return (AbstractAltAutomaton) super.getAutomaton();
	}

	@Override
	public String getDisplayName() {
		return "";
	}

	@Override
	public String getLabel() {
		return "";
	}

	@Override
	public void setLabel(String label) throws IllegalArgumentException {
		super.setLabel("");
	}

	@Override
	public AltConnector clone() {
		AltConnector s = new AltConnector(getID());
		s.copyInfo(this);
		return s;
	}

	@Override
	public String toString() {
		return "c" + getID();
	}

}
