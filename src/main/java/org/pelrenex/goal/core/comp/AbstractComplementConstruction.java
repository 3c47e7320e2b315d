/*
 * Base for complement constructions; it holds the input automaton given at construction and passes
 * the options on to the editable-algorithm superclass.
 */
package org.pelrenex.goal.core.comp;

import org.pelrenex.goal.core.AbstractEditableAlgorithm;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;

public abstract class AbstractComplementConstruction<I extends Automaton, O extends Automaton> extends AbstractEditableAlgorithm 
	implements ComplementConstruction<I, O> {

	private I input = null;
	
	public AbstractComplementConstruction(I aut) {
		// Without options, a new Properties object is passed on.
		this(aut, new Properties());
	}

	public AbstractComplementConstruction(I aut, Properties options) {
		super(options);
		this.input = aut;
	}

	public I getInput() {
		return input;
	}
	
}
