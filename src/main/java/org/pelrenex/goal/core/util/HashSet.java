/*
 * java.util.HashSet whose toString lists its elements in braces, joined by comma and space through
 * Strings.concat; the constructors only delegate.
 */
package org.pelrenex.goal.core.util;

import java.util.Collection;

public class HashSet<T> extends java.util.HashSet<T> {

	private static final long serialVersionUID = 8343382898871066790L;

	public HashSet() {
		super();
	}

	public HashSet(Collection<? extends T> c) {
		super(c);
	}

	public HashSet(int initialCapacity) {
		super(initialCapacity);
	}

	public HashSet(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	@Override
	public String toString() {
		return "{" + Strings.concat(this, ", ") + "}";
	}

}
