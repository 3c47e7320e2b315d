package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.aut.State;

/**
 * The implementation of states in a graph game. It is of a regular state but
 * additionally having a attribute to record the player to "own" it, so that it
 * knows which player to determine the way to move from this state to one of its
 * successors.
 */
public class GameState extends State {

	/** The unique version ID for serialization. */
	private static final long serialVersionUID = 4935724196217654896L;

	/** The player that "owns" this state. */
	private GamePlayer player = null;

	/**
	 * Creates a state with the specified ID and an ownership by player 0.
	 * 
	 * @param id
	 *            The ID of the state
	 * @see GameState#GameState(int, GamePlayer)
	 */
	public GameState(int id) {
		// Without an explicit owner, a state belongs to Player 0.
		this(id, GamePlayer.P0);
	}

	/**
	 * Creates a state with the specified ID and specified ownership.
	 * 
	 * @param id
	 *            The ID of the state
	 * @param p
	 *            The player that "owns" this state.
	 */
	public GameState(int id, GamePlayer p) {
		super(id);
		this.player = p;
	}

	/**
	 * Get the player that "owns" this state.
	 * 
	 * @return The owner of this state.
	 */
	public GamePlayer getPlayer() {
		return player;
	}

	/**
	 * Set the player that "owns" this state.
	 * 
	 * @param p
	 *            The owner of this state.
	 */
	public void setPlayer(GamePlayer p) {
		this.player = p;
	}

	@Override
	public GameState clone() {
		// A clone keeps the ID and owner; copyInfo copies the remaining state data.
		GameState s = new GameState(getID(), getPlayer());
		s.copyInfo(this);
		return s;
	}

}
