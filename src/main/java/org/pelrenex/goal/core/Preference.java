package org.pelrenex.goal.core;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.tran.TranslationAlgorithm;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.core.util.CoreUtil;

/**
 * Static holder of preferences in two layers: built-in defaults registered by the static
 * initializer, and user values that load() reads from the preference file and save() writes back.
 * Every getter looks in the user layer first, then in defaults, and throws
 * NoSuchPreferenceException when neither holds the name; the variants taking a def argument return
 * def instead.
 */
public class Preference {
	/** The delimiter of state labels on the label. */
	public static final String STATE_LABEL_DELIMITER = ",";
	
	/** The maximum length of error message that will get printed on error. */
	public static final int MAX_ERROR_MESSAGE = 1000;

	/** The flag indicating whether to debug the UI. */
	public static boolean UIDEBUG = System.getenv("GOAL_UIDEBUG") != null && System.getenv("GOAL_UIDEBUG").equalsIgnoreCase("true");

	/** The flag indicating that the stack trace will get printed on error. */
	public static boolean PRINT_EXCEPTION_STACK_TRACE = System.getenv("GOAL_DEBUG") != null && System.getenv("GOAL_DEBUG").equalsIgnoreCase("true");

	/** The list of listeners of property change listeners. */
	private static List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();

	/** Padding of state label by space. */
	public static final int STATE_LABEL_PADDING = 3;

	// =============================================================================
	//
	// Preference Keys and Corresponding Values
	//
	// =============================================================================

	// =============================================================================
	// l&f
	// ==============================================================================
	/**
	 * The key for the preference of the background color. The value of this
	 * preference is represented as a hex integer preceded with "#.
	 */
	public static final String BackgroundColorKey = "BackgroundColor";

	/**
	 * The key for the preference of the color of states. The value of this
	 * preference is represented as a hex integer preceded with "#.
	 */
	public static final String StateColorKey = "DefaultStateColor";
	
	/**
	 * The key for the preference of the color of the accepting states. The
	 * value of this preference is represented as a hex integer preceded with
	 * "#.
	 */
	public static final String AcceptingColorKey = "AcceptingColor";
	
	/**
	 * The key for the preference of the highlight color. The value of this
	 * preference is represented as a hex integer preceded with "#.
	 */
	public static final String HighlightColorKey = "HighlightColor";

	/**
	 * The key for the preference of the selected color. The value of this
	 * preference is represented as a hex integer preceded with "#.
	 */
	public static final String SelectedColorKey = "SelectedColor";

	/**
	 * The key for the preference of the color of text. The value of this
	 * preference is represented as a hex integer preceded with "#.
	 */
	public static final String TextColorKey = "DefaultTextColor";

	/**
	 * The key for the preference of color of edges and their labels. The value
	 * of this preference is represented as a hex integer preceded with "#.
	 */
	public static final String LineColorKey = "DefaultLineColor";

	/**
	 * The key for the preference of the style of the initial indicator. Its
	 * value can be either {@link #INITIAL_INDICATOR_STYLE_ARROW}
	 * or {@link #INITIAL_INDICATOR_STYLE_TRIANGLE}.
	 */
	public static final String O_INITIAL_INDICATOR_STYLE = "InitialIndicatorStyle";
	
	/**
	 * The possible value of {@link #O_INITIAL_INDICATOR_STYLE} as triangle.
	 */
	public static final String INITIAL_INDICATOR_STYLE_TRIANGLE = "Triangle";
	
	/**
	 * The possible value of {@link #O_INITIAL_INDICATOR_STYLE} as normal
	 * arrow.
	 */
	public static final String INITIAL_INDICATOR_STYLE_ARROW = "Arrow";

	/**
	 * The default value of {@link #O_INITIAL_INDICATOR_STYLE}.
	 */
	public static final String DEFAULT_INITIAL_INDICATOR_STYLE = INITIAL_INDICATOR_STYLE_TRIANGLE;

	/** The default height of the transition loop. */
	public static final int TRANSITION_LOOP_HEIGHT = 80;

	// =============================================================================
	// general
	// ==============================================================================
	/** The key for the preference of the number of processors to use. */
	public static final String NumberOfProcessorsKey = "NumberOfProcessors";

	/** The default prefix of state names. */
	public static final String StatePrefixKey = "StatePrefix";

	/** The radius of states for drawing. */
	public static final String StateRadiusKey = "StateRadius";

	/** Option for indicating Accepting State Color. */
	public static final String AcceptingStateStyle_ColorOnly = "Accepting State Color";

	/** Option for indicating Double Circles. */
	public static final String AcceptingStateStyle_CircleOnly = "Double Circles";

	/** Configuration for providing the means of representing accepting states. */
	public static final String AcceptingStateStyleKey = "AcceptingStateStyle";

	/**
	 * Option for indicating accepting state color and double circles.
	 */
	public static final String AcceptingStateStyle_ColorAndCircle = "Accepting State Color and Double Circles";

	// =============================================================================
	// algorithms
	// ==============================================================================
	/** The key for the complement construction. */
	public static final String ComplementConstructionKey = "ComplementConstruction";

	/** Use repository for Algorithms. */
	public static final String UseRepositoryKey = "UseRepository";

