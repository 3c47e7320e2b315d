/*
 * Single callback, referenceChanged, that controllable algorithms send to their listeners.
 */
package org.pelrenex.goal.core;

public interface ControllableListener {

	public void referenceChanged();
	
}
