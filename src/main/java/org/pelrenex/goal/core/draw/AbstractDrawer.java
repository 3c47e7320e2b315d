package org.pelrenex.goal.core.draw;

import java.awt.Rectangle;

/**
 * The abstract class of {@link Drawer}. This class keeps the visible area
 * delivered to the drawer.
 * 
 */
public abstract class AbstractDrawer implements Drawer {

	/**
	 * May be null when no visible area was given.
	 */
	protected Rectangle visible = null;

	public void setVisibleRect(Rectangle rect) {
		this.visible = rect;
	}

	protected Rectangle getVisibleRect() {
		return visible;
	}

}