	/**
	 * A possible value of {@link Preference#UseRepositoryKey}. Do not use
	 * repository at all.
	 */
	public static final String UseRepositoryNever = "Never";

	/** Return exact matched result. */
	public static final String UseRepositoryExact = "Exact Match";

	/** Unify similar results. */
	public static final String UseRepositoryUnify = "Unify";

	/** Use local repository. */
	public static final String UseLocalRepositoryKey = "UseLocalRepository";

	/** Use remote repository. */
	public static final String UseRemoteRepositoryKey = "UseRemoteRepository";

	/** The Algorithm key for LTL to Büchi translation. */
	public static final String TranslationAlgorithmKey = "TranslationAlgorithm";

	/** Enable divide and conquer algorithm. */
	public static final String DivideAndConquerKey = "DivideAndConquer";

	/** Fully qualified class name of default layout algorithm. */
	public static final String LayoutKey = "LayoutAlgorithm";

	// =============================================================================
	// Fonts
	// ==============================================================================
	/** The font for the system. */
	public static final String SystemFontKey = "SystemFont";

	/** The font for the drawing. */
	public static final String DrawingFontKey = "DrawingFont";

	// =============================================================================
	// file
	// ==============================================================================
	/** The value of the author's name. */
	public static final String AuthorKey = "Author";

	/** The value of the author's e-mail. */
	public static final String EmailKey = "Email";

	// =============================================================================
	// layout
	// ==============================================================================
	/** The bounds for layout. */
	public static final String LayoutBoundsKey = "LayoutBounds";

	/**
	 * The background color for informational messages.
	 */
	public static final Color INFO_BACKGROUND = new Color(204, 255, 204);

	// =============================================================================
	// simulation
	// ==============================================================================
	/**
	 * The key for the preference of the simulation.
	 */
	public static final String SimulationKey = "Simulation";

	/**
	 * The key for the preference of the second simulation.
	 */
	public static final String Simulation2Key = "Simulation2";

	// =============================================================================
	// properties
	// ==============================================================================
	/** Prefix for user properties. */
	public static final String UserPropertyKey = "UserProperty";

	/** The list of the names of user properties. */
	private static final List<String> user_properties = new ArrayList<String>();

	/** The property shown on states. */
	public static final String OnStatePropertyKey = "OnStateProperty";

	/** Show state labels. */
	public static final int OnStateCustomName = 0;

	/** Show initial state IDs. */
	public static final int OnStateInitialID = 1;

	/** Show state IDs. */
	public static final int OnStateID = 2;

	/** Show nothing. */
	public static final int OnStateNone = 3;

	/** The list of properties shown below state. */
	public static final String BelowStatePropertiesKey = "BelowState";

	/** The list of properties shown above transition. */
	public static final String AboveTransitionPropertiesKey = "AboveTransition";
	
	/** Display the grid lines on canvas. */
	public static final String DisplayGridlinesKey = "DisplayGridlines";
	
	/** Display the grid lines on canvas using dots. */
	public static final String O_GRIDLINES_DOTS = "GridlinesDots";

	/** Whether to display grid lines; {@code null} if uninitialized. */
	public static Boolean DisplayGridlines = null;
	
	/** The size of grid lines. */
	public static final String GridlinesSizeKey = "GridlinesSize";
	
	/** The color of grid lines (colors of cells). */
	public static final String GridlinesColorKey = "GridlinesColor";
	
	/** The transparency of the grid lines. */
	public static final String GridlinesTransparencyKey = "GridlinesTransparency";

	/**
	 * Built-in default values, filled only through setDefault. This layer alone decides which
	 * names getDefault accepts and which names stringPropertyNames reports.
	 */
	private static Properties defaults = new Properties(false);

	/**
	 * User-set values, which take precedence over defaults of the same name in every getter.
	 * load() fills it from the file and save() writes all of it back.
	 */
	protected static Properties properties = new Properties(false);

	/** The preference name for the default ClassicGameSolver algorithm. */
	public static final String O_CLASSIC_GAME_SOLVER = "ClassicGameSolver";

	/** The preference name for the default ReachabilityGameSolver algorithm. */
	public static final String O_REACHABILITY_GAME_SOLVER = "ReachabilityGameSolver";

	/** The preference name for the default BuchiGameSolver algorithm. */
	public static final String O_BUCHI_GAME_SOLVER = "BuchiGameSolver";

	/** The preference name for the default CoBuchiGameSolver algorithm. */
	public static final String O_CO_BUCHI_GAME_SOLVER = "CoBuchiGameSolver";

	/**
	 * The preference name for the default GeneralizedBuchiGameSolver algorithm.
	 */
	public static final String O_GENERALIZED_BUCHI_GAME_SOLVER = "GeneralizedBuchiGameSolver";

	/** The preference name for the default MullerGameSolver algorithm. */
	public static final String O_MULLER_GAME_SOLVER = "MullerGameSolver";

	/** The preference name for the default RabinGameSolver algorithm. */
	public static final String O_RABIN_GAME_SOLVER = "RabinGameSolver";

	/** The preference name for the default StreettGameSolver algorithm. */
	public static final String O_STREETT_GAME_SOLVER = "StreettGameSolver";

