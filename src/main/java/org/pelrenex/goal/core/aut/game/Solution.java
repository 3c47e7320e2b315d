/*
 * Holds, for each game player, one pair of winning region and strategy in the inherited hash map,
 * so set replaces any earlier pair for that player; the getters return null when the player has no
 * entry.
 */
package org.pelrenex.goal.core.aut.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.Strings;

/** 
 * Solution is the representation of solution of a two-player game. It is a mapping from players to their winning pairs.
 * 
 * @see WinningPair
 * 
 */
public class Solution<T extends Strategy<?>> extends HashMap<GamePlayer, WinningPair<T>> {

	/**
	 * The serial version UID.
	 */
	private static final long serialVersionUID = 8673255083121362626L;

	public Solution() {
		super();
	}

	public void set(GamePlayer player, StateSet region, T strategy) {
		put(player, WinningPair.<T>create(region, strategy));
	}

	public WinningPair<T> getWinningPair(GamePlayer player) {
		return get(player);
	}

	/**
	 * Returns null both when the player has no pair and when the stored pair holds a null region.
	 */
	public StateSet getWinningRegion(GamePlayer player) {
		StateSet win = null;
		WinningPair<T> pair = get(player);
		if (pair != null) {
			win = pair.getWinningRegion();
		}
		return win;
	}

	public T getStrategy(GamePlayer player) {
		T strategy = null;
		WinningPair<T> pair = get(player);
		if (pair != null) {
			strategy = pair.getStrategy();
		}
		return strategy;
	}

	@Override
	public String toString() {
		List<String> strs = new ArrayList<String>();
		// Iterating the enum values rather than the key set puts lines in declaration order and
		// skips players without a pair.
		for (GamePlayer player : GamePlayer.values()) {
			if (containsKey(player)) {
				strs.add(player + ": " + get(player).toString());
			}
		}
		return Strings.concat(strs, "\n");
	}
}
