/*
 * Stores a binary relation as a map from each element to the set of elements it points to, and
 * applies the reflexive, symmetric and transitive flags fixed at construction only when it is
 * queried. The add methods record forward pairs only. getRelated, and hasRelation and
 * getEquivalenceClasses through it, builds the closure on demand by walking the stored pairs
 * recursively with a visited set. getDomain and getRelation hand out the live internal map rather
 * than copies.
 */
package org.pelrenex.goal.core.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Relation<T> {
	/**
	 * Keys with no outgoing pair can remain here with an empty set, and no key is ever mapped to
	 * null, so looking up values never yields null.
	 */
	private Map<T, Set<T>> map = new HashMap<>();
	
	public Relation() {
		this(false, false, false);
	}

	public Relation(boolean reflexive, boolean symmetry, boolean transitive) {
		this.reflexive = reflexive;
		this.symmetry = symmetry;
		this.transitive = transitive;
	}

	public synchronized void clear() {
		map.clear();
	}

	/**
	 * The key stays in the domain with an empty set; only clear() removes keys.
	 */
	public synchronized void clear(T key) {
		Set<T> set = map.get(key);
		if (set != null) {
			set.clear();
		}
	}

	/**
	 * Returned view is backed by the map, so later additions show up in it.
	 */
	public synchronized Set<T> getDomain() {
		return map.keySet();
	}

	public synchronized void addRelation(Relation<T> r) {
		for (T t : r.map.keySet()) {
			Set<T> set = map.get(t);
			if (set == null) {
				set = new HashSet<T>();
				map.put(t, set);
			}
			set.addAll(r.map.get(t));
		}
	}

	public synchronized void addRelation(T t1, T t2) {
		Set<T> set1 = map.get(t1);
		if (set1 == null) {
			set1 = new HashSet<T>();
			map.put(t1, set1);
		}
		set1.add(t2);
	}

	public synchronized void addRelation(T key, Collection<T> values) {
		Set<T> set = map.get(key);
		if (set == null) {
			set = new HashSet<T>();
			map.put(key, set);
		}
		set.addAll(values);
	}

	public synchronized boolean removeRelation(T t1, T t2) {
		boolean b = false;
		Set<T> set = map.get(t1);
		if (set != null) {
			b = set.remove(t2);
		}
		// Symmetric relations may have stored either direction, so the reverse pair is removed
		// too, but the result reports only the forward removal.
		if (symmetry) {
			set = map.get(t2);
			if (set != null) {
				set.remove(t1);
			}
		}
		return b;
	}

	public synchronized boolean removeRelation(T key, Collection<T> values) {
		boolean b = false;
		for (T t : values) {
			boolean tmp = removeRelation(key, t);
			b = b || tmp;
		}
		return b;
	}

	public synchronized boolean hasRelation(T t1, T t2) {
		return getRelated(t1).contains(t2);
	}

	/**
	 * Reflexivity is added once here at the top level, not inside the recursion.
	 */
	public synchronized Set<T> getRelated(T key) {
		Set<T> ret = getRelated(key, new HashSet<T>());
		if (reflexive) {
			ret.add(key);
		}
		return ret;
	}

	private synchronized Set<T> getRelated(T key, Set<T> visited) {
		visited.add(key);
		Set<T> set = map.get(key);
		if (set == null) {
			set = new HashSet<T>();
		} else {
			set = new HashSet<T>(set);
		}
		// Symmetry scans every key for one pointing back at key, so this costs a pass over the
		// whole map.
		if (symmetry) {
			for (T t : map.keySet()) {
				if (map.get(t).contains(key)) {
					set.add(t);
				}
			}
		}
		// Example: with a→b and b→c, getRelated(a) starts from {b}, recurses into b to add {c},
		// and returns {b, c}; the visited set stops cycles such as a→b→a.
		if (transitive) {
			Set<T> tmp = new HashSet<T>();
			tmp.addAll(set);
			for (T t : tmp) {
				if (visited.contains(t)) {
					continue;
				}
				set.addAll(getRelated(t, visited));
				visited.add(t);
			}
		}
		return set;
	}

	private final boolean reflexive;

	private final boolean symmetry;

	private final boolean transitive;

	public Map<T, Set<T>> getRelation() {
		return map;
	}

	/**
	 * Each mutually related pair joins the first class already holding either element, or starts a
	 * new class.
	 */
	public Set<Set<T>> getEquivalenceClasses() {
		Set<Set<T>> ret = new HashSet<Set<T>>();
		for (T t1 : map.keySet()) {
			for (T t2 : map.keySet()) {
				if (hasRelation(t1, t2) && hasRelation(t2, t1)) {
					Set<T> set = null;
					for (Set<T> s : ret) {
						if (s.contains(t1) || s.contains(t2)) {
							set = s;
							break;
						}
					}
					if (set == null) {
						set = new HashSet<T>();
						ret.add(set);
					}
					set.add(t1);
					set.add(t2);
				}
			}
		}
		return ret;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (T t : map.keySet()) {
			sb.append(t + ": " + map.get(t).toString() + "\n");
		}
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Relation) {
			Relation<?> r = (Relation<?>) obj;
			if (reflexive == r.reflexive && this.symmetry == r.symmetry
					&& transitive == r.transitive && map.equals(r.map)) {
				return true;
			}
		}
		return false;
	}
	
}
