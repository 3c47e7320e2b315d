package org.pelrenex.goal.core.aut;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The base type for an acceptance condition over states or transitions, for runs of type R.
 */
public abstract class Acc<R extends Run<?, ?>> extends AutomatonComponent {

	private static final long serialVersionUID = 3309391187721851769L;

	protected Acc() {
	}

	/**
	 * By default this is the same as the ASCII name.
	 */
	public String getDisplayName() {
		return this.getASCIIName();
	}

	public abstract String getASCIIName();

	public abstract Acc<R> clone(Map<State, State> smap,
			Map<Transition, Transition> tmap);

	@Override
	public abstract Acc<R> clone();

	public abstract int size();

	@Override
	protected AutomatonEvent createAutomatonEvent() {
		// Every acceptance change is reported as an AccEvent with the id ACC_MODIFIED.
		return new AccEvent(this, AutomatonEvent.ACC_MODIFIED);
	}

	public abstract boolean contains(GraphicComponent c);

	/**
	 * Removes the given state or transition from this accepting condition. If
	 * it does not exist, the implementation shall just skip it.
	 * 
	 * <p>
	 * Note that, this method shall ignore all elements other than State and
	 * Transition.
	 */
	public abstract void remove(GraphicComponent c);

	public abstract Acc<R> newInstance();

	public abstract <T extends GraphicComponent> void replace(T c, Set<T> set);

	/**
	 * Decides whether two components can be merged without changing what is accepted.
	 */
	public abstract <T extends GraphicComponent> boolean isMergeable(T e1,
			T e2);

	public abstract Position getAcceptanceOn();

	public abstract String getAcceptanceString(GraphicComponent c);

	public abstract void reorder();

	public abstract boolean isAccepting(R run);

	/**
	 * Sets the specified component as visible (not filtered) or invisible
	 * (filtered). If visible, and if this acceptance condition has this
	 * component, then it shall be removed from the hidden set.
	 */
	protected abstract void setVisible(GraphicComponent c, boolean b);

	/**
	 * Sets the specified components as visible (not filtered) or invisible
	 * (filtered). If visible, and if this acceptance condition has this
	 * component, then it shall be removed from the hidden set.
	 */
	protected void setVisible(Collection<GraphicComponent> cs, boolean b) {
		for (GraphicComponent c : cs) {
			setVisible(c, b);
		}
	}

	public abstract boolean isInfinite();
}
