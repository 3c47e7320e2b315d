package org.pelrenex.goal.core.aut;

/**
 * The {@code StateEvent} encapsulates creation, modification
 * information about a given {@code State}.
 */
public class StateEvent extends AutomatonEvent {

	private static final long serialVersionUID = 2713140372739734266L;

	/**
	 * Constructs a {@code StateEvent} with the state and the type of the
	 * event.
	 * 
	 * @param source
	 *            the source that creates the event.
	 * @param id
	 *            the type of event.
	 */
	public StateEvent(State source, int id) {
		super(source, id);
	}

}
