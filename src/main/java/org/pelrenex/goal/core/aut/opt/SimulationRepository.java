/*
 * Keeps two name-keyed registries of simulation classes, one for single-automaton Simulation and
 * one for two-automaton Simulation2, each pairing the class with the automaton type it accepts.
 * Registration stores that pair. Lookup by name checks the automaton against the stored type, then
 * builds an instance by reflection, preferring a constructor that also takes a fairness flag. Both
 * registries are static and shared by all callers, and only the single-automaton one starts with a
 * built-in entry. Reflection failures surface as UnsupportedException, while an unknown name or a
 * wrong automaton type raises IllegalArgumentException.
 */
package org.pelrenex.goal.core.aut.opt;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.Pair;

/**
 * This class is used to manage simulation relation computation procedures
 * provided by different automaton classes.
 */
public class SimulationRepository {

	/**
	 * Pairs the accepted automaton type (left) with the Simulation class to construct (right).
	 */
	private static class Descriptor extends
			Pair<Class<?>, Class<? extends Simulation>> {
		public Descriptor(Class<?> left, Class<? extends Simulation> right) {
			super(left, right);
		}
	}

	private static class Descriptor2 extends
			Pair<Class<?>, Class<? extends Simulation2>> {
		public Descriptor2(Class<?> left, Class<? extends Simulation2> right) {
			super(left, right);
		}
	}

	/**
	 * TreeMap keeps names sorted, so getNames lists them alphabetically, and registering an
	 * existing name replaces its earlier descriptor.
	 */
	private static Map<String, Descriptor> map = new TreeMap<String, Descriptor>();
	private static Map<String, Descriptor2> map2 = new TreeMap<String, Descriptor2>();

	static {
		// Only the single-automaton registry gets a built-in entry; map2 stays empty until
		// addSimulation2 is called.
		addSimulation("NaiveSimulation", FSA.class, NaiveSimulation.class);
	}

	public static void addSimulation(String name, Class<?> type,
			Class<? extends Simulation> cls) {
		map.put(name, new Descriptor(type, cls));
	}

	public static void addSimulation2(String name, Class<?> type,
			Class<? extends Simulation2> cls) {
		map2.put(name, new Descriptor2(type, cls));
	}

	public static Collection<String> getNames() {
		return map.keySet();
	}

	public static Collection<String> getNames2() {
		return map2.keySet();
	}

	/**
	 * Scans the names in sorted order, comparing classes by identity. It returns the first match
	 * or null; if one class is registered under two names, the alphabetically earlier name is
	 * returned.
	 */
	public static String getName(Class<? extends Simulation> cls) {
		for (String name : map.keySet()) {
			Class<? extends Simulation> value = map.get(name).getRight();
			if (value == cls) {
				return name;
			}
		}
		return null;
	}

	public static String getName2(Class<? extends Simulation2> cls) {
		for (String name : map2.keySet()) {
			Class<? extends Simulation2> value = map2.get(name).getRight();
			if (value == cls) {
				return name;
			}
		}
		return null;
	}

	/**
	 * Uses the name stored under the Simulation preference and requests the fair variant.
	 */
	public static Simulation getSimulation(Automaton aut)
			throws UnsupportedException {
		return getSimulation(Preference.getPreference("Simulation"),
				aut, true);
	}

	public static Simulation getSimulation(String name, Automaton aut)
			throws UnsupportedException {
		return getSimulation(name, aut, true);
	}

	public static Simulation2 getSimulation2(Automaton aut1, Automaton aut2)
			throws UnsupportedException {
		return getSimulation2(
				Preference.getPreference("Simulation2"), aut1, aut2,
				true);
	}

	public static Simulation2 getSimulation2(String name, Automaton aut1,
			Automaton aut2) throws UnsupportedException {
		return getSimulation2(name, aut1, aut2, true);
	}

	public static Simulation getSimulation(Automaton aut, boolean fair)
			throws UnsupportedException {
		return getSimulation(Preference.getPreference("Simulation"),
				aut, fair);
	}

