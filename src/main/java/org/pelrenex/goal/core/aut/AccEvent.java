/*
 * Automaton event whose source is an acceptance condition, tagged with an id.
 */
package org.pelrenex.goal.core.aut;

public class AccEvent extends AutomatonEvent {

	private static final long serialVersionUID = 7704543511400917055L;

	public AccEvent(Acc<?> source, int id) {
		super(source, id);
	}

}