	/** The preference name for the default ParityGameSolver algorithm. */
	public static final String O_PARITY_GAME_SOLVER = "ParityGameSolver";

	/** The alphabet type when a new automaton is created. */
	public static final String O_DEFAULT_ALPHABET_TYPE = "AutomatonDefaultAlphabetType";
	
	/** The default position of automata labels. */
	public static final String O_DEFAULT_LABEL_POSITION = "AutomatonDefaultLabelPosition";
	
	/** The key for allowing overlaps when simplifying transition labels. */
	public static final String O_TRANSITION_SIMPLIFICATION_ALLOW_OVERLAP = "TransitionSimplificationAllowOverlap";
	
	/** The default allowing of overlaps of simplifying transitions labels. */
	public static final boolean O_DEFAULT_TRANSITION_SIMPLIFICATION_ALLOW_OVERLAP = true;
	
	/** The scale of the connector on a rectangle. */
	public static final String O_CONNECTOR_SCALE = "ConnectorScale";

	// =============================================================================
	//
	// Static Initializers
	//
	// =============================================================================

	/**
	 * A list of static initializer for default values of all builtin
	 * preferences.
	 */
	static {
		// Every default is stored as its toString text, so each typed getter must be able to parse
		// what is put here; e.g. 0.25 is stored as "0.25" and 0.5F as "0.5". Enum values are
		// stored the same way, and the matching getters hand that text back to parse or
		// fromString.
		setDefault(NumberOfProcessorsKey, 1);
		setDefault(StatePrefixKey, "s");
		setDefault(StateRadiusKey, 18);
		setDefault(O_CONNECTOR_SCALE, 0.25);
		setDefault(TranslationAlgorithmKey, TranslationAlgorithm.TABLEAU);
		setDefault(AcceptingStateStyleKey, AcceptingStateStyle_ColorAndCircle);
		setDefault(ComplementConstructionKey, "Safra-Piterman Construction");
		setDefault(UseRepositoryKey, UseRepositoryNever);
		setDefault(UseLocalRepositoryKey, true);
		setDefault(UseRemoteRepositoryKey, false);
		setDefault(DivideAndConquerKey, false);
		setDefault(LayoutKey, "org.pelrenex.goal.core.layout.CircleLayout");
		// Fonts use the name-style-size form that toFont parses and check() validates.
		setDefault(SystemFontKey, "Dialog-Plain-12");
		setDefault(DrawingFontKey, "Dialog-Plain-12");
		setDefault(LayoutBoundsKey, 100);
		setDefault(BackgroundColorKey, "#FFFFFF");
		setDefault(StateColorKey, "#ffff78");
		setDefault(AcceptingColorKey, "#cccc00");
		setDefault(HighlightColorKey, "#ff00ff");
		setDefault(SelectedColorKey, "#cc4dff");
		setDefault(TextColorKey, "#000000");
		setDefault(LineColorKey, "#000000");
		setDefault(O_INITIAL_INDICATOR_STYLE, DEFAULT_INITIAL_INDICATOR_STYLE);
		setDefault(AuthorKey, "");
		setDefault(EmailKey, "");
		setDefault(SimulationKey, "NaiveSimulation");
		setDefault(Simulation2Key, "RefinedSimilarity");
		setDefault(BelowStatePropertiesKey, "Label");
		setDefault(AboveTransitionPropertiesKey, "Label");
		setDefault(OnStatePropertyKey, OnStateCustomName);
		setDefault(DisplayGridlinesKey, false);
		setDefault(O_GRIDLINES_DOTS, true);
		setDefault(GridlinesSizeKey, 20);
		setDefault(GridlinesColorKey, Colors.toString(new Color(153, 153, 255)));
		setDefault(GridlinesTransparencyKey, 0.5F);
		// Only the reachability, Büchi and parity solver names get defaults here; the other
		// O_*_GAME_SOLVER names have none.
		setDefault(O_REACHABILITY_GAME_SOLVER, "Reachability");
		setDefault(O_BUCHI_GAME_SOLVER, "Classical B\u00fcchi");
		setDefault(O_PARITY_GAME_SOLVER, "McNaughton-Zielonka");
		setDefault(O_DEFAULT_ALPHABET_TYPE, AlphabetType.PROPOSITIONAL);
		setDefault(O_DEFAULT_LABEL_POSITION, Position.OnTransition);
		setDefault(O_TRANSITION_SIMPLIFICATION_ALLOW_OVERLAP, O_DEFAULT_TRANSITION_SIMPLIFICATION_ALLOW_OVERLAP);
	}

	/**
	 * Get all the plain preference keys.
	 * 
	 * @return A set of preference keys.
	 */
	public static Set<String> stringPropertyNames() {
		// Reports default names only, so names present only in the user layer, such as the
		// UserProperty entries, are left out; getPreferenceNames covers both layers.
		return defaults.stringPropertyNames();
	}

	/**
	 * Check whether the preference with <code>name</code> is available.
	 * 
	 * @param name
	 *            The name of the preference to check.
	 * 
	 * @return {@code true} if the preference with <code>name</code> is
	 *         available, or {@code false} otherwise.
	 */
	public static boolean containsPreference(final String name) {
		// A name counts as available if either layer holds it.
		if (!defaults.containsKey(name) && !properties.containsKey(name)) {
			return false;
		}
		return true;
	}

