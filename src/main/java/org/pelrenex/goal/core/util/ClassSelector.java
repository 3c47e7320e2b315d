/*
 * Picks, from a collection of candidate classes, the most specific one an object is an instance
 * of, by ordering classes so that a subclass comes before its superclasses.
 */
package org.pelrenex.goal.core.util;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

public class ClassSelector implements Comparator<Class<?>> {

	/**
	 * Walks only c1's superclass chain, so interfaces and c1 itself never match; the walk ends
	 * with false once a null superclass is reached.
	 */
	public static boolean isSubClass(Class<?> c1, Class<?> c2) {
		Class<?> sup = c1.getSuperclass();
		if (sup == null)
			return false;
		if (sup.equals(c2))
			return true;
		return isSubClass(sup, c2);
	}

	public static Class<?> select(Collection<Class<?>> cs, Object obj) {
		TreeSet<Class<?>> set = new TreeSet<Class<?>>(new ClassSelector());
		for (Class<?> c : cs) {
			if (c.isInstance(obj))
				set.add(c);
		}
		if (set.isEmpty())
			return null;
		return set.first();
	}

	@Override
	public int compare(Class<?> o1, Class<?> o2) {
		if (o1.equals(o2))
			return 0;
		if (isSubClass(o1, o2))
			return -1;
		if (isSubClass(o2, o1))
			return 1;
		return o1.toString().compareTo(o2.toString());
	}

}
