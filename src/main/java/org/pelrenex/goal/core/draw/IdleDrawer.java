package org.pelrenex.goal.core.draw;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.pelrenex.goal.core.Preference;

/**
 * The abstract class of a drawer which draws some value when an expression is
 * invalid or incomplete. The class may be used to draw some simple small graphs
 * by extending it.
 * 
 * 
 */
public abstract class IdleDrawer<T> extends AbstractDrawer {

	private final T object;
	private final int min_x;
	private final int min_y;
	/**
	 * Hides AbstractDrawer.visible, so setVisibleRect does not change the area used by
	 * moveToVisible.
	 */
	private final Rectangle visible;

	public IdleDrawer(T obj, int x, int y, Rectangle r) {
		this.object = obj;
		this.min_x = x;
		this.min_y = y;
		this.visible = r;
	}

	/**
	 * Get the object that it may draw.
	 * 
	 * @return an object.
	 */
	protected T getObject() {
		return object;
	}

	protected int getX() {
		return min_x;
	}

	protected int getY() {
		return min_y;
	}

	protected Rectangle getVisible() {
		return this.visible;
	}

	/**
	 * Moves display in place so it lies inside the visible area. The min-edge checks come second,
	 * so a display larger than the area stays aligned to the top-left. Null visible leaves display
	 * unchanged.
	 */
	protected void moveToVisible(Rectangle display) {
		if (visible != null) {
			double x = display.getMinX();
			double y = display.getMinY();
			double width = display.getWidth();
			double height = display.getHeight();

			if (x + width > visible.getMaxX()) {
				x = visible.getMaxX() - width;
			}

			if (x < visible.getMinX()) {
				x = visible.getMinX();
			}

			if (y + height > visible.getMaxY()) {
				y = visible.getMaxY() - height;
			}

			if (y < visible.getMinY()) {
				y = visible.getMinY();
			}

			// Coordinates are truncated to int.
			display.setLocation((int) x, (int) y);
		}
	}

	protected void drawBackground(Graphics g, Rectangle rect) {
		Graphics2D g2 = (Graphics2D) g.create();
		// Drawn 95 percent opaque on a copy of g, so the caller's color and composite are
		// unchanged.
		g2.setColor(Preference.INFO_BACKGROUND);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				.95f));
		g2.fill(rect);
		g2.setColor(Color.BLACK);
		g2.draw(rect);
		g2.dispose();
	}

}
