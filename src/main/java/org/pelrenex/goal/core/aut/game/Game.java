package org.pelrenex.goal.core.aut.game;

import java.awt.Point;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.util.Sets;

/**
 * A graph game, played between two player, called Player 0 and Player 1,
 * consists of a graph with the vertices partitioned into two sets: the vertices
 * belonging to the set of states of Player 0 and the vertices belonging to
 * Player 1. A play on a graph is realized by placing a token on some vertex and
 * then the player owning that vertex moves the token along an outgoing edge.
 * This results in a potentially infinite sequence of vertices called a play.
 * Winning objectives in graph games specify sets of winning plays for each
 * player. It is traditionally assumed that games are zero-sum: if one player
 * wins then the other must lose.
 */
public class Game extends Automaton {

	/** The unique version ID for serialization. */
	private static final long serialVersionUID = 95020887107962779L;

	/**
	 * Creates an empty graph game with the given alphabet type and label
	 * position.
	 * 
	 * @param atype
	 *            the alphabet type
	 * @param lpos
	 *            the label position
	 */
	public Game(AlphabetType atype, Position lpos) {
		super(atype, lpos);
	}

	/**
	 * Returns the attractor for a player given a winning condition and strategy
	 * for the player in the game.
	 * 
	 * @param player
	 *            the player for which to compute the attractor
	 * @param target
	 *            the winning condition
	 * @return the attractor for the player given the winning condition and a
	 *         memoryless strategy
	 */
	public WinningPair<MemorylessStrategy> getAttractor(GamePlayer player,
			StateSet target) {
		return getAttractor(player, target, new StateSet(getStates()));
	}

	/**
	 * Returns the attractor for a player, restricted to subgame, given a
	 * winning condition and strategy for the player in the game.
	 * 
	 * @param player
	 *            the player for which to compute the attractor
	 * @param target
	 *            the winning condition
	 * @param area
	 *            the subgame
	 * @return the attractor for the player given the winning condition and a
	 *         memoryless strategy
	 */
	public WinningPair<MemorylessStrategy> getAttractor(GamePlayer player,
			StateSet target, StateSet area) {
		StateSet attr = new StateSet();
		StateSet next = new StateSet(target);
		// Only states of the given area are examined; target states outside the area are still
		// counted as reachable goals.
		StateSet unprocessed = new StateSet(area);
		// The area is copied before adding the target so the caller's set is left unchanged.
		area = new StateSet(area);
		area.addAll(target);
		MemorylessStrategy strategy = new MemorylessStrategy();

		// Each round adds the states that can force the token one step closer to attr, until no
		// new state is found, so the loop ends after at most one round per state.
		do {
			attr.addAll(next);
			next.clear();
			for (State s : unprocessed) {
				if (!(s instanceof GameState)) {
					throw new IllegalArgumentException(
							"The state " + s + " is not a game state.");
				}
				GameState gs = (GameState) s;
				// Successors outside the area are ignored, so the attractor is computed within the
				// subgame only.
				StateSet succs = Sets.intersect(getSuccessors(gs), area);
				if (gs.getPlayer() == player) {//This is it's own player.
					// An owned state joins as soon as one successor is already in the attractor,
					// and the strategy records that edge as its choice.
					StateSet selection = Sets.intersect(succs, attr);
					if (!selection.isEmpty()) {//Found a way through.
						next.add(gs);
						GameTransition tran = getTransitionsFromStateToState(s,
								selection.first())[0];
						strategy.addTransition(tran);
					}
				} else {//This is the opponent.
					// An opponent state joins only if every successor is in the attractor; a state
					// with no successor in the area passes trivially, since containsAll on an
					// empty set is true.
					if (attr.containsAll(succs)) {//Found only good paths.
						next.add(gs);
					}
				}
			}
			// States added in this round are not examined again in later rounds.
			unprocessed.removeAll(next);
		} while (!next.isEmpty());
		return new WinningPair<MemorylessStrategy>(attr, strategy);
	}

	/**
	 * Returns a subgame induced by a set of states.
	 * 
	 * @param set
	 *            the set of states of the subgame
	 * @return the subgame induced by the set of states
	 */
	public Game getSubgame(StateSet set) {
		return OmegaUtil.getSubgraph(this, set);
	}

