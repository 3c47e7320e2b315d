package org.pelrenex.goal.core.comp;

import org.pelrenex.goal.core.EditableAlgorithm;
import org.pelrenex.goal.core.aut.Automaton;

/**
 * The interface for the construction of transforming 
 * an automaton accepting a language to 
 * another automaton accepting its complement. 
 */
public interface ComplementConstruction<I extends Automaton, O extends Automaton> extends EditableAlgorithm {

	/** Return the input of the construction. */ 
	I getInput();
	
	/** Complement the input aut and return the complement. */
	O complement();
	
}
