/*
 * Ordered list of transitions on the shared graphic-component list base; the two factory overrides
 * let inherited operations create lists of this type and matching TransitionSet instances.
 */
package org.pelrenex.goal.core.aut;

import java.util.Arrays;
import java.util.Collection;

public class TransitionList extends AbstractGraphicComponentList<Transition, TransitionSet, TransitionList> implements Cloneable {

	private static final long serialVersionUID = -2851249701710369080L;

	public TransitionList() {
		super();
	}
	
	/**
	 * The varargs are wrapped with Arrays.asList and added in argument order.
	 */
	public TransitionList(Transition... trans){
		super();
		this.addAll(Arrays.asList(trans));
	}

	public TransitionList(Collection<Transition> trans) {
		super();
		this.addAll(trans);
	}

	@Override
	protected TransitionList newInstance() {
		return new TransitionList();
	}

	@Override
	protected TransitionSet newSetInstance() {
		return new TransitionSet();
	}

	@Deprecated
	public Transition getFirstTransition() {
		return get(0);
	}

	@Deprecated
	public Transition getLastTransition() {
		return get(size() - 1);
	}

}
