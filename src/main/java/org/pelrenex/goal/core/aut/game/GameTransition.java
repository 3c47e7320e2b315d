package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;

/**
 * In a game, for a given state, the party to "own" it should move the token
 * from that state to one of its successor. The way to select where to go is
 * moving the token via one suitable out-going transition leading to that
 * successor.
 */
public class GameTransition extends Transition {

	/** The unique version ID for serialization. */
	private static final long serialVersionUID = 3339695154102023470L;

	/**
	 * Creates a transition with the specified ID, from-state and to-state.
	 * 
	 * @param id
	 *            The ID of the transition
	 * @param from
	 *            The from-state of the transition
	 * @param to
	 *            The to-state of the transition
	 */
	public GameTransition(int id, State from, State to) {
		// The super constructor runs first, so the type check fires only after the base transition
		// has been built.
		super(id, from, to);
		if (!(from instanceof GameState && to instanceof GameState)) {
			throw new IllegalArgumentException(
					"The state is not a game state.");
		}
	}

	/**
	 * Creates a transition with the specified ID, from-state and to-state.
	 * 
	 * @param id
	 *            The ID of the transition
	 * @param from
	 *            The from-state of the transition
	 * @param to
	 *            The to-state of the transition
	 */
	public GameTransition(int id, GameState from, GameState to) {
		super(id, from, to);
	}

	@Override
	public GameState getFromState() {
		return (GameState) super.getFromState();
	}

	@Override
	public GameState getToState() {
		return (GameState) super.getToState();
	}

	@Override
	public GameTransition clone() {
		// The cloned transition points at fresh copies of its end states, not at the states held
		// in any game.
		GameTransition t = new GameTransition(getID(), getFromState().clone(),
				getToState().clone());
		t.copyInfo(this);
		return t;
	}

	/**
	 * Returns a clone of this transition, from the given from-state to the
	 * given to-state.
	 * 
	 * @param from
	 *            the from-state of the cloned object
	 * @param to
	 *            the to-state of the cloned object
	 * @return a clone of this transition, from the given from-state to the
	 *         given to-state
	 */
	@Override
	public GameTransition clone(State from, State to) {
		// Passing non-game states here throws IllegalArgumentException through the checking
		// constructor.
		GameTransition t = new GameTransition(getID(), from, to);
		t.copyInfo(this);
		return t;
	}

}
