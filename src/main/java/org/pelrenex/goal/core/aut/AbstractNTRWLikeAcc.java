/*
 * Specializes AbstractListPairSetAcc to transitions, using Transition as component class,
 * TransitionSet for every new set and placing acceptance on transitions.
 */
package org.pelrenex.goal.core.aut;

public abstract class AbstractNTRWLikeAcc<A extends AbstractNTRWLikeAcc<A>>
		extends
		AbstractListPairSetAcc<Transition, TransitionSet, TransitionList, TransitionRun, A> {

	private static final long serialVersionUID = -560867078699168059L;

	public AbstractNTRWLikeAcc() {
		super(Transition.class);
	}

	@Override
	public TransitionSet newAcceptanceSet() {
		return new TransitionSet();
	}

	@Override
	public Position getAcceptanceOn() {
		return Position.OnTransition;
	}
}
