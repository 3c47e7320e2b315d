/*
 * Static set algebra helpers. The three-argument forms clear the caller's output set, fill it and
 * return it, so passing an input as the output empties that input first. The StateSet overloads
 * pass a new StateSet as output and cast the result back. product and join build all pairwise
 * unions, and combinations picks one element from each given set.
 */
package org.pelrenex.goal.core.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;

public class Sets {
	public static boolean disjoint(Set<?> set1, Set<?> set2) {
		for (Object e : set1) {
			if (set2.contains(e)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Result holds only elements of set1 also found in set2.
	 */
	public static <T> Set<T> intersect(Set<T> set1, Set<T> set2, Set<T> set) {
		set.clear();
		for (T e : set1) {
			if (set2.contains(e)) {
				set.add(e);
			}
		}
		return set;
	}

	public static StateSet intersect(StateSet set1, StateSet set2) {
		// Cast holds because the returned set is the new StateSet passed in.
		return (StateSet) intersect(set1, set2, new StateSet());
	}

	public static StateSet intersect(Collection<? extends State> set1,
			Collection<? extends State> set2) {
		StateSet set = new StateSet();
		for (State e : set1) {
			if (set2.contains(e)) {
				set.add(e);
			}
		}
		return set;
	}

	public static <T> Set<T> union(Set<T> set1, Set<T> set2, Set<T> set) {
		set.clear();
		set.addAll(set1);
		set.addAll(set2);
		return set;
	}

	public static StateSet union(StateSet set1, StateSet set2) {
		return (StateSet) union(set1, set2, new StateSet());
	}

	public static <T> Set<T> subtract(Set<T> set1, Set<T> set2, Set<T> set) {
		set.clear();
		set.addAll(set1);
		set.removeAll(set2);
		return set;
	}

	public static StateSet subtract(StateSet set1, StateSet set2) {
		return (StateSet) subtract(set1, set2, new StateSet());
	}

	public static Set<StateSet> product(Set<StateSet> sets1, Set<StateSet> sets2) {
		Set<StateSet> sets = new HashSet<StateSet>();
		for (StateSet set1 : sets1) {
			for (StateSet set2 : sets2) {
				StateSet set = new StateSet();
				set.addAll(set1);
				set.addAll(set2);
				sets.add(set);
			}
		}
		return sets;
	}

	public static <T> Set<Set<T>> join(Set<? extends Set<T>> sets1, Set<? extends Set<T>> sets2) {
		Set<Set<T>> sets = new HashSet<Set<T>>();
		for (Set<T> set1 : sets1) {
			for (Set<T> set2 : sets2) {
				Set<T> set = new HashSet<T>();
				set.addAll(set1);
				set.addAll(set2);
				sets.add(set);
			}
		}
		return sets;
	}
	
	/**
	 * Extends each partial pick in sets by every element of set, producing one new set per pair.
	 */
	private static <T> Set<Set<T>> combinations(Set<Set<T>> sets, Set<T> set) {
		Set<Set<T>> ret = new HashSet<Set<T>>();
		for (Set<T> s : sets) {
			for (T e : set) {
				Set<T> t = new HashSet<T>();
				t.addAll(s);
				t.add(e);
				ret.add(t);
			}
		}
		return ret;
	}
	
	@SafeVarargs
	public static <T> Set<Set<T>> combinations(Set<T> ... sets) {
		Set<Set<T>> ret = new HashSet<Set<T>>();
		if (sets.length > 0) {
			for (T e : sets[0]) {
				Set<T> set = new HashSet<T>();
				set.add(e);
				ret.add(set);
			}
		}
		
		for (int i = 1; i < sets.length; i++) {
			ret = combinations(ret, sets[i]);
		}
		
		return ret;
	}
	
	public static <I, O> Set<O> map(Function<I, O> f, Collection<I> input, Set<O> output) {
		output.clear();
		for (I i : input) {
			output.add(f.apply(i));
		}
		return output;
	}
}
