/*
 * Keeps the elements that satisfy a FilterRule, either in a new array of the input's runtime
 * component type or in a caller-supplied set that is cleared first.
 */
package org.pelrenex.goal.core.util;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Set;

public class Filter {

	@SuppressWarnings("unchecked")
	public static <T> T[] filter(FilterRule<T> f, T[] a) {

		T[] tmp = (T[]) Array.newInstance(a.getClass().getComponentType(),
				a.length);
		int size = 0;

		for (T t : a)
			if (f.isSatisfied(t))
				tmp[size++] = t;

		return Arrays.copyOf(tmp, size);
	}

	public static <T, S extends Set<T>> S filter(FilterRule<T> rule, Set<T> set,
			S ret) {
		ret.clear();
		for (T t : set)
			if (rule.isSatisfied(t))
				ret.add(t);
		return ret;
	}

}
