/*
 * Set of transitions whose default comparator is TransitionComparator, so it ranks by from-state,
 * to-state, label and ID and returns 0 for equal IDs. Constructors fill it from collections, other
 * component sets or varargs, and create adds transitions one by one.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;
import java.util.Comparator;

public class TransitionSet extends AbstractGraphicComponentSet<Transition, TransitionSet> {

	private static final long serialVersionUID = 4460812860652145802L;

	public TransitionSet() {
		super(new TransitionComparator());
	}

	public TransitionSet(Comparator<Transition> comparator) {
		super(comparator);
	}

	public TransitionSet(Collection<? extends Transition> c) {
		this();
		this.addAll(c);
	}

	/**
	 * Accepts a set of any Transition subtype.
	 */
	public <T extends Transition, S extends AbstractGraphicComponentSet<T, S>> TransitionSet(
			AbstractGraphicComponentSet<T, S> set) {
		this();
		this.addAll(set);
	}

	@SafeVarargs
	public <T extends Transition> TransitionSet(T... trans) {
		this();
		this.addAll(trans);
	}

	@Override
	protected TransitionSet newInstance() {
		return new TransitionSet();
	}

	public static TransitionSet create(Transition... trans) {
		TransitionSet set = new TransitionSet();
		for(Transition t : trans){
			set.add(t);
		}
		return set;
	}
}
