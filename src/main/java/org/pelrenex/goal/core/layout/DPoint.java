package org.pelrenex.goal.core.layout;

import java.awt.geom.Point2D;

/**
 * A double type point.
 */
public class DPoint extends Point2D.Double {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 5885498111110148310L;

	/**
	 * Instantiates a new d point.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 */
	public DPoint(double x, double y) {
		super(x, y);
	}

	/**
	 * Instantiates a new d point.
	 * 
	 * @param p
	 *            the p
	 */
	public DPoint(DPoint p) {
		super(p.getX(), p.getY());
	}

	/**
	 * Translate.
	 * 
	 * @param dx
	 *            the dx
	 * @param dy
	 *            the dy
	 */
	public void translate(double dx, double dy) {
		// Changes this point in place, unlike min and max, which return new points.
		x += dx;
		y += dy;
	}

	/**
	 * Min.
	 * 
	 * @param p
	 *            the p
	 * @return the d point
	 */
	public DPoint min(DPoint p) {
		// Component-wise: (1,5).min(3,2) gives (1,2); neither input is changed.
		return new DPoint(Math.min(x, p.x), Math.min(y, p.y));
	}

	/**
	 * Max.
	 * 
	 * @param p
	 *            the p
	 * @return the d point
	 */
	public DPoint max(DPoint p) {
		return new DPoint(Math.max(x, p.x), Math.max(y, p.y));
	}

	/**
	 * Meet.
	 * 
	 * @param p
	 *            the p
	 */
	public void meet(DPoint p) {
		// In-place counterpart of min; (1,5) meet (3,2) leaves this point at (1,2).
		x = Math.min(x, p.x);
		y = Math.min(y, p.y);
	}

	/**
	 * Join.
	 * 
	 * @param p
	 *            the p
	 */
	public void join(DPoint p) {
		// In-place counterpart of max; (1,5) join (3,2) leaves this point at (3,5).
		x = Math.max(x, p.x);
		y = Math.max(y, p.y);
	}

	@Override
	public boolean equals(Object obj) {
		try {
			DPoint p = (DPoint) obj;
			// Exact double comparison; points that differ only by rounding are unequal.
			if (p.getX() == getX() && p.getY() == getY()) {
				return true;
			} else {
				return false;
			}
		} catch (ClassCastException e) {
			return false;
		}
	}

	@Override
	public DPoint clone() {
		// Returns a DPoint, so callers need no cast.
		return new DPoint(x, y);
	}
}
