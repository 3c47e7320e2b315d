package org.pelrenex.goal.core.aut.game;

/**
 * A <code>GameListener</code> is attached to an instance of {@link GameSolver}
 * to listen to the events occurring during the process of solving a game namely
 * the {@link GameEvent}.
 */
public interface GameListener {

	/**
	 * Called once for each subgame the solver finishes, with that subgame's states and solution.
	 */
	public void onSubgameSolved(GameEvent<?> event);

}
