/*
 * Ordered list of states that gives its base class StateList and StateSet instances through its
 * two factory overrides.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;

public class StateList extends AbstractGraphicComponentList<State, StateSet, StateList> implements
		Cloneable {

	private static final long serialVersionUID = -2851249701710369080L;

	public StateList() {

	}

	public StateList(State... states) {
		super(states);
	}
	
	public StateList(Collection<State> states) {
		super(states);
	}

	@Override
	protected StateList newInstance() {
		return new StateList();
	}

	@Override
	protected StateSet newSetInstance() {
		return new StateSet();
	}

	/**
	 * Deprecated wrappers that only delegate to getFirst and getLast.
	 */
	@Deprecated
	public State getFirstState() {
		return super.getFirst();
	}

	@Deprecated
	public State getLastState() {
		return super.getLast();
	}

}
