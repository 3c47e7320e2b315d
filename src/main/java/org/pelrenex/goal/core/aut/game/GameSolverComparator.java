package org.pelrenex.goal.core.aut.game;

import java.util.Comparator;

/**
 * This class <code>GameSolverComparator</code> is a comparator that compares
 * two game solver algorithms by their names.
 */
public class GameSolverComparator implements Comparator<GameSolver<?>> {

	@Override
	public int compare(GameSolver<?> s1, GameSolver<?> s2) {
		// Solvers with equal names compare as equal, so a sorted set keeps only one of them.
		return s1.getName().compareTo(s2.getName());
	}

}
