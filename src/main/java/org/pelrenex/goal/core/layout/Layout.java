package org.pelrenex.goal.core.layout;

import java.awt.Rectangle;

import org.pelrenex.goal.core.AlgorithmListener;

/**
 * An layout algorithm.
 */
public interface Layout {

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName();

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            the new name
	 */
	public void setName(String name);

	/**
	 * Gets the tooltip.
	 * 
	 * @return the tooltip
	 */
	public String getToolTip();

	/**
	 * Sets the tooltip.
	 * 
	 * @param tooltip
	 *            the new tooltip
	 */
	public void setTooltip(String tooltip);

	/**
	 * Gets the mnemonic.
	 * 
	 * @return the mnemonic
	 */
	public int getMnemonic();

	/**
	 * Sets the mnemonic.
	 * 
	 * @param mnemonic
	 *            the new mnemonic
	 */
	public void setMnemonic(int mnemonic);

	/**
	 * Perform layout. The layout positions will be changed when this is called.
	 * 
	 * @param g
	 *            the graph
	 * @param bound
	 *            the bound
	 * @param listener
	 *            the listener
	 */
	public void layout(Graph g, Rectangle bound, AlgorithmListener listener);

}
