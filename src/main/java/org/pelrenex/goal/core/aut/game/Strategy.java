package org.pelrenex.goal.core.aut.game;

import java.util.Collection;

/** 
 * Strategy is a basic interface for representing game strategy. It consists of a single method {@link Strategy#getSuccessors(GameState, Object)}.
 * 
 * @see Solution
 * @see WinningPair
 * 
 * @param <T> the actual class for representing strategy. 
 */
public interface Strategy<T> {
	/**
	 * Returns the states the strategy allows from u, given the strategy object of type T.
	 */
	public Collection<GameState> getSuccessors(GameState u, T edge_strategy);
}
