package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.Pair;

/** 
 * A winning pair is a pair of (winning region, strategy). The strategy defines how the player can win from all states in the winning region, regardless of player's opponent.
 * 
 * @see Solution
 * @see Strategy
 * 
 * @param <T> the actual class for representing strategy. 
 */
public class WinningPair<T extends Strategy<?>> extends Pair<StateSet, T> {

	/**
	 * Either part may be null; nothing here checks them.
	 */
	public WinningPair(StateSet set, T strategy) {
		super(set, strategy);
	}

	public StateSet getWinningRegion() {
		return getLeft();
	}

	public void setWinningRegion(StateSet region) {
		setLeft(region);
	}

	public T getStrategy() {
		return getRight();
	}

	public void setStrategy(T strategy) {
		setRight(strategy);
	}

	/**
	 * Static factory so callers can state the strategy type explicitly, as Solution.set does.
	 */
	public static <T extends Strategy<?>> WinningPair<T> create(StateSet region, T strategy) {
		return new WinningPair<T>(region, strategy);
	}
}
