package org.pelrenex.goal.core.aut.game;

/**
 * In a game, it is assumed that there are two players (and they have their own
 * strategies to control the tokens to win the game); and we here define the ID
 * of the two players. The players are called Player 0 and Player 1, Player 1's
 * opponent is Player 0, and vise versa.
 */
public enum GamePlayer {

	/** Player 0 */
	P0,

	/** Player 1 */
	P1;

	/**
	 * Returns the ID of the {@code GamePlayer} object, where the ID of P0 is 0,
	 * and the ID of P1 is 1. An invalid ID "-1" is returned for any other value
	 * (which shall not be the case in normal situation).
	 * 
	 * @return the ID of the {@code GamePlayer} object
	 */
	public int getID() {
		// The default branch is unreachable while the enum has only P0 and P1.
		switch (this) {
		case P0:
			return 0;
		case P1:
			return 1;
		default:
			return -1;
		}
	}

	/**
	 * Returns the <code>GamePlayer</code> object given its index. The index of
	 * P0 is 0, the index of P1 is 1. For other indices, <code>null</code> is
	 * returned.
	 * 
	 * @param i
	 *            the index of a <code>GamePlayer</code> object
	 * @return the <code>GamePlayer</code> object whose index is <code>i</code>
	 */
	public static GamePlayer ofID(int i) {
		// Any index other than 0 or 1 gives null, so callers must check the result.
		if (i == 0) {
			return P0;
		} else if (i == 1) {
			return P1;
		} else {
			return null;
		}
	}

	/**
	 * Returns the opponent player to this player. {@code P0} and {@code P1} are
	 * opponents to each other.
	 * 
	 * @return An opponent {@code GamePlayer} object for the current player.
	 */
	public GamePlayer getOpponent() {
		// Applying getOpponent twice gives back the original player.
		switch (this) {
		case P0:
			return P1;
		case P1:
			return P0;
		default:
			return null;
		}
	}

	/**
	 * Returns a string presenting a longer name of the current player.
	 * 
	 * @return The long name for the current player. If the <code>GamePlayer</code>
	 *         object is neither P0 nor P1 (which shall not happen), return
	 *         <code>null</code>.
	 */
	public String getLongName() {
		switch (this) {
		case P0:
			return "Player 0";
		case P1:
			return "Player 1";
		default:
			return null;
		}
	}
}