	/**
	 * Get all the names of all the available preferences.
	 * 
	 * @return A set of all the preference names.
	 */
	public static Set<String> getPreferenceNames() {
		// A set, so a name present in both layers appears once.
		Set<String> names = new HashSet<String>();
		names.addAll(defaults.stringPropertyNames());
		names.addAll(properties.stringPropertyNames());
		return names;
	}

	/**
	 * Set the default value of a preference with name <code>name</code>.
	 * 
	 * @param name
	 *            The name of the preference.
	 * @param def
	 *            The corresponding default value in object.
	 */
	public static void setDefault(final String name, final Object def) throws PreferenceAlreadyExistsException {
		// A null def is stored as null rather than as the text "null".
		defaults.setProperty(name, def == null ? null : def.toString());
	}

	/**
	 * Store a name-value pair locally.
	 * 
	 * @param key
	 *            The key of the preference.
	 * @param value
	 *            The value of the preference.
	 */
	public static void setPreference(final String key, final String value) {
		// A null value removes the user entry, so later reads fall back to the default, or throw
		// when there is none.
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
	}

	/**
	 * Get the default value of a preference in <code>String</code> by its
	 * <code>name</code>.
	 * 
	 * @param name
	 *            The name of the preference to get its default value.
	 * 
	 * @return The corresponding default value of the specified preference.
	 */
	public static String getDefault(final String name) {
		// Looks only at defaults; a user-set value of the same name is ignored.
		if (defaults.containsKey(name)) {
			return defaults.getProperty(name);
		} else {
			throw new NoSuchPreferenceException(name);
		}
	}

	/**
	 * Get the value of preference with <code>name</code>. If the current
	 * preference contains <code>name</code>, get the value of
	 * <code>name</code> from the current preference. Otherwise, get the value
	 * of <code>name</code> from the global preference. If both the current and
	 * global preferences do not have <code>name</code>, a
	 * <code>NoSuchPreferenceException</code> will be thrown.
	 * 
	 * @param name
	 *            The name of the preference to get its value.
	 * 
	 * @return The value of the specified preference in <code>String</code>.
	 */
	public static String getPreference(final String name) {
		// A user value wins over a default of the same name.
		if (properties.containsKey(name)) {
			return properties.getProperty(name);
		} else if (defaults.containsKey(name)) {
			return defaults.getProperty(name);
		}
		throw new NoSuchPreferenceException(name);
	}

	/**
	 * Get the value of preference with <code>name</code>. If the current
	 * preference contains <code>name</code>, get the value of
	 * <code>name</code> from the current preference. Otherwise, try to get it
	 * from the global preference, and return <code>def</code> if not found.
	 * 
	 * @param name
	 *            The name of the preference to get its value.
	 * @param def
	 *            The default value if <code>name</code> is not found in the
	 *            preference.
	 * 
	 * @return The value of the specified preference in String, or
	 *         <code>def</code> if not found.
	 */
	public static String getPreference(final String name, final String def) {
		// Only a missing name yields def; any other exception from the lookup passes through.
		try {
			return getPreference(name);
		} catch (final NoSuchPreferenceException e) {
			return def;
		}
	}

	/**
	 * Defaults-only boolean read; throws NoSuchPreferenceException when no default is registered,
	 * whatever the user layer holds.
	 */
	public static boolean getDefaultAsBoolean(final String name) {
		if (defaults.containsKey(name)) {
			return defaults.getPropertyAsBoolean(name);
		} else {
			throw new NoSuchPreferenceException(name);
		}
	}

	/**
	 * Get the value of preference with <code>name</code> as boolean. If the
	 * current preference contains <code>name</code>, get the value of
	 * <code>name</code> from the current preference. Otherwise, get the value
	 * of <code>name</code> from the global preference.
	 * 
	 * If <code>name</code> is not found in either the current nor the global
	 * preference, a <code>NoSuchPreferenceException</code> will be thrown.
	 * 
	 * @param name
	 *            The name of the preference to get its value.
	 * 
	 * @return The value of the specified preference in boolean.
	 * @see #getPreferenceAsBoolean(String, boolean)
	 */
	public static boolean getPreferenceAsBoolean(final String name) {
		if (properties.containsKey(name)) {
			return properties.getPropertyAsBoolean(name);
		} else if (defaults.containsKey(name)) {
			return defaults.getPropertyAsBoolean(name);
		}
		throw new NoSuchPreferenceException(name);
	}

	/**
	 * Get the value of preference with <code>name</code> as boolean. If the
	 * current preference contains <code>name</code>, get the value of
	 * <code>name</code> from the current preference. Otherwise, try to get it
	 * from the global preference, and return <code>def</code> if not found.
	 * 
	 * @param name
	 *            The name of the preference to get its value.
	 * @param def
	 *            The default value if <code>name</code> is not found in the
	 *            preference.
	 * 
	 * @return The value of the specified preference in boolean, or
	 *         <code>def</code> if not found.
	 * 
	 * @see #getPreferenceAsBoolean(String)
	 */
	public static boolean getPreferenceAsBoolean(final String name, final boolean def) {
		// Only a missing name falls back to def; an exception raised while reading a present value
		// passes through.
		try {
			return getPreferenceAsBoolean(name);
		} catch (final NoSuchPreferenceException e) {
			return def;
		}
	}

