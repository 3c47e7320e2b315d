package org.pelrenex.goal.core.aut.game;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Pair;

/**
 * This class <code>GameConversionRepository</code> contains references to game
 * conversions.
 */
public class GameConversionRepository {

	private static BinaryMap<GameType, GameType, Map<String, Class<? extends GameConversion>>> map = new BinaryMap<GameType, GameType, Map<String, Class<? extends GameConversion>>>();

	/**
	 * Adds a class for the game conversion.
	 *
	 * @param src the source type
	 * @param dst the destination type
	 * @param name the name of the conversion
	 * @param conv a class to extend <code>GameConversion</code>
	 * @see GameConversion
	 */
	public static void addConversion(GameType src, GameType dst, String name,
			Class<? extends GameConversion> conv) {
		//m is the map from name to conversions.
		Map<String, Class<? extends GameConversion>> m = null;
		m = map.get(src, dst);
		if (m == null) {
			// A TreeMap keeps conversion names sorted, so iteration over them follows name order.
			m = new TreeMap<String, Class<? extends GameConversion>>();
			map.put(src, dst, m);
		}
		// Registering the same name twice for a type pair replaces the earlier class.
		m.put(name, conv);
	}

	/**
	 * Returns a game conversion algorithm given a source type and a destination
	 * type. If there are multiple conversion algorithms registered, returns one
	 * of them. If there is no one registered, returns <code>null</code>.
	 * 
	 * @param src
	 *            the source type
	 * @param dst
	 *            the destination type
	 * @return a game conversion algorithm if exists; <code>null</code>
	 *         otherwise.
	 */
	public static GameConversion getConversion(GameType src, GameType dst) {
		GameConversion conversion = null;
		Map<String, Class<? extends GameConversion>> m = null;
		m = map.get(src, dst);
		if (m == null || m.isEmpty()) {
			return conversion;
		}
		// Classes are tried in name order and the first one that can be instantiated is returned.
		for (String name : m.keySet()) {
			Class<? extends GameConversion> cls = m.get(name);
			try {
				// Each call creates a new instance through the public no-argument constructor.
				conversion = cls.getConstructor().newInstance();
			} catch (InstantiationException e) {
				continue;
			} catch (IllegalAccessException e) {
				continue;
			} catch (IllegalArgumentException e) {
				// These failures are printed and the loop then continues with the next name,
				// because conversion stays null.
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			if (conversion != null) {
				return conversion;
			}
		}
		return conversion;
	}

	/**
	 * Returns a collection of game conversion algorithms given a source type
	 * and a destination type. If there is no one registered, returns an empty
	 * collection.
	 * 
	 * @param src
	 *            the source type
	 * @param dst
	 *            the destination type
	 * @return a collection of conversion algorithms; an empty collection if
	 *         there is no one found.
	 */
	public static Collection<GameConversion> getConversions(GameType src,
			GameType dst) {
		List<GameConversion> conversions = new ArrayList<GameConversion>();
		Map<String, Class<? extends GameConversion>> m = null;
		m = map.get(src, dst);
		if (m == null || m.isEmpty()) {
			return conversions;
		}
		for (String name : m.keySet()) {
			Class<? extends GameConversion> cls = m.get(name);
			try {
				// Classes that cannot be instantiated are skipped silently, so the result may hold
				// fewer entries than are registered.
				conversions.add(cls.getConstructor().newInstance());
			} catch (InstantiationException e) {
				continue;
			} catch (IllegalAccessException e) {
				continue;
			} catch (IllegalArgumentException e) {
				continue;
			} catch (InvocationTargetException e) {
				continue;
			} catch (NoSuchMethodException e) {
				continue;
			} catch (SecurityException e) {
				continue;
			}
		}
		return conversions;
	}

	/**
	 * Returns an game conversion algorithm that matches the given name
	 * exactly. If no algorithm found, returns <code>null</code>.
	 *
	 * @param name the name of the conversion
	 * @return a game conversion that matches the name; <code>null</code>
	 *         otherwise
	 */
	public static GameConversion getConversion(String name) {
		Class<? extends GameConversion> cls = null;
		// If several type pairs register the same name, the first pair found during iteration
		// wins.
		for (Pair<GameType, GameType> pair : map.keyPairs()) {
			Map<String, Class<? extends GameConversion>> m = map
					.get(pair.getLeft(), pair.getRight());
			if (m.containsKey(name)) {
				cls = m.get(name);
				break;
			}
		}

		GameConversion conversion = null;
		if (cls != null) {
			try {
				// Any instantiation failure is ignored, and null is returned just as if no class
				// were registered.
				conversion = cls.getConstructor().newInstance();
			} catch (InstantiationException | IllegalAccessException
					| IllegalArgumentException | InvocationTargetException
					| NoSuchMethodException | SecurityException e) {
			}
		}
		return conversion;
	}

	/**
	 * Returns <code>true</code> if a conversion from source type to destination
	 * type is registered.
	 *
	 * @param src the source type
	 * @param dst the destination type
	 * @return <code>true</code> if a conversion from source type to destination
	 *         type is registered; <code>false</code> otherwise
	 */
	public static boolean isConversionAvailable(GameType src, GameType dst) {
		Map<String, Class<? extends GameConversion>> m = null;
		m = map.get(src, dst);
		// A type pair whose map exists but is empty counts as having no conversion.
		if (m == null || m.isEmpty()) {
			return false;
		}
		return true;
	}

}
