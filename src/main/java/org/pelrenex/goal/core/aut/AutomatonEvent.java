/*
 * Carries one automaton change as its source object plus an integer kind code, grouped into
 * whole-automaton, state, transition and acceptance changes.
 */
package org.pelrenex.goal.core.aut;

import java.util.EventObject;

/**
 * This class defines an event that encapsulates events of Automaton.
 *
 */
public class AutomatonEvent extends EventObject {

	private static final long serialVersionUID = -7429908335162363430L;

	
	public static final int AUTOMATON_CHANGED = 0;
	
	public static final int STATE_ADDED = 1;
	public static final int STATE_REMOVED = 2;
	public static final int STATE_MODIFIED = 3;
	
	public static final int TRANSITION_ADDED = 4;
	public static final int TRANSITION_REMOVED = 5;
	public static final int TRANSITION_MODIFIED = 6;
	
	public static final int ACC_MODIFIED = 7;
	
	public static final int ACC_REPLACED = 8;
	
	/**
	 * Starts at -1, which matches none of the codes, but the only constructor always overwrites
	 * it.
	 */
	private int id = -1;
	
	public AutomatonEvent(Object source, int id) {
		super(source);
		this.id = id;
	}
	
	public int getID() {
		return id;
	}

}
