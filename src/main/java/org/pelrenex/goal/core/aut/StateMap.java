/*
 * Map of states built from a collection, varargs or another component set; clone and newInstance
 * keep the StateMap type, and asSet collects the values into a StateSet.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;

public class StateMap extends GraphicComponentMap<State> implements Cloneable {

	private static final long serialVersionUID = -3209432500740579669L;

	public StateMap() {
	}

	public StateMap(Collection<? extends State> c) {
		super(c);
	}

	@SafeVarargs
	public <T extends State> StateMap(T... states) {
		super(states);
	}

	public <T extends State, S extends AbstractGraphicComponentSet<T, S>> StateMap(
			AbstractGraphicComponentSet<T, S> set) {
		super(set);
	}

	public StateMap clone() {
		return (StateMap) super.clone();
	}

	@Override
	protected StateMap newInstance() {
		return new StateMap();
	}

	/**
	 * Builds a new StateSet from the map's values on every call.
	 */
	public StateSet asSet() {
		return new StateSet(values());
	}

}
