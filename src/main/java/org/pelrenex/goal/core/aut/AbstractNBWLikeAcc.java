/*
 * Single-set acceptance on states: the component class is State, every acceptance set is a fresh
 * StateSet and acceptance sits on states.
 */
package org.pelrenex.goal.core.aut;

public abstract class AbstractNBWLikeAcc<A extends AbstractNBWLikeAcc<A>>
		extends AbstractSetAcc<State, StateSet, StateList, StateRun, A> {

	private static final long serialVersionUID = 7408986845908240702L;

	public AbstractNBWLikeAcc() {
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

	@Override
	public void add(State s) {
		super.add(s);
	}
}