	/**
	 * Defaults-only integer read; the user layer is not consulted.
	 */
	public static int getDefaultAsInteger(final String name) {
		if (defaults.containsKey(name)) {
			return defaults.getPropertyAsInteger(name);
		} else {
			throw new NoSuchPreferenceException(name);
		}
	}

	/**
	 * Get the value of preference with <code>name</code> as integer. If
	 * <code>name</code> is found in the current preference, get its value from
	 * the current preference.
	 * 
	 * Otherwise, get the value of <code>name</code> from the global
	 * preference. If <code>name</code> is not found in either the current nor
	 * the global preference, a <code>NoSuchPreferenceException</code> will be
	 * thrown.
	 * 
	 * @param name
	 *            The name of the preference to get its value.
	 * 
	 * @return The value of the specified preference in integer.
	 * @see #getPreferenceAsInteger(String, int)
	 */
	public static int getPreferenceAsInteger(final String name) {
		if (properties.containsKey(name)) {
			return properties.getPropertyAsInteger(name);
		} else if (defaults.containsKey(name)) {
			return defaults.getPropertyAsInteger(name);
		}
		throw new NoSuchPreferenceException(name);
	}

	/**
	 * Get the value of preference with <code>name</code> as integer. If the
	 * current preference contains <code>name</code>, get the value of
	 * <code>name</code> from the current preference. Otherwise, try to get it
	 * from the global preference, and return <code>def</code> if not found.
	 * 
	 * @param name
	 *            The name of the preference to get its value.
	 * @param def
	 *            The default value if <code>name</code> is not found in the
	 *            preference.
	 * 
	 * @return The value of the specified preference in integer, or
	 *         <code>def</code> if not found.
	 */
	public static int getPreferenceAsInteger(final String name, final int def) {
		// As with the boolean variant, only a missing name yields def.
		try {
			return getPreferenceAsInteger(name);
		} catch (final NoSuchPreferenceException e) {
			return def;
		}
	}

	/**
	 * Only get the default value with <code>name</code> as double.
	 * 
	 * @param name
	 *            The name of the default value to get.
	 * 
	 * @return The default value in double of <code>name</code>.
	 */
	public static double getDefaultAsDouble(final String name) {
		if (defaults.containsKey(name)) {
			return defaults.getPropertyAsDouble(name);
		} else {
			throw new NoSuchPreferenceException(name);
		}
	}

	/**
	 * Get the value of preference with <code>name</code> as double. If the
	 * current preference contains <code>name</code>, get the value of
	 * <code>name</code> from the current preference. Otherwise, get the value
	 * of <code>name</code> from the global preference.
	 * 
	 * If <code>name</code> is not found in either the current nor the global
	 * preference, a <code>NoSuchPreferenceException</code> will be thrown.
	 * 
	 * @param name
	 *            The name of the preference to get its value.
	 * 
	 * @return The value of the specified preference in double.
	 */
	public static double getPreferenceAsDouble(final String name) {
		if (properties.containsKey(name)) {
			return properties.getPropertyAsDouble(name);
		} else if (defaults.containsKey(name)) {
			return defaults.getPropertyAsDouble(name);
		}
		throw new NoSuchPreferenceException(name);
	}

	/**
	 * Get the value of preference with <code>name</code> as double. If the
	 * current preference contains <code>name</code>, get the value of
	 * <code>name</code> from the current preference. Otherwise, try to get it
	 * from the global preference, and return <code>def</code> if not found.
	 * 
	 * @param name
	 *            The name of the preference to get its value.
	 * @param def
	 *            The default value if <code>name</code> is not found in the
	 *            preference.
	 * 
	 * @return The value of the specified preference in double, or
	 *         <code>def</code> if not found.
	 */
	public static double getPreferenceAsDouble(final String name, final double def) {
		try {
			return getPreferenceAsDouble(name);
		} catch (final NoSuchPreferenceException e) {
			return def;
		}
	}

	/**
	 * Chooses the preference file in this order: on macOS with HOME set, ~/Library/GOAL/GOAL.xml,
	 * creating the folder if needed; otherwise GOAL.xml in the core plugin's data folder;
	 * otherwise GOAL.xml in the working directory.
	 */
	protected static File getPreferenceFile() {
		File file = null;
		final String filename = "GOAL.xml";

		/**
		 * ~/Library/GOAL/GOAL.xml
		 */
		if (CoreUtil.isMacOS() && !System.getenv("HOME").isEmpty()) {
			file = new File(System.getenv("HOME") + File.separator + "Library" + File.separator + "GOAL" + File.separator + filename);
			// If the folder cannot be created, the next location is tried instead.
			if (!file.getParentFile().exists()) {
				if (!file.getParentFile().mkdirs()) {
					file = null;
				}
			}
		}

		if (file == null) {
			File folder = null;
			// Throwable is caught so that a failing plugin lookup only logs a warning and falls
			// through to the working-directory file.
			try {
				final CorePlugin cp = CorePlugin.getPlugin();
				if (cp != null) {
					folder = cp.getDataFolder();
					file = new File(folder, filename);
				}
			} catch (final Throwable e) {
				Loggers.CMD.warning("Failed to find the data folder for storing the preference file: " + e.getLocalizedMessage());
			}
		}

		if (file == null) {
			// Relative name, resolved against the current working directory; this makes the result
			// non-null.
			file = new File(filename);
		}

		return file;
	}

