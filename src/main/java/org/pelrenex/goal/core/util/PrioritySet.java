/*
 * Ordered set of objects ranked by an int priority, lowest first, backed by a TreeSet of wrapper
 * elements. Ties are broken by the optional comparator, otherwise by the wrappers' toString.
 * Iteration, asList and first all follow this order, and the iterator's remove deletes from the
 * underlying set.
 */
package org.pelrenex.goal.core.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class PrioritySet<T> implements Iterable<T> {

	private class PriorityElement implements Comparable<PriorityElement> {

		private int priority = -1;
		private T obj = null;

		public PriorityElement(int priority, T obj) {
			this.priority = priority;
			this.obj = obj;
		}

		public int getPriority() {
			return this.priority;
		}

		public T getObject() {
			return this.obj;
		}

		@Override
		public int compareTo(PriorityElement o) {
			int ret = 0;

			int p1 = this.getPriority();
			int p2 = o.getPriority();
			if (p1 > p2) {
				ret = 1;
			} else if (p1 < p2) {
				ret = -1;
			} else if (comparator != null) {
				ret = comparator.compare(this.getObject(), o.getObject());
			} else {
				// The wrapper inherits Object.toString (class name plus identity hash), so tie
				// order is arbitrary. Adding the same object twice at one priority normally keeps
				// two entries.
				ret = this.toString().compareTo(o.toString());
			}

			return ret;
		}

	}

	private TreeSet<PriorityElement> set = new TreeSet<PriorityElement>();
	private Comparator<T> comparator = null;

	private class PriorityIterator implements Iterator<T> {
		Iterator<PriorityElement> ite;

		public PriorityIterator() {
			ite = set.iterator();
		}

		@Override
		public boolean hasNext() {
			return ite.hasNext();
		}

		@Override
		public T next() {
			return ite.next().getObject();
		}

		@Override
		public void remove() {
			ite.remove();
		}

	}

	public PrioritySet() {

	}

	public PrioritySet(Comparator<T> c) {
		this.comparator = c;
	}

	public void add(int priority, T obj) {
		set.add(new PriorityElement(priority, obj));
	}

	public int size() {
		return set.size();
	}

	/**
	 * Throws NoSuchElementException when the set is empty, as TreeSet.first does.
	 */
	public T first() {
		return set.first().getObject();
	}

	public List<T> asList() {
		List<T> list = new ArrayList<T>();
		for (PriorityElement e : set)
			list.add(e.getObject());
		return list;
	}

	@Override
	public Iterator<T> iterator() {
		return new PriorityIterator();
	}
}