	/**
	 * Returns true if and only if the given set of states is a trap in the
	 * graph game for a player, i.e. the player can keep the token in the set
	 * and the other player has no way to move the token out of the set.
	 * 
	 * @param player
	 *            the player for which to determine whether the set is a trap
	 * @param trap
	 *            the set supplied to determine if it is a trap
	 * @return true if the given set of states is a trap for the given player
	 */
	public boolean isTrapping(GamePlayer player, StateSet trap) {
		return isTrapping(player, trap, new StateSet(getStates()));
	}

	/**
	 * Returns true if and only if the given set of states is a trap for a
	 * player in a given subgame, i.e. the player can keep the token in the set
	 * and the other player has no way to move the token out of the set.
	 * 
	 * @param player
	 *            the player for which to determine whether the set is a trap
	 * @param trap
	 *            the set supplied to determine if it is a trap
	 * @param subgame
	 *            the subgame specified by the set of states
	 * @return true if the given set of states is a trap for the given player in
	 *         a given subgame
	 */
	public boolean isTrapping(GamePlayer player, StateSet trap,
			StateSet subgame) {
		for (State s : trap) {
			if (!(s instanceof GameState)) {
				throw new IllegalArgumentException(
						"The state " + s + " is not a game state.");
			}
			GameState gs = (GameState) s;
			StateSet succs = Sets.intersect(getSuccessors(gs), subgame);
			if (gs.getPlayer() == player) {//This is it's own player.
				// An owned state must have at least one successor inside the trap, otherwise the
				// token cannot be kept there.
				if (Collections.disjoint(succs, trap)) {//No way to stay inside.
					return false;
				}
			} else {//This is the opponent.
				// An opponent state must have all its successors inside the trap, otherwise the
				// opponent can leave.
				if (!trap.containsAll(succs)) {//Found bad paths.
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public boolean addState(State s) {
		// The assertion only runs with assertions enabled; without them a non-game state would be
		// accepted here.
		assert s instanceof GameState;
		return super.addState(s);
	}

	@Override
	public GameState newState(int id) {
		// Generic state creation yields Player 0 states, so callers must set the owner afterwards
		// when needed.
		return new GameState(id, GamePlayer.P0);
	}

	@Override
	public GameState createState() {
		return (GameState) super.createState();
	}

	/**
	 * Creates a new game state in the graph game.
	 * 
	 * @param player
	 *            the player that "owns" the state
	 * @return the newly created game state
	 */
	public GameState createState(GamePlayer player) {
		GameState s = (GameState) super.createState();
		s.setPlayer(player);
		return s;
	}

	@Override
	public GameState createState(Point p) {
		return (GameState) super.createState(p);
	}

	/**
	 * Creates a new game state at a given position in the graph game.
	 * 
	 * @param p
	 *            the position of the new state
	 * @param player
	 *            the player that "owns" the state
	 * @return the newly created game state
	 */
	public GameState createState(Point p, GamePlayer player) {
		// The ID counter is advanced before use, so the new state gets a fresh ID one above the
		// last one issued.
		GameState s = new GameState(++gsid, player);
		s.setPosition(p);
		addState(s);
		return s;
	}

	@Override
	public GameState getInitialState() {
		return (GameState) super.getInitialState();
	}

	@Override
	public GameState getStateByID(int id) {
		return (GameState) super.getStateByID(id);
	}

	/**
	 * Returns the given array of transitions as an array of game transitions.
	 * 
	 * @param trans
	 *            the array of transitions to cast
	 * @return an array of game transitions
	 */
	private GameTransition[] cast(Transition[] trans) {
		// Every element must be a GameTransition, otherwise a ClassCastException is thrown.
		GameTransition[] gtrans = new GameTransition[trans.length];
		for (int i = 0; i < trans.length; ++i) {
			gtrans[i] = (GameTransition) trans[i];
		}
		return gtrans;
	}

	@Override
	public boolean addTransition(Transition t) {
		if (!(t instanceof GameTransition)) {
			throw new IllegalArgumentException(
					"The state is not a game transition.");
		}
		return super.addTransition(t);
	}

	@Override
	public GameTransition newTransition(int id, State from, State to) {
		if (from instanceof GameState && to instanceof GameState) {
			return new GameTransition(id, (GameState) from, (GameState) to);
		} else {
			throw new IllegalArgumentException("The state is not a game state.");
		}
	}

	@Override
	public GameTransition createTransition(State from, State to, String label) {
		return (GameTransition) super.createTransition(from, to, label);
	}

	@Override
	public GameTransition getTransitionByID(int id)
			throws NoSuchElementException {
		return (GameTransition) super.getTransitionByID(id);
	}

	@Override
	public GameTransition getTransitionFromStateToState(State from, State to,
			String label) {
		return (GameTransition) super.getTransitionFromStateToState(from, to,
				label);
	}

	@Override
	public GameTransition[] getTransitions() {
		return cast(super.getTransitions());
	}

	@Override
	public GameTransition[] getTransitionsFromState(State s, String symbol) {
		return cast(super.getTransitionsFromState(s, symbol));
	}

	@Override
	public GameTransition[] getTransitionsFromState(State s) {
		return cast(super.getTransitionsFromState(s));
	}

	@Override
	public GameTransition[] getTransitionsFromStateToState(State from, State to) {
		return cast(super.getTransitionsFromStateToState(from, to));
	}

	@Override
	public GameTransition[] getTransitionsToState(State s, String symbol) {
		return cast(super.getTransitionsToState(s, symbol));
	}

	@Override
	public GameTransition[] getTransitionsToState(State s) {
		return cast(super.getTransitionsToState(s));
	}

	// dead ends

	/**
	 * Returns a map containing dead ends grouped by player.
	 * 
	 * @return a map containing dead ends grouped by player
	 */
	public Map<GamePlayer, StateSet> getDeadEnds() {
		return getDeadEnds(new StateSet(getStates()));
	}

	/**
	 * Returns a map containing dead ends, restricted to subgame, grouped by
	 * player.
	 * 
	 * @param subgame
	 *            the subgame specified by the set of states
	 * @return a map containing dead ends grouped by player
	 */
	public Map<GamePlayer, StateSet> getDeadEnds(StateSet subgame) {
		// Every player gets an entry, possibly empty, so get(player) on the result never returns
		// null.
		Map<GamePlayer, StateSet> map = new HashMap<GamePlayer, StateSet>();
		for (GamePlayer player : GamePlayer.values()) {
			map.put(player, new StateSet());
		}
		for (State s : subgame) {
			// Unlike the attractor and trap checks, a non-game state here fails with a
			// ClassCastException.
			GameState gs = (GameState) s;
			// A dead end is a state with no successor inside the subgame, even if it has
			// successors outside it.
			if (Sets.intersect(getSuccessors(s), subgame).isEmpty()) {
				map.get(gs.getPlayer()).add(gs);
			}
		}
		return map;
	}

	/**
	 * Returns the dead ends for a specific player.
	 * 
	 * @param player
	 *            the player for which the dead ends are returned.
	 * @return a set of dead ends for <code>player</code>
	 */
	public StateSet getDeadEnds(GamePlayer player) {
		return getDeadEnds().get(player);
	}

	/**
	 * Returns the dead ends, restricted to subgame, for a specific player.
	 * 
	 * @param subgame
	 *            the subgame specified by the set of states
	 * @param player
	 *            the player for which the dead ends are returned.
	 * @return a set of dead ends for <code>player</code> in the subgame
	 */
	public StateSet getDeadEnds(GamePlayer player, StateSet subgame) {
		return getDeadEnds(subgame).get(player);
	}

	/**
	 * Dualize the graph game, i.e. change the player ID's to their opponent.
	 */
	public void dual() {
		for (State s : getStates()) {
			GameState gs = (GameState) s;
			// Only ownership is flipped; transitions and other state data are left untouched.
			gs.setPlayer(gs.getPlayer().getOpponent());
		}
	}

	@Override
	public Game clone() {
		return (Game) super.clone();
	}

	/**
	 * Returns a new empty game with the same alphabet type and label position.
	 * 
	 * @return a new instance of game
	 */
	@Override
	protected Automaton newInstance() {
		return new Game(getAlphabetType(), getLabelPosition());
	}

}
