/*
 * Holds an acceptance condition as one component set, where membership means the component is
 * accepting. The condition listens to its own set; each reported change purges from the hidden set
 * anything now in the main set and then dispatches an automaton event. setVisible moves a
 * component between the main set and the hidden set, so hiding and then showing a component brings
 * back its membership. Cloning copies members into a new instance, optionally translating them
 * through state or transition maps.
 */
package org.pelrenex.goal.core.aut;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.EditableEvent;

public abstract class AbstractSetAcc<T extends GraphicComponent, S extends AbstractGraphicComponentSet<T, S>, L extends AbstractGraphicComponentList<T, S, L>, R extends Run<T, L>, A extends AbstractSetAcc<T, S, L, R, A>>
		extends AbstractAcc<T, S, L, R, A> implements SetListener<T> {

	private static final long serialVersionUID = 7408986845908240702L;

	/**
	 * Created by the subclass's newAcceptanceSet during field initialization, before the
	 * constructor body registers this object as its listener.
	 */
	protected S as = this.newAcceptanceSet();

	/**
	 * Members taken out by setVisible(c, false); add, addAll and setChanged keep it disjoint from
	 * as.
	 */
	private S invisible = this.newAcceptanceSet();

	public AbstractSetAcc(Class<T> cls) {
		super(cls);
		as.addSetListener(this);
	}

	public void clear() {
		as.clear();
	}

	/**
	 * A component already present is skipped; otherwise it is also dropped from the hidden set so
	 * showing it later cannot add it twice.
	 */
	public void add(T c) {
		if (!as.contains(c)) {
			as.add(c);
			invisible.remove(c);
		}
	}

	public void addAll(Collection<? extends T> accepting) {
		as.addAll(accepting);
		invisible.removeAll(accepting);
	}

	public <C extends T> void addAll(C[] accepting) {
		addAll(Arrays.asList(accepting));
	}

	/**
	 * Only the main set is touched; a component of another class is ignored through the caught
	 * ClassCastException.
	 */
	@Override
	public void remove(GraphicComponent c) {
		try {
			as.remove(c);
		} catch (ClassCastException e) {
		}
	}

	public S get() {
		return as;
	}

	@Override
	public int size() {
		return as.size();
	}

	@Override
	public boolean contains(GraphicComponent c) {
		try {
			return as.contains(c);
		} catch (ClassCastException e) {
			return false;
		}
	}

	/**
	 * An empty array gives true.
	 */
	public boolean containsAll(GraphicComponent[] cs) {
		try {
			for (GraphicComponent c : cs) {
				if (!contains(c)) {
					return false;
				}
			}
			return true;
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean containsAll(Collection<? extends GraphicComponent> cs) {
		try {
			for (GraphicComponent c : cs) {
				if (!this.contains(c)) {
					return false;
				}
			}
			return true;
		} catch (ClassCastException e) {
			return false;
		}
	}

	/**
	 * Purging before dispatch means listeners already see hidden and accepting components as
	 * disjoint.
	 */
	@Override
	public void setChanged(SetEvent<T> e) {
		invisible.removeAll(as);
		this.dispatchAutomatonEvent();
	}

	/**
	 * Removal and re-adding go through remove and addAll, so the new members are also cleared from
	 * the hidden set.
	 */
	@Override
	public <C extends GraphicComponent> void replace(C c, Set<C> set) {
		if (!ccls.isAssignableFrom(c.getClass())) {
			return;
		}

		// Construct a temporary acceptance set
		S tba = this.newAcceptanceSet();
		for (C s : set) {
			if (ccls.isAssignableFrom(s.getClass())) {
				tba.add(ccls.cast(s));
			}
		}

		if (this.contains(c)) {
			this.remove(c);
			this.addAll(tba);
		}
	}

	/**
	 * True when both components are accepting or both are not.
	 */
	@Override
	public <C extends GraphicComponent> boolean isMergeable(C e1, C e2) {
		if (this.contains(e1) == this.contains(e2)) {
			return true;
		}
		return false;
	}

	/**
	 * Gives "true" or "false".
	 */
	public String getAcceptanceString(GraphicComponent c) {
		return String.valueOf(this.contains(c));
	}

	/**
	 * Members joined by ", ", e.g. "q0, q2".
	 */
	@Override
	public String toString() {
		boolean first = true;
		StringBuffer sb = new StringBuffer();
		for (T s : as) {
			if (!first) {
				sb.append(", ");
			} else {
				first = false;
			}
			sb.append(s.toString());
		}
		return sb.toString();
	}

	@Override
	public void reorder() {
		as.reorder();
		invisible.reorder();
		this.fireEditableEvent(new EditableEvent(this, null, null));
	}

	/**
	 * Each member is added through add on the new instance, translated by smap for State members
	 * and by tmap for Transition members, or kept as-is when the map is null.
	 */
	@Override
	public A clone(Map<State, State> smap, Map<Transition, Transition> tmap) {
		A acc = this.newInstance();
		for (T s : as) {
			if (ccls.isAssignableFrom(State.class)) {
				acc.add(smap == null ? s : ccls.cast(smap.get(s)));
			} else if (ccls.isAssignableFrom(Transition.class)) {
				acc.add(tmap == null ? s : ccls.cast(tmap.get(s)));
			} else {
				assert (false);
			}
		}
		return acc;
	}

	@Override
	public A clone() {
		return this.clone(null, null);
	}

	/**
	 * The boolean results of remove mean only a component actually hidden can be shown again, and
	 * only an accepting one gets hidden.
	 */
	@Override
	protected void setVisible(GraphicComponent c, boolean b) {
		if (!ccls.isAssignableFrom(c.getClass())) {
			return;
		}

		if (b && invisible.remove(c)) {
			as.add(ccls.cast(c));
		} else if (!b && as.remove(c)) {
			invisible.add(ccls.cast(c));
		}
	}

}
