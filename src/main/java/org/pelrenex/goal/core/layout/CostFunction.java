package org.pelrenex.goal.core.layout;

import java.awt.Rectangle;

/**
 * A pluggable cost function.
 */
public interface CostFunction {

	/**
	 * Set the name of the cost function.
	 * 
	 * @param name
	 *            the name of the cost function.
	 */
	public void setName(String name);

	/**
	 * Get the name of the cost function.
	 * 
	 * @return the name of the cost function.
	 */
	public String getName();

	/**
	 * Set the layout region. Used to initialize the initial layout.
	 * 
	 * @param bound
	 *            the bound.
	 */
	public void setRectangle(Rectangle bound);

	/**
	 * Initialize the cost function by using the given graph.
	 * 
	 * @param g
	 *            the graph used to compute the cost.
	 * @return the cost of the graph
	 */
	public double initialize(Graph g);

	/**
	 * Cost incrementally by applying the given vertex movement.
	 * 
	 * @param p
	 *            the movement.
	 * @return the cost
	 */
	public double update(Movement p);

}
