package org.pelrenex.goal.core.aut;

/**
 * {@code SetListener} is the interface for listening to changes in a set of
 * elements.
 */
public interface SetListener<T> {

	/**
	 * Method invoked when the set is changed.
	 * @param e the {@code SetEvent} instance that generates this change.
	 */
	public void setChanged(SetEvent<T> e);
}
