/*
 * A TreeMap keyed by component ID, so values come out in ascending ID order. Adding, removing and
 * membership checks all go through getID, and toArray returns the values rather than the keys.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;
import java.util.TreeMap;

public class GraphicComponentMap<T extends GraphicComponent> extends
		TreeMap<Integer, T> implements Cloneable {

	private static final long serialVersionUID = -5182274990657964475L;

	public GraphicComponentMap() {
		super();
	}

	public <S extends T> GraphicComponentMap(S[] cs) {
		super();
		addAll(cs);
	}

	public <S extends T> GraphicComponentMap(Collection<S> cs) {
		super();
		addAll(cs);
	}

	/**
	 * A component whose ID is already present replaces the earlier one.
	 */
	public void add(T c) {
		put(c.getID(), c);
	}

	public <S extends T> void addAll(S[] cs) {
		for (GraphicComponent c : cs) {
			put(c.getID(), (T) c);
		}
	}

	public <S extends T> void addAll(Collection<S> cs) {
		for (T c : cs) {
			put(c.getID(), c);
		}
	}

	@Override
	public T remove(Object s) {
		T res = null;
		if (s instanceof GraphicComponent) {
			GraphicComponent c = (GraphicComponent) s;
			res = super.remove(c.getID());
		} else {
			res = super.remove(s);
		}
		return res;
	}

	public boolean contains(T c) {
		return containsKey(c.getID());
	}
	
	/**
	 * Puts every value back under its current getID, so a component whose ID changed after
	 * insertion is re-keyed; if two components now share an ID, only one remains.
	 */
	public void reorder(){
		GraphicComponentSet cs=new GraphicComponentSet(values());
		clear();
		for(GraphicComponent c:cs){
			add((T) c);
		}
	}

	protected GraphicComponentMap<T> newInstance() {
		return new GraphicComponentMap<T>();
	}

	/**
	 * Copies only the mapping; the components themselves are shared with this map.
	 */
	public GraphicComponentMap<T> clone() {
		GraphicComponentMap<T> m = newInstance();
		m.putAll(this);
		return m;
	}

	public Object[] toArray() {
		return values().toArray();
	}

	public <S> S[] toArray(S[] a) {
		return values().toArray(a);
	}
}
