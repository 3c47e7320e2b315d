/*
 * List-of-sets acceptance on transitions: the component class is Transition, each new set is a
 * TransitionSet and acceptance sits on transitions.
 */
package org.pelrenex.goal.core.aut;

public abstract class AbstractNTGBWLikeAcc<A extends AbstractNTGBWLikeAcc<A>>
		extends
		AbstractListSetAcc<Transition, TransitionSet, TransitionList, TransitionRun, A> {

	private static final long serialVersionUID = -8956972148000359544L;

	public AbstractNTGBWLikeAcc() {
		super(Transition.class);
	}

	@Override
	public Position getAcceptanceOn() {
		return Position.OnTransition;
	}

	@Override
	public TransitionSet newAcceptanceSet() {
		return new TransitionSet();
	}
}
