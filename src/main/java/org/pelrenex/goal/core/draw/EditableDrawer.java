package org.pelrenex.goal.core.draw;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import org.pelrenex.goal.core.Editable;

/**
 * The abstract class of a drawer which draws an Editable object. The class may
 * be used to draw some simple small graphs by extending it.
 * 
 * @param <T>
 *            The type of drawing object.
 * 
 * 
 */
public abstract class EditableDrawer<T extends Editable> extends AbstractDrawer {

	private T obj = null;

	private AffineTransform transform = new AffineTransform();

	/**
	 * The drawn object is fixed for the drawer's lifetime; the transform starts as the identity.
	 */
	public EditableDrawer(T obj) {
		this.obj = obj;
	}

	/**
	 * Get the object that it may draw.
	 * 
	 * @return an {@link Editable} object.
	 */
	public T getObject() {
		return obj;
	}

	/**
	 * Return the Rectangle where the object is drawn.
	 * 
	 * @return a rectangle.
	 */
	public abstract Rectangle getBounds();

	public AffineTransform getTransform() {
		return transform;
	}

	public void setTransform(AffineTransform trans) {
		this.transform = trans;
	}

}
