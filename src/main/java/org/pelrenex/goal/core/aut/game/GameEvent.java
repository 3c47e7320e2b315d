package org.pelrenex.goal.core.aut.game;

import java.util.EventObject;

import org.pelrenex.goal.core.aut.StateSet;

/**
 * A <code>GameEvent</code> is an event created by {@link GameSolver} when a
 * subgame is solved during a process of solving a game.
 */
public class GameEvent<T extends Strategy<?>> extends EventObject {

	/** The unique version ID for serialization. */
	private static final long serialVersionUID = -4460305086466109064L;

	private final StateSet subgame;

	private final Solution<T> solution;

	/**
	 * The solver becomes the event source, which is why getGameSolver can cast it back.
	 */
	public GameEvent(GameSolver<T> solver, StateSet subgame,
			Solution<T> solution) {
		super(solver);
		this.subgame = subgame;
		this.solution = solution;
	}

	@SuppressWarnings("unchecked")
	public GameSolver<T> getGameSolver() {
		return (GameSolver<T>) super.getSource();
	}

	public StateSet getSubgame() {
		return subgame;
	}

	public Solution<T> getSolution() {
		return solution;
	}

}
