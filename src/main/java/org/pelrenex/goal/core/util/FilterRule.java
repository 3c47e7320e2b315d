/*
 * Predicate that Filter uses to decide whether an element is kept.
 */
package org.pelrenex.goal.core.util;

public interface FilterRule<T> {

	boolean isSatisfied(T obj);
	
}
