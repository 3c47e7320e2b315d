package org.pelrenex.goal.core;

/**
 * An algorithm that can be controlled step by step while it works on editable objects.
 */
public interface EditableAlgorithm extends ControllableAlgorithm {

}
