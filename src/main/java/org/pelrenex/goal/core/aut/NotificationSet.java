/*
 * A set that lets listeners be registered and removed.
 */
package org.pelrenex.goal.core.aut;

import java.util.Set;

public interface NotificationSet<T> extends Set<T> {
	void addSetListener(SetListener<T> l);

	void removeSetListener(SetListener<T> l);
}