	/**
	 * Only logs; callers remove the rejected value themselves.
	 */
	protected static void error(final String key, final String value) {
		Logger.getLogger(Preference.class.toString()).warning("Unrecognized value of the preference " + key + ": " + value);
	}

	/**
	 * Load preferences from the default location to the <i>global</i> scope.
	 */
	public static void load() {
		// When the file does not exist nothing happens: DisplayGridlines stays unset and the
		// user-property list keeps its old contents.
		final File file = getPreferenceFile();

		if (file != null && file.exists()) {
			FileInputStream fis = null;
			try {
				// Read errors are printed and then ignored, so validation and renumbering below
				// still run on whatever was loaded.
				fis = new FileInputStream(file);
				properties.loadFromXML(fis);
			} catch (final FileNotFoundException e) {
				e.printStackTrace();
			} catch (final IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}

			// Drops unrecognized values before any of them is used below.
			check();

			// The name list is rebuilt from the file on each load.
			user_properties.clear();

			// Find the maximum id
			int max = 0;
			for (final String name : properties.stringPropertyNames()) {
				// Only keys made of UserProperty followed by digits count; e.g. "UserProperty12"
				// yields id 12.
				if (name.matches(UserPropertyKey + "\\d+")) {
					final int i = Integer.valueOf(name.substring(name.indexOf(UserPropertyKey) + UserPropertyKey.length()));
					max = Math.max(max, i);
				}
			}
			// Reduce the ids if possible
			int j = 0;
			// Compacts the ids to 0..n-1 in their original order, which addUserPropertyName relies
			// on when it appends at index size()-1. E.g. ids 0, 3 and 7 become 0, 1 and 2.
			for (int i = 0; i <= max; i++) {
				final String name = UserPropertyKey + i;
				if (properties.containsKey(name)) {
					final String value = properties.getProperty(name);
					user_properties.add(value);
					if (i != j) {
						// Moves entry i down to slot j, which earlier iterations have already left
						// empty because j is below i.
						setPreference(name, null);
						setPreference(UserPropertyKey + j, value);
					}
					j++;
				}
			}

			// Only the first load that finds a file sets DisplayGridlines; later loads keep the
			// value already in memory.
			if (DisplayGridlines == null) {
				DisplayGridlines = getPreferenceAsBoolean(DisplayGridlinesKey);
			}
			return;
		}
	}

	/**
	 * Save the current preference to the default location.
	 * 
	 * @throws IOException
	 *             Error if anything goes wrong.
	 */
	public static void save() throws IOException {
		save(properties);
	}

	/**
	 * Save <code>props</code> to the current <i>global</i> scope, and then
	 * save <i>global</i> preferences to the default location of the preference
	 * file.
	 * 
	 * @param props
	 *            The properties to save.
	 * @throws IOException
	 *             Error if anything goes wrong.
	 */
	public static void save(final Properties props) throws IOException {
		final File file = getPreferenceFile();
		if (file == null) {
			Loggers.CORE.warning("Failed to find the preference file.");
			return;
		}

		// Taken before the merge; the loop below reads the previous values from it.
		final Properties old_props = new Properties(properties);

		properties.putAll(props);

		FileOutputStream fos = null;
		try {
			// false truncates the file rather than appending to it.
			fos = new FileOutputStream(file, false);
			// If writing fails, the IOException propagates after the stream is closed and no
			// listener is notified, although props has already been merged into the user layer.
			properties.storeToXML(fos, "GOAL configuration file");
		} finally {
			if (fos != null) {
				fos.close();
			}
		}

		// Events fire only after the file has been written, one per name whose value differs, with
		// Preference.class as the source.
		for (final String name : props.stringPropertyNames()) {
			final String value = props.getProperty(name);
			final String old = old_props.getProperty(name);
			// equals treats a null previous value as a change.
			if (value.equals(old)) {
				continue;
			}
			final PropertyChangeEvent evt = new PropertyChangeEvent(Preference.class, name, old, value);
			for (final PropertyChangeListener l : listeners) {
				l.propertyChange(evt);
			}
		}
	}

	/**
	 * Drops the user value of key unless it equals one of values, ignoring case. A key absent from
	 * the user layer is left alone, so defaults are never checked.
	 */
	protected static void check(final String key, final String[] values) {
		if (!properties.containsKey(key)) {
			return;
		}
		// Read through getPreference, but the containsKey test above guarantees this is the user
		// value.
		final String value = getPreference(key);
		for (final String v : values) {
			if (value.equalsIgnoreCase(v)) {
				return;
			}
		}
		error(key, value);
		setPreference(key, null);
	}

	/**
	 * The whole value must match ptn, not just a part of it; e.g. "18" passes "\\d+" but "18px" is
	 * removed.
	 */
	protected static void check(final String key, final Pattern ptn) {
		if (!properties.containsKey(key)) {
			return;
		}
		final String value = getPreference(key);
		if (!ptn.matcher(value).matches()) {
			error(key, value);
			setPreference(key, null);
		}
	}

