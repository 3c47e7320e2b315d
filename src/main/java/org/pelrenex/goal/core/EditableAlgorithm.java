package org.pelrenex.goal.core;

/**
 * An algorithm that can be controlled step by step while it works on editable objects.
 */
public interface EditableAlgorithm extends ControllableAlgorithm {

	/**
	 * Returns the object the algorithm is building, as it stands now, so that it can be shown
	 * while the algorithm pauses between steps.
	 */
	public Editable getIntermediateResult();

}
