package org.pelrenex.goal.core.aut;

import java.util.Collection;
import java.util.Comparator;

/**
 * A class representing a set of {@link State States}.
 *
 */
public class StateSet extends AbstractGraphicComponentSet<State, StateSet> implements Cloneable {

	private static final long serialVersionUID = -8247404440848834322L;

	/**
	 * Constructs a {@link StateSet State set}.
	 * 
	 */
	public StateSet() {
		// Every constructor except the comparator one orders states with StateComparator.
		super(new StateComparator());
	}

	/**
	 * Constructs a {@link StateSet State set} with given comparator.
	 * 
	 */
	public StateSet(Comparator<State> comparator) {
		super(comparator);
	}

	/**
	 * Constructs a {@link StateSet State set} with given collection.
	 * 
	 */
	public StateSet(Collection<? extends State> c) {
		super(new StateComparator());
		addAll(c);
	}

	/**
	 * Constructs a {@link StateSet State set} with given array.
	 * 
	 */
	@SafeVarargs
	public <T extends State> StateSet(T... states) {
		super(new StateComparator());
		addAll(states);
	}

	/**
	 * Constructs a {@link StateSet State set} with given set.
	 * 
	 */
	public <T extends State, S extends AbstractGraphicComponentSet<T, S>> StateSet(
			AbstractGraphicComponentSet<T, S> set) {
		super(new StateComparator());
		addAll(set);
	}

	@Override
	protected StateSet newInstance() {
		// Lets the generic base class create sets of this same type.
		return new StateSet();
	}
	
	/**
	 * Creates a new {@code StateSet} instance from given {@code states}.
	 * 
	 * @param states the {@code State state} objects.
	 * @return a new {@code StateSet} instance.
	 */
	public static StateSet create(State ... states) {
		StateSet set = new StateSet();
		for (State s : states) {
			set.add(s);
		}
		return set;
	}

}
