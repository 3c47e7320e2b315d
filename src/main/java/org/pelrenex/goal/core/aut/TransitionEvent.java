package org.pelrenex.goal.core.aut;

public class TransitionEvent extends AutomatonEvent {

	private static final long serialVersionUID = -7625439730179865019L;

	public TransitionEvent(Transition source, int id) {
		// The id is forwarded unchanged; Transition always passes TRANSITION_MODIFIED.
		super(source, id);
	}

}
