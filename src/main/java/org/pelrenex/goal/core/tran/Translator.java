package org.pelrenex.goal.core.tran;

import org.pelrenex.goal.core.Algorithm;
import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.logic.Logic;

public interface Translator<T extends Logic, A extends Automaton> extends Algorithm {
	
	String getName();

	Editable getIntermediateResult();
	
	/**
	 * Translates the given formula into an equivalent
	 * automaton of the given type
	 */
	A translate(T f) throws UnsupportedException;
	
	/**
	 * Returns a fresh translator of the same kind; callers use it so that state from an earlier
	 * run is not reused.
	 */
	Translator<T, A> newInstance();
}
