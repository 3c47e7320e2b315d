/*
 * Receives automaton changes through one callback per event kind: state, transition, acceptance or
 * whole automaton.
 */
package org.pelrenex.goal.core.aut;

import java.util.EventListener;

public interface AutomatonListener extends EventListener {
	
	public void stateChanged(StateEvent e);
	
	public void transitionChanged(TransitionEvent e);
	
	public void accChanged(AccEvent e);
	
	public void automatonChanged(AutomatonEvent e);
	
}
