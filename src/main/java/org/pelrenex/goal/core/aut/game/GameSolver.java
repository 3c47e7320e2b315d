package org.pelrenex.goal.core.aut.game;

import java.util.Collection;

import org.pelrenex.goal.core.Algorithm;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.StateSet;

/**
 * A solver computes winning regions and strategies of type T for both players and reports each
 * solved subgame to its listeners.
 */
public interface GameSolver<T extends Strategy<?>> extends Algorithm {

	/**
	 * Returns the name of this game solver.
	 *
	 * @return the name of this game solver.
	 */
	public String getName();

	/**
	 * Returns true if this game solver is applicable to solve the given game.
	 *
	 * @param game the game to determine whether this solver is applicable for
	 *        with
	 *
	 * @return true if this solver is applicable for <code>game</code>
	 */
	public boolean isApplicable(Game game);

	/**
	 * Compute the winning strategy and winning region for Player 0 and Player 1
	 * in the graph game.
	 * 
	 * @param game the graph game
	 * @return the solution of the game
	 * @throws UnsupportedException
	 *             if the given graph game is not supported by this solver.
	 */
	public Solution<T> solve(Game game) throws UnsupportedException;

	/**
	 * Compute the winning strategy and winning region for Player 0 and Player 1
	 * in the graph game restricted to a sub-game specified by a StateSet.
	 * 
	 * @param game the graph game
	 * @param subgame the states of the sub-game
	 * @return the solution of the sub-game
	 * @throws UnsupportedException
	 *             if the given graph game is not supported by this solver.
	 */
	public Solution<T> solve(Game game, StateSet subgame)
			throws UnsupportedException;

	/**
	 * Adds a Game listener. If the listener already exists, then it will not be
	 * added the second time.
	 * 
	 * @param listener
	 *            a Game listener
	 */
	public void addGameListener(GameListener listener);

	/**
	 * Removes a Game listener. Note that, if the listener is not added, or
	 * already removed, then this method shall have no effect.
	 * 
	 * @param listener
	 *            a Game listener
	 */
	public void removeGameListener(GameListener listener);

	/**
	 * Returns a collection of game listeners added to this instance of game
	 * solver.
	 * 
	 * @return a collection of game listeners added to this instance
	 */
	public Collection<GameListener> getGameListeners();

}
