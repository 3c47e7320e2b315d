package org.pelrenex.goal.core.aut.opt;

import org.pelrenex.goal.core.aut.Automaton;

/** 
 * AutomatonOptimizer is an interface for optimizing an automaton.
 * 
 * @param <T> the type of automaton to be optimized
 */
public interface AutomatonOptimizer<T extends Automaton> {
	/**
	 * Optimize the given automaton.
	 */
	public void optimize(T aut);
}
