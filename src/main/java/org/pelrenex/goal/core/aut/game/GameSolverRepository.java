package org.pelrenex.goal.core.aut.game;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.util.BinaryMap;

/**
 * This class <code>GameSolverRepository</code> contains references to Game solvers.
 */
public class GameSolverRepository {

	/**
	 * Solvers are keyed by acceptance condition and then by name, so within one condition a later
	 * solver with the same name replaces the earlier one.
	 */
	private static BinaryMap<AcceptanceCondition, String, GameSolver<?>> map =
			new BinaryMap<AcceptanceCondition, String, GameSolver<?>>();

	/**
	 * Adds a GameSolver instance to this repository.
	 *
	 * @param cls the class for the acceptance condition
	 * @param solver the GameSolver instance
	 */
	public static void add(Class<? extends Acc<?>> cls, GameSolver<?> solver) {
		GameSolverRepository.add(AcceptanceCondition.fromClass(cls), solver);
	}

	/**
	 * Adds a GameSolver instance to this repository.
	 *
	 * @param acc the acceptance condition of the GameSolver
	 * @param solver the GameSolver instance
	 */
	public static void add(AcceptanceCondition acc, GameSolver<?> solver) {
		GameSolverRepository.map.put(acc, solver.getName(), solver);
	}

	/**
	 * Gets the GameSolver with the given name.
	 *
	 * @param name the name to match
	 * @return the GameSolver with the given name; <code>null</code> if none
	 */
	public static GameSolver<?> get(String name) {
		// The first condition whose map contains the name wins when the same name is registered
		// under several conditions.
		for (Map<String, GameSolver<?>> m : GameSolverRepository.map.values()) {
			if (m.containsKey(name)) {
				return m.get(name);
			}
		}
		return null;
	}

	/**
	 * Gets the GameSolvers with the given acceptance class.
	 *
	 * @param cls a class of acceptance condition
	 * @return a collection of GameSolver that matches the acceptance class
	 */
	public static Collection<GameSolver<?>> get(Class<? extends Acc<?>> cls) {
		return GameSolverRepository.get(AcceptanceCondition.fromClass(cls));
	}

	/**
	 * Gets the GameSolvers with the given acceptance condition.
	 *
	 * @param acc the acceptance condition
	 * @return a collection of GameSolver that matches the acceptance condition
	 */
	public static Collection<GameSolver<?>> get(AcceptanceCondition acc) {
		// Sorting by name drops solvers that share a name even when their instances differ.
		Set<GameSolver<?>> res = new TreeSet<GameSolver<?>>(
				new GameSolverComparator());
		if (GameSolverRepository.map.containsKey(acc)) {
			res.addAll(GameSolverRepository.map.get(acc).values());
		}
		return res;
	}

	/**
	 * Gets the names of game solvers currently stored in the repository.
	 *
	 * @return a collection of String about names of the game solvers currently
	 *         stored in the repository
	 */
	public static Collection<String> getNames() {
		// Names from all conditions are merged and deduplicated into one sorted set.
		Set<String> names = new TreeSet<String>();
		for (AcceptanceCondition acc : GameSolverRepository.map.keySet()) {
			names.addAll(GameSolverRepository.map.get(acc).keySet());
		}
		return names;
	}

	/**
	 * Gets the names of game solvers that are appropriate for the given
	 * acceptance class.
	 *
	 * @param cls a class of acceptance condition
	 * @return a collection of String about names of the game solvers that are
	 *         appropriate for the acceptance. Sorted w.r.t. the String
	 */
	public static Collection<String> getNames(Class<? extends Acc<?>> cls) {
		return GameSolverRepository
				.getNames(AcceptanceCondition.fromClass(cls));
	}

	/**
	 * Gets the names of game solvers that are appropriate for the given
	 * acceptance condition.
	 *
	 * @param acc a acceptance condition
	 * @return a collection of String about names of the game solvers that are
	 *         appropriate for the acceptance condition. Sorted w.r.t. the String
	 */
	public static Collection<String> getNames(AcceptanceCondition acc) {
		Set<String> names = new TreeSet<String>();
		if (GameSolverRepository.map.containsKey(acc)) {
			names.addAll(GameSolverRepository.map.get(acc).keySet());
		}
		return names;
	}
}
