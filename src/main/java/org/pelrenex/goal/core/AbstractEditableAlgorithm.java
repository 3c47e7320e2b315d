/*
 * Joins controllable run control with the editable-algorithm contract; each constructor only
 * passes its name and options to the controllable base.
 */
package org.pelrenex.goal.core;

public abstract class AbstractEditableAlgorithm extends
		AbstractControllableAlgorithm implements EditableAlgorithm {

	public AbstractEditableAlgorithm() {
	}
	
	public AbstractEditableAlgorithm(String name) {
		super(name);
	}
	
	public AbstractEditableAlgorithm(Properties options) {
		super(options);
	}
	
	public AbstractEditableAlgorithm(String name, Properties options) {
		super(name, options);
	}

}
