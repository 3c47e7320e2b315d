package org.pelrenex.goal.core;

import java.util.EventListener;

/**
 * Told of every change to an Editable it listens to.
 */
public interface EditableListener extends EventListener {

	/**
	 * Called once for every change, with the event naming what changed.
	 */
	public void editableChanged(EditableEvent e);

}