	/**
	 * Validates the loaded user values of a few keys; invalid ones are logged and removed, so
	 * their defaults apply again.
	 */
	protected static void check() {
		final TranslationAlgorithm[] tran_algs = TranslationAlgorithm.values();
		final String[] tran_alg_strs = new String[tran_algs.length];
		for (int i = 0; i < tran_algs.length; i++) {
			tran_alg_strs[i] = tran_algs[i].toString();
		}

		check(StateRadiusKey, Pattern.compile("\\d+"));
		check(AcceptingStateStyleKey, new String[] { AcceptingStateStyle_ColorAndCircle, AcceptingStateStyle_ColorOnly, AcceptingStateStyle_CircleOnly });
		check(TranslationAlgorithmKey, tran_alg_strs);
		// E.g. "Dialog-Plain-12" passes, while "Dialog Plain 12" fails because of the spaces.
		check(SystemFontKey, Pattern.compile("\\w+-\\w+-\\d+"));
		check(DrawingFontKey, Pattern.compile("\\w+-\\w+-\\d+"));
	}

	// =============================================================================
	//
	// Convenient Functions
	//
	// =============================================================================

	/**
	 * Get the number of processors as preference.
	 * 
	 * If the input value is less than {@code 1}, {@code 1} is returned instead.
	 * 
	 * If the input value is larger than the number of total processors, the
	 * total number of processors is returned instead.
	 * 
	 * @return The number of processors to be used.
	 */
	public static int getNumberOfProcessors() {
		// Clamps to the range from 1 to the available processors; e.g. 0 gives 1, and 16 on a
		// 4-processor machine gives 4.
		final int num = getPreferenceAsInteger(NumberOfProcessorsKey);
		final int max = Runtime.getRuntime().availableProcessors();
		return num < 1 ? 1 : num > max ? max : num;
	}

	/**
	 * Get the prefix of state labels as preference.<br>
	 */
	public static String getStatePrefix() {
		return getPreference(StatePrefixKey);
	}

	/**
	 * Get the radius of states as preference.
	 */
	public static int getStateRadius() {
		return getPreferenceAsInteger(StateRadiusKey);
	}

	/**
	 * Get the style of denoting accepting states.
	 * 
	 * @return The style of denoting accepting states.
	 */
	public static String getAcceptingStateStyle() {
		return getPreference(AcceptingStateStyleKey);
	}

	public static String getUseRepository() {
		return getPreference(UseRepositoryKey);
	}

	public static TranslationAlgorithm getTranslationAlgorithm() {
		return TranslationAlgorithm.parse(getPreference(TranslationAlgorithmKey));
	}

	public static boolean getDivideAndConquer() {
		return getPreferenceAsBoolean(DivideAndConquerKey);
	}

	public static int getLayoutBounds() {
		return getPreferenceAsInteger(LayoutBoundsKey);
	}

	/**
	 * Get the system font as {@link Font}.
	 * 
	 * @return The system font.
	 */
	public static Font getSystemFont() {
		return toFont(getPreference(SystemFontKey));
	}

	/**
	 * Get the drawing font as {@link Font}.
	 * 
	 * @return The drawing font.
	 */
	public static Font getDrawingFont() {
		return toFont(getPreference(DrawingFontKey));
	}

	/**
	 * 
	 * Format the string to the corresponding font.
	 * 
	 * @param str
	 *            The string to format.
	 * @return The corresponding font.
	 * @throws IllegalArgumentException
	 *             When str is not a valid string.
	 */
	public static Font toFont(final String str) throws IllegalArgumentException {
		// Anchored to the whole string, so the text must have exactly three parts separated by
		// hyphens; \w excludes spaces and hyphens, so a family name containing either is rejected.
		if (!str.matches("^\\w+-\\w+-\\d+$")) {
			throw new IllegalArgumentException();
		}
		final String[] settings = str.split("-");
		final String name = settings[0];
		// Any style word other than Bold or Italic, case ignored, becomes plain; e.g.
		// "Dialog-Bold-14" gives a bold 14-point Dialog font.
		final int style = settings[1].equalsIgnoreCase("Bold") ? Font.BOLD : (settings[1].equalsIgnoreCase("Italic") ? Font.ITALIC : Font.PLAIN);
		final int size = Integer.parseInt(settings[2]);
		return new Font(name, style, size);
	}

	/**
	 * Format font to the corresponding string.
	 * 
	 * @param font
	 *            The font object to format.
	 * @return the string representation in disk file.
	 */
	public static String fromFont(final Font font) {
		final String name = font.getName();
		// A bold italic font has a style equal to neither constant and is written as Plain.
		final String style = font.getStyle() == Font.BOLD ? "Bold" : (font.getStyle() == Font.ITALIC ? "Italic" : "Plain");
		final int size = font.getSize();
		return name + "-" + style + "-" + size;
	}

	/**
	 * Get the defined property names.
	 * 
	 * @return The defined property names.
	 */
	public static String[] getUserPropertyNames() {
		// The returned array is separate from the list, so changing it does not affect the stored
		// names.
		return user_properties.toArray(new String[0]);
	}

