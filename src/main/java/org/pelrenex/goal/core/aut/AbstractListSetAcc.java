/*
 * Keeps an acceptance condition as an ordered list of component sets, where the set at position i
 * is named Fi. The condition registers itself as listener on every set it holds and dispatches an
 * automaton event whenever the list changes or any held set reports a change, so adding,
 * inserting, replacing and removing sets should go through this class. Hiding a component removes
 * it from its sets and remembers which ones, so showing it again restores exactly those
 * memberships. Cloning rebuilds each set, optionally translating members through state or
 * transition maps.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.util.Strings;

public abstract class AbstractListSetAcc<T extends GraphicComponent, S extends AbstractGraphicComponentSet<T, S>, L extends AbstractGraphicComponentList<T, S, L>, R extends Run<T, L>, A extends AbstractListSetAcc<T, S, L, R, A>>
		extends AbstractAcc<T, S, L, R, A> implements SetListener<T> {

	private static final long serialVersionUID = 941404842995471705L;

	/**
	 * Position in this list is the index used in the F names and in indicesOf; get() returns this
	 * list itself, so edits made through it skip listener registration and event dispatch.
	 */
	protected List<S> ass = new ArrayList<S>();

	/**
	 * Maps each component hidden by setVisible(c, false) to the sets it was taken out of; a hidden
	 * component that was in no set gets no entry.
	 */
	private Map<T, List<S>> invisible = new HashMap<T, List<S>>();

	public AbstractListSetAcc(Class<T> cls) {
		super(cls);
	}

	public int size() {
		return ass.size();
	}

	public void add(S set) {
		ass.add(set);
		set.addSetListener(this);
		this.dispatchAutomatonEvent();
	}

	public void addAt(S set, int i) {
		ass.add(i, set);
		set.addSetListener(this);
		this.dispatchAutomatonEvent();
	}

	/**
	 * Adds a component into the existing set at index i, with no dispatch from this method; a bad
	 * index throws through getAt.
	 */
	public void addAt(T s, int i) {
		this.getAt(i).add(s);
	}

	public void set(S set, int i) throws IndexOutOfBoundsException {
		// The old set is detached first so its later changes no longer trigger events from this
		// condition.
		ass.get(i).removeSetListener(this);
		ass.set(i, set);
		set.addSetListener(this);
		this.dispatchAutomatonEvent();
	}

	public List<S> get() {
		return ass;
	}

	public S getAt(int i) throws IndexOutOfBoundsException {
		return ass.get(i);
	}

	public S removeAt(int i) throws IndexOutOfBoundsException {
		S as = ass.remove(i);
		as.removeSetListener(this);
		this.dispatchAutomatonEvent();
		return as;
	}

	/**
	 * TreeSet keeps indices ascending, e.g. a state in F2 and F0 gives {0, 2}; a
	 * ClassCastException from any set discards partial results and returns an empty set.
	 */
	public Set<Integer> indicesOf(GraphicComponent c) {
		Set<Integer> res = new TreeSet<Integer>();
		try {
			for (int i = 0; i < ass.size(); i++) {
				if (ass.get(i).contains(c)) {
					res.add(i);
				}
			}
		} catch (ClassCastException e) {
			return new TreeSet<Integer>();
		}
		return res;
	}

	public boolean contains(GraphicComponent c) {
		try {
			for (S as : ass) {
				if (as.contains(c)) {
					return true;
				}
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean containsAt(GraphicComponent c, int i)
			throws IndexOutOfBoundsException {
		try {
			return ass.get(i).contains(c);
		} catch (ClassCastException e) {
			return false;
		}
	}

	@Override
	public void setChanged(SetEvent<T> e) {
		this.dispatchAutomatonEvent();
	}

	/**
	 * Removes c from every set in order; a ClassCastException ends the loop silently, leaving the
	 * later sets as they were.
	 */
	@Override
	public void remove(GraphicComponent c) {
		try {
			for (S as : ass) {
				as.remove(c);
			}
		} catch (ClassCastException e) {
		}
	}

	/**
	 * Replaces c by the members of set in each acceptance set that holds c, e.g. replacing q with
	 * {q1, q2} turns F0 = {q, r} into {q1, q2, r}; members of another component class are filtered
	 * out first and sets without c are left unchanged.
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

		for (S as : this.get()) {
			if (as.contains(c)) {
				as.remove(c);
				as.addAll(tba);
			}
		}
	}

	/**
	 * Components are mergeable only if they agree on membership in every set; with no sets the
	 * loop does not run and the result is true.
	 */
	@Override
	public <C extends GraphicComponent> boolean isMergeable(C e1, C e2) {
		for (int i = 0; i < this.size(); i++) {
			if (this.containsAt(e1, i) != this.containsAt(e2, i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A component in sets 0 and 2 yields "F0, F2".
	 */
	@Override
	public String getAcceptanceString(GraphicComponent c) {
		List<String> res = new ArrayList<String>();
		for (int idx : this.indicesOf(c)) {
			res.add("F" + idx);
		}
		return Strings.concat(res, ", ");
	}

	/**
	 * Each set is reordered first, then one editable event is fired for the whole condition with
	 * no extra data.
	 */
	@Override
	public void reorder() {
		for (S as : ass) {
			as.reorder();
		}
		this.fireEditableEvent(new EditableEvent(this, null, null));
	}

	/**
	 * The map is chosen by the component class: State members go through smap, Transition members
	 * through tmap, and a null map keeps the original member.
	 */
	@Override
	public A clone(Map<State, State> smap, Map<Transition, Transition> tmap) {
		A acc = this.newInstance();
		for (S as : ass) {
			S tba = this.newAcceptanceSet();
			for (T c : as) {
				if (ccls.isAssignableFrom(State.class)) {
					tba.add(smap == null ? c : ccls.cast(smap.get(c)));
				} else if (ccls.isAssignableFrom(Transition.class)) {
					tba.add(tmap == null ? c : ccls.cast(tmap.get(c)));
				} else {
					assert (false);
				}
			}
			acc.add(tba);
		}
		return acc;
	}

	@Override
	public A clone() {
		return this.clone(null, null);
	}

	@Override
	public String toString() {
		// One line per set, e.g. "F0: " followed by that set's text and a newline.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < this.size(); i++) {
			sb.append("F" + i + ": " + this.getAt(i).toString() + "\n");
		}
		return sb.toString();
	}

	/**
	 * Components of another class are ignored; showing a component that was never recorded, or
	 * hiding one that is in no set, changes nothing.
	 */
	@Override
	protected void setVisible(GraphicComponent c, boolean b) {
		if (!ccls.isAssignableFrom(c.getClass())) {
			return;
		}

		if (b && invisible.containsKey(c)) {
			for (S as : invisible.remove(c)) {
				as.add(ccls.cast(c));
			}
		} else if (!b) {
			List<S> sets = new ArrayList<S>();

			for (S as : ass) {
				if (as.contains(c)) {
					as.remove(c);
					sets.add(as);
				}
			}
			if (!sets.isEmpty()) {
				invisible.put(ccls.cast(c), sets);
			}
		}
	}
}
