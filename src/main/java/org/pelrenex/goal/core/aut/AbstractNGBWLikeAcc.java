/*
 * List-of-sets acceptance on states: the component class is State, each new set is a StateSet and
 * acceptance sits on states.
 */
package org.pelrenex.goal.core.aut;

public abstract class AbstractNGBWLikeAcc<A extends AbstractNGBWLikeAcc<A>>
		extends AbstractListSetAcc<State, StateSet, StateList, StateRun, A> {

	private static final long serialVersionUID = 6981949514236813071L;

	public AbstractNGBWLikeAcc() {
		super(State.class);
	}

	@Override
	public Position getAcceptanceOn() {
		return Position.OnState;
	}

	@Override
	public StateSet newAcceptanceSet() {
		return new StateSet();
	}
}
