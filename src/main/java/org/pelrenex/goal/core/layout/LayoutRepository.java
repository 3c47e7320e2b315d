package org.pelrenex.goal.core.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A repository of layout packages.
 */
public class LayoutRepository {

	/**
	 * The Class LayoutComparator.
	 */
	private static class LayoutComparator implements Comparator<Layout> {

		@Override
		public int compare(Layout x, Layout y) {
			// Orders by display name; a null name throws NullPointerException.
			return x.getName().compareTo(y.getName());
		}
	}

	/**
	 * The Class CostFunctionComparator.
	 */
	private static class CostFunctionComparator implements
			Comparator<CostFunction> {

		@Override
		public int compare(CostFunction x, CostFunction y) {
			return x.getName().compareTo(y.getName());
		}
	}

	/** The layout_map. */
	private static final Map<String, Layout> layout_map;

	/** The cost function. */
	private static final Map<String, CostFunction> cost_map;

	static {
		// Keyed by ID; a second add with the same ID replaces the first.
		layout_map = new TreeMap<String, Layout>();
		cost_map = new TreeMap<String, CostFunction>();
	}

	/**
	 * Adds the layout.
	 * 
	 * @param id
	 *            the id
	 * @param layout
	 *            the layout
	 */
	public static void addLayout(String id, Layout layout) {
		layout_map.put(id, layout);
	}

	/**
	 * Adds the cost function.
	 * 
	 * @param id
	 *            the id
	 * @param cost
	 *            the cost
	 */
	public static void addCostFunction(String id, CostFunction cost) {
		cost_map.put(id, cost);
	}

	/**
	 * Gets the layout algorithm by ID.
	 * 
	 * @param id
	 *            the id
	 * @return the layout algorithm
	 */
	public static Layout getLayout(String id) {
		return layout_map.get(id);
	}

	/**
	 * Gets the layout algorithm by name.
	 * 
	 * @param name
	 *            the name
	 * @return the layout algorithm
	 */
	public static Layout getLayoutByName(String name) {
		// Linear search by display name over the sorted list; with duplicate names the first in
		// name order wins.
		for (Layout l : getLayouts()) {
			if (l.getName().equals(name)) {
				return l;
			}
		}
		return null;
	}

	/**
	 * Gets the cost function.
	 * 
	 * @param id
	 *            the id
	 * @return the cost function
	 */
	public static CostFunction getCostFunction(String id) {
		// Returns null when no cost function is registered under the ID.
		return cost_map.get(id);
	}

	/**
	 * Gets the layout algorithms (sorted by algorithm name).
	 * 
	 * @return the layout algorithms.
	 */
	public static Layout[] getLayouts() {
		List<Layout> layouts = new ArrayList<Layout>();

		layouts.addAll(layout_map.values());
		// Sorted by display name, not by the ID the map is keyed on.
		Collections.sort(layouts, new LayoutComparator());
		return layouts.toArray(new Layout[0]);
	}

	/**
	 * Gets the cost functions (sorted by cost function name).
	 * 
	 * @return the cost functions
	 */
	public static CostFunction[] getCostFunctions() {
		List<CostFunction> costs = new ArrayList<CostFunction>();

		costs.addAll(cost_map.values());
		// Sorted by display name, as for layouts.
		Collections.sort(costs, new CostFunctionComparator());
		return costs.toArray(new CostFunction[0]);
	}

}
