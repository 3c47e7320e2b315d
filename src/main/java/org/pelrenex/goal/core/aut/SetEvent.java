/*
 * Describes a change to a collection as an event holding the change kind, ADDED or REMOVED, and
 * the changed elements, which each constructor adds into its own list.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;

/**
 * Encapsulates information describing changes to a {@code Collection}.
 * 
 * @param <T>
 *            the type of the changed elements.
 */
public class SetEvent<T> extends EventObject {
	private static final long serialVersionUID = -6795065421734072740L;

	public static final int ADDED = 0;
	public static final int REMOVED = 1;

	private int id;
	/**
	 * A single element, a collection or an array all end up in this one list, read back through
	 * getElements.
	 */
	private List<T> al = new ArrayList<T>();

	public SetEvent(Object source, int id, T e) {
		super(source);
		this.id = id;
		al.add(e);
	}

	public SetEvent(Object source, int id, Collection<? extends T> elements) {
		super(source);
		this.id = id;
		al.addAll(elements);
	}

	public SetEvent(Object source, int id, T[] elements) {
		super(source);
		this.id = id;
		al.addAll(Arrays.asList(elements));
	}

	public int getID() {
		return id;
	}

	/**
	 * Returns the internal list itself, so a caller that modifies it changes this event's
	 * elements.
	 */
	public Collection<T> getElements() {
		return al;
	}

}
