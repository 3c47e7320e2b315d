/*
 * Specializes AbstractListPairSetAcc to states, using State as component class, StateSet for every
 * new set and placing acceptance on states.
 */
package org.pelrenex.goal.core.aut;

public abstract class AbstractNRWLikeAcc<A extends AbstractNRWLikeAcc<A>>
		extends
		AbstractListPairSetAcc<State, StateSet, StateList, StateRun, A> {

	private static final long serialVersionUID = -560867078699168059L;

	public AbstractNRWLikeAcc() {
		super(State.class);
	}

	@Override
	public StateSet newAcceptanceSet() {
		return new StateSet();
	}

	@Override
	public Position getAcceptanceOn() {
		return Position.OnState;
	}
}