	public static Simulation getSimulation(String name, Automaton aut,
			boolean fair) throws UnsupportedException {
		// This IllegalArgumentException is thrown before the try block, so it reaches the caller
		// unwrapped rather than becoming an UnsupportedException.
		Descriptor desc = map.get(name);
		if (desc == null) {
			throw new IllegalArgumentException(
					"Undefined simulation computation procedure: " + name + ".");
		}
		Class<?> type = desc.getLeft();
		Class<? extends Simulation> cls = desc.getRight();
		// isInstance also accepts subclasses of the registered type; a null automaton fails this
		// check.
		if (!type.isInstance(aut)) {
			throw new IllegalArgumentException(
					"The simulation computation procedure " + name
							+ " is used for " + type + " but not for "
							+ aut.getClass());
		}
		try {
			Constructor<? extends Simulation> cons;
			boolean two;
			try {
				// Tries the (type, boolean) constructor first and falls back to the one-argument
				// constructor only if it is absent, in which case the fair flag is ignored;
				// getConstructor finds public constructors only.
				cons = cls.getConstructor(type, boolean.class);
				two = true;
			} catch (NoSuchMethodException ee) {
				cons = cls.getConstructor(type);
				two = false;
			}
			if (two) {
				return cons.newInstance(aut, fair);
			} else {
				return cons.newInstance(aut);
			}
		} catch (SecurityException e) {
			throw new UnsupportedException(e);
		} catch (NoSuchMethodException e) {
			// Reached only when neither constructor exists, because the first lookup's exception
			// is caught by the inner handler.
			Logger.getLogger(SimulationRepository.class.toString()).warning(
					"The simulation class "
							+ cls.getCanonicalName()
							+ " should have a constructor that accepts two arguments"
							+ " with type " + type + ", and boolean.");
			throw new UnsupportedException(e);
		} catch (IllegalArgumentException e) {
			throw new UnsupportedException(e);
		} catch (InstantiationException e) {
			throw new UnsupportedException(e);
		} catch (IllegalAccessException e) {
			throw new UnsupportedException(e);
		} catch (InvocationTargetException e) {
			// An exception thrown by the simulation's own constructor arrives wrapped in
			// InvocationTargetException and is wrapped again here.
			throw new UnsupportedException(e);
		}
	}

	public static Simulation2 getSimulation2(Automaton aut1, Automaton aut2,
			boolean fair) throws UnsupportedException {
		return getSimulation2(Preference.getPreference("Simulation2"),
				aut1, aut2, fair);
	}

	public static Simulation2 getSimulation2(String name, Automaton aut1,
			Automaton aut2, boolean fair) throws UnsupportedException {
		Descriptor2 desc = map2.get(name);
		if (desc == null) {
			throw new IllegalArgumentException(
					"Undefined simulation computation procedure: " + name + ".");
		}
		Class<?> type = desc.getLeft();
		Class<? extends Simulation2> cls = desc.getRight();
		// Both automata must be instances of the single registered type.
		for (Automaton aut : new Automaton[] { aut1, aut2 }) {
			if (!type.isInstance(aut)) {
				throw new IllegalArgumentException(
						"The simulation computation procedure " + name
								+ " is used for " + type
								+ " but not for " + aut.getClass());
			}
		}
		try {
			Constructor<? extends Simulation2> cons;
			boolean two;
			try {
				// Uses the same order as the single-automaton version: (type, type, boolean)
				// first, otherwise (type, type) with fair ignored.
				cons = cls.getConstructor(type, type, boolean.class);
				two = true;
			} catch (NoSuchMethodException ee) {
				cons = cls.getConstructor(type, type);
				two = false;
			}
			if (two) {
				return cons.newInstance(aut1, aut2, fair);
			} else {
				return cons.newInstance(aut1, aut2);
			}
		} catch (SecurityException e) {
			throw new UnsupportedException(e);
		} catch (NoSuchMethodException e) {
			Logger.getLogger(SimulationRepository.class.toString()).warning(
					"The simulation class "
							+ cls.getCanonicalName()
							+ " should have a constructor that accepts three arguments"
							+ " with type " + type + ", " + type + ", and boolean.");
			throw new UnsupportedException(e);
		} catch (IllegalArgumentException e) {
			throw new UnsupportedException(e);
		} catch (InstantiationException e) {
			throw new UnsupportedException(e);
		} catch (IllegalAccessException e) {
			throw new UnsupportedException(e);
		} catch (InvocationTargetException e) {
			throw new UnsupportedException(e);
		}

	}

}