	/**
	 * Check whether the property name already exists in the name pool (case
	 * insensitive).
	 * 
	 * @param name
	 *            The name to check.
	 * @return {@code true} if property {@code name} already exists in the name
	 *         pool, or {@code false} otherwise.
	 */
	private static boolean containsUserPropertyName(final String name) {
		for (final String n : user_properties) {
			if (n.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Add potential property name to the name pool (no duplication are allowed).
	 * 
	 * @param name
	 *            The property name.
	 */
	public static void addUserPropertyName(final String name) {
		// Duplicates are detected ignoring case, so "Foo" is not added when "foo" exists.
		if (containsUserPropertyName(name)) {
			return;
		}
		user_properties.add(name);
		// Relies on the ids being compact 0..n-1, so the new name is stored under the index it
		// just took in the list; e.g. a third name goes to UserProperty2.
		setPreference(UserPropertyKey + (user_properties.size() - 1), name);
	}

	/**
	 * Remove potential property name from the name pool.
	 * 
	 * @param name
	 *            The property name.
	 */
	public static void removeUserPropertyName(final String name) {
		// indexOf matches exactly, case included.
		final int index = user_properties.indexOf(name);
		if (index < 0) {
			return;
		}
		user_properties.remove(name);
		// Shifts every later name down one key to keep the ids compact, then clears the now unused
		// last key; e.g. removing index 1 of three names rewrites UserProperty1 and clears
		// UserProperty2.
		for (int i = index; i < user_properties.size(); i++) {
			setPreference(UserPropertyKey + i, user_properties.get(i));
		}
		setPreference(UserPropertyKey + user_properties.size(), null);
	}

	/**
	 * Get the names of the property (i.e. tags) to be shown below state.
	 * 
	 * @return The names of the property
	 */
	public static Collection<String> getBelowStatePropertyNames() {
		final List<String> names = new ArrayList<String>();
		// Splits on a comma followed by one space; e.g. "Label, Tag" gives Label and Tag, while
		// "Label,Tag" stays a single name. An empty value yields one empty name.
		for (final String name : getPreference(BelowStatePropertiesKey).split(", ")) {
			names.add(name.trim());
		}
		return names;
	}

	/**
	 * Get the name of the property to be shown above transition.
	 * 
	 * @return The names of the property
	 */
	public static Collection<String> getAboveTransitionPropertyNames() {
		final List<String> names = new ArrayList<String>();
		// Same comma-and-space format as the below-state list.
		for (final String name : getPreference(AboveTransitionPropertiesKey).split(", ")) {
			names.add(name.trim());
		}
		return names;
	}

	/**
	 * Null and repeated listeners are ignored, so each listener is notified at most once per
	 * change.
	 */
	public static void addPropertyChangeListener(final PropertyChangeListener l) {
		if (l == null) {
			return;
		}
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	/**
	 * Null is ignored rather than passed to the list.
	 */
	public static void removePropertyChangeListener(final PropertyChangeListener l) {
		if (l == null) {
			return;
		}
		listeners.remove(l);
	}

	/**
	 * Get the option name for storing the game solver in
	 * {@link Preference#properties}.
	 * 
	 * @param acc
	 *            The acceptance condition.
	 * @return The option name of the game solver given {@code acc}.
	 */
	public static String getOptionNameOfGameSolver(final AcceptanceCondition acc) {
		// The key is the condition's text plus "GameSolver"; it matches an O_*_GAME_SOLVER
		// constant only when that text equals the constant's prefix.
		return acc.toString() + "GameSolver";
	}

	/**
	 * Get the game solver name of {@code acc} in {@link Preference#properties}.
	 * 
	 * @param acc
	 *            The acceptance condition.
	 * @return The name of the game solver in {@link Preference#properties},
	 *         {@code null} if not found.
	 */
	public static String getGameSolver(final AcceptanceCondition acc) {
		final String pref_name = getOptionNameOfGameSolver(acc);
		if (pref_name == null) {
			return null;
		}
		// Null when neither layer holds the key.
		return getPreference(pref_name, null);
	}

	/**
	 * Get the default game solver name of {@code acc} in
	 * {@link Preference#defaults}.
	 * 
	 * @param acc
	 *            The acceptance condition.
	 * @return The default name of the game solver in
	 *         {@link Preference#defaults}, {@code null} if not found.
	 */
	public static String getDefaultGameSolver(final AcceptanceCondition acc) {
		final String pref_name = getOptionNameOfGameSolver(acc);
		if (pref_name == null) {
			return null;
		}
		try {
			// Defaults only; a solver chosen by the user is not consulted.
			return getDefault(pref_name);
		} catch (NoSuchPreferenceException e) {
			return null;
		}
	}

	/**
	 * Get the default alphabet type when a new automaton is created.
	 * 
	 * @return The default alphabet type.
	 */
	public static AlphabetType getDefaultAlphabetType() {
		// The stored text must be in a form that AlphabetType.fromString accepts.
		return AlphabetType.fromString(getPreference(O_DEFAULT_ALPHABET_TYPE));
	}

	public static Position getDefaultLabelPosition() {
		return Position.fromString(getPreference(O_DEFAULT_LABEL_POSITION));
	}
}
