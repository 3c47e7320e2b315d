package org.pelrenex.goal.core.comp;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.comp.piterman.PitermanConstruction;

/**
 * Registry of complementation constructions keyed by name, with aliases that map to registered
 * names; all state is static and shared.
 */
public class ComplementRepository {

	private static Map<String, Class<? extends ComplementConstruction<?,?>>> map = new TreeMap<String, Class<? extends ComplementConstruction<?,?>>>();
	private static Map<String, String> aliases = new TreeMap<String, String>();
	
	static {
		// Without a plug-in host nothing else registers it: the default of Preference's
		// ComplementConstruction.
		add("Safra-Piterman Construction", PitermanConstruction.class);
	}
	
	/**
	 * Add a new complementation construction.
	 */
	public static void add(String name,
			Class<? extends ComplementConstruction<?,?>> cls) {
		map.put(name, cls);
	}
	
	/**
	 * Add a new alias for a complementation construction. 
	 * @param name The original name of the complementation construction.
	 * @param alias The alias. 
	 */
	public static void addAlias(String name, String alias) {
		// An alias may only point at a name that is already registered, so add the construction
		// before its aliases.
		if (!map.containsKey(name)) {
			throw new IllegalArgumentException("Failed to add the alias " + alias + " for the complementation construction " + name + ". There is no such complementation construction.");
		}
		aliases.put(alias, name);
	}
	
	/**
	 * 
	 * @return the names of all complementation constructions.
	 */
	public static String[] getNames() {
		return map.keySet().toArray(new String[0]);
	}
	
	/**
	 * 
	 * @return all the aliases of the given complementation construction.
	 */
	public static Collection<String> getAliases(String name) {
		List<String> res = new ArrayList<String>();
		// Linear scan over all aliases; an unknown name yields an empty list, not null.
		for (String alias : aliases.keySet()) {
			if (aliases.get(alias).equals(name)) {
				res.add(alias);
			}
		}
		return res;
	}
	
	/**
	 * 
	 * @param name The name of the returned class.
	 * 
	 * @return the complementation construction class with the given name or the alias. 
	 */
	public static Class<? extends ComplementConstruction<?, ?>> getClass(String name) {
		Class<? extends ComplementConstruction<?, ?>> cls = map.get(name);
		// A registered name takes precedence over an alias of the same spelling.
		if (cls == null && aliases.containsKey(name)) {
			cls = map.get(aliases.get(name));
		}
		return cls;
	}
	
	/**
	 * Return an instance of the complementation construction with the given name or the alias.
	 */
	public static ComplementConstruction<?, ?> get(String name, Automaton aut) {
		// Returns null when the name is unknown or the constructor cannot be found or invoked;
		// only failures thrown inside the constructor become exceptions.
		ComplementConstruction<?,?> comp = null;
		Class<? extends ComplementConstruction<?,?>> cls = getClass(name);
		if (cls == null) return null;
		try {
			// The constructor is looked up by the exact runtime class of the automaton, so a
			// construction declaring a supertype parameter is not found and null is returned.
			Constructor<? extends ComplementConstruction<?,?>> constructor = cls.getConstructor(aut.getClass());
			comp = constructor.newInstance(aut);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			// Rethrows an error raised by the construction's own constructor as
			// IllegalArgumentException, keeping the cause's message when it is non-empty.
			String msg = null;
			Throwable cause = e.getCause();
			if (cause != null && cause.getLocalizedMessage() != null && !cause.getLocalizedMessage().isEmpty()) {
				msg = cause.getLocalizedMessage();
			}
			else {
				msg = "The complementation construction, " + name + ", cannot be applied to the input automaton.";
			}
			throw new IllegalArgumentException(msg);
		}
		return comp;
	}
	
	/**
	 * Return an instance of the complementation construction with the given name or the alias.
	 * @param options The options of this complementation construction. 
	 */
	public static ComplementConstruction<?, ?> get(String name, Automaton aut, Properties options) {
		ComplementConstruction<?,?> comp = null;
		Class<? extends ComplementConstruction<?,?>> cls = getClass(name);
		if (cls == null) return null;
		try {
			// Requires a constructor taking the exact runtime automaton class followed by
			// Properties.
			Constructor<? extends ComplementConstruction<?,?>> constructor = cls.getConstructor(aut.getClass(), Properties.class);
			comp = constructor.newInstance(aut, options);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			String msg = null;
			Throwable cause = e.getCause();
			if (cause != null && cause.getLocalizedMessage() != null && !cause.getLocalizedMessage().isEmpty()) {
				msg = cause.getLocalizedMessage();
			}
			else {
				msg = "The complementation construction, " + name + ", cannot be applied to the input automaton.";
			}
			throw new IllegalArgumentException(msg);
		}
		return comp;
	}
}
