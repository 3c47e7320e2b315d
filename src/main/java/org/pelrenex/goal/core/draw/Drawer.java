package org.pelrenex.goal.core.draw;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * The interface which all the drawers must implement.
 * 
 */
public interface Drawer {

	/**
	 * Deliver the visible area to the drawer so that the drawer
	 * may know the area in which it should draw.
	 * 
	 * @param rect
	 *            The visible area of the drawer. The area may be
	 *            <code>null</code>.
	 */
	public void setVisibleRect(Rectangle rect);

	/**
	 * Paints the drawer's content onto g.
	 */
	public void draw(Graphics2D g);
}
