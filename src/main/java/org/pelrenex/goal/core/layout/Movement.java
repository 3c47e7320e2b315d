package org.pelrenex.goal.core.layout;

/**
 * A vertex movement.
 */
public class Movement {

	/** The moved. */
	private boolean moved = false;

	/** The n. */
	private final Node n;

	/** The dx. */
	private final double dx;

	/** The dy. */
	private final double dy;

	/**
	 * Instantiates a new movement.
	 * 
	 * @param n
	 *            the n
	 * @param dx
	 *            the dx
	 * @param dy
	 *            the dy
	 */
	public Movement(Node n, double dx, double dy) {
		this.n = n;
		this.dx = dx;
		this.dy = dy;
	}

	/**
	 * Gets the node.
	 * 
	 * @return the node
	 */
	public Node getNode() {
		return n;
	}

	/**
	 * Gets the x movement.
	 * 
	 * @return the x movement
	 */
	public double getXMovement() {
		return dx;
	}

	/**
	 * Gets the y movement.
	 * 
	 * @return the y movement
	 */
	public double getYMovement() {
		return dy;
	}

	/**
	 * Apply.
	 */
	public void apply() {
		// A movement is applied at most once; repeat calls do nothing, so the offset cannot be
		// added twice.
		if (moved) {
			return;
		}
		// Moves the node's own point in place, so every holder of this node sees the change.
		n.getPoint().translate(dx, dy);
		moved = true;
	}
}
