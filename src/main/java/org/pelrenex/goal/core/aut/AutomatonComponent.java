/*
 * Base for parts of an automaton that report their own property changes to the automaton owning
 * them, as an automaton event whose kind each subclass supplies through its factory method.
 */
package org.pelrenex.goal.core.aut;

import java.beans.PropertyChangeEvent;

import org.pelrenex.goal.core.AbstractEditable;

public abstract class AutomatonComponent extends AbstractEditable {

	private static final long serialVersionUID = -214828205580486294L;
	private Automaton aut = null;

	protected AutomatonComponent(){
		//Intentionally left blank.
	}
	
	public Automaton getAutomaton() {
		return aut;
	}
	
	protected void setAutomaton(Automaton automaton){
		this.aut = automaton;
	}

	protected abstract AutomatonEvent createAutomatonEvent();

	/**
	 * Notifies the owning automaton, if any, of a change of this component.
	 */
	protected void dispatchAutomatonEvent(){
		if(aut != null){
			aut.dispatchAutomatonEvent(createAutomatonEvent());
		}
	}

	@Override
	public void propertyChange(final PropertyChangeEvent e) {
		super.propertyChange(e);
		// The superclass handling runs first; the owner is notified afterwards, and only if one
		// has been set.
		dispatchAutomatonEvent();
	}
	
}
