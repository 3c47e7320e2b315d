/*
 * Enumerates the subsets of a set in order of size: the empty set first, then every one-element
 * subset, then every two-element subset, and so on up to m elements. A negative or oversized m
 * means all elements. selected holds increasing element indices in positions 0..index, with -1
 * marking unused positions. With rev, each subset is returned as its complement instead. Call
 * hasNext before next; reset restarts the enumeration.
 */
package org.pelrenex.goal.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PowerSet<T> {

	private List<T> elems = new ArrayList<T>();
	private final int elem_size;
	private final int subset_size;
	private int[] selected;
	private int index = -1;
	private boolean reverse = false;

	public PowerSet(Set<T> c) {
		this(c, -1, false);
	}

	public PowerSet(Set<T> c, int m) {
		this(c, m, false);
	}

	public PowerSet(Set<T> c, boolean rev) {
		this(c, -1, rev);
	}

	public PowerSet(Set<T> c, int m, boolean rev) {
		reverse = rev;
		elems.addAll(c);
		elem_size = elems.size();
		if (m < 0 || m > elem_size)
			m = elem_size;
		subset_size = m;
		selected = new int[subset_size];
		for (int i = 0; i < selected.length; i++)
			selected[i] = -1;
	}

	public boolean hasNext() {
		// With a subset size of zero, only the empty set is produced, once.
		if (subset_size == 0) {
			if (index == -1) {
				return true;
			} else
				return false;
		}
		if (index >= subset_size - 1 && selected[0] == elem_size - subset_size
				&& selected[index] == elem_size - 1)
			return false;
		else
			return true;
	}
	
	public Set<T> next() {
		Set<T> res = new HashSet<T>();
		
		if (index == -1) {
			index++;
		} else if (selected[index] == elem_size - 1) {
			// find the first one to increase
			int start = index - 1;
			// Looks left for the nearest position with a gap before its successor, bumps it and
			// refills the later positions consecutively; with n=4, {0,3} becomes {1,2}. If no gap
			// exists, the size grows by one and restarts at {0..index}.
			while (start >= 0 && selected[start + 1] - selected[start] <= 1)
				start--;
			if (start == -1) {
				index++;
				for (int i = 0; i <= index; i++)
					selected[i] = i;
			} else {
				selected[start] = selected[start] + 1;
				for (int i = start; i < index; i++)
					selected[i + 1] = selected[i] + 1;
			}
		} else {
			selected[index]++;
		}

		for (int idx : selected)
			if (idx >= 0)
				res.add(elems.get(idx));
		
		if (reverse)
			res = Sets.subtract(new HashSet<T>(elems), res, new HashSet<T>());
		
		return res;
	}
	
	public void reset() {
		index = -1;
		for (int i = 0; i < selected.length; i++)
			selected[i] = -1;
	}

}
