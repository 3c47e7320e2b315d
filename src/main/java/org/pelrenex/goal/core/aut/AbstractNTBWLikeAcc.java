/*
 * Single-set acceptance on transitions: the component class is Transition, every acceptance set is
 * a fresh TransitionSet and acceptance sits on transitions.
 */
package org.pelrenex.goal.core.aut;

public abstract class AbstractNTBWLikeAcc<A extends AbstractNTBWLikeAcc<A>>
		extends
		AbstractSetAcc<Transition, TransitionSet, TransitionList, TransitionRun, A> {

	private static final long serialVersionUID = 7408986845908240702L;

	public AbstractNTBWLikeAcc() {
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
