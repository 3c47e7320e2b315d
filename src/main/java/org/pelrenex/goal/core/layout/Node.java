package org.pelrenex.goal.core.layout;

import java.awt.Point;

/**
 * A graph node.
 */
public class Node implements Cloneable, Comparable<Node> {

	/** The id. */
	private final int id;

	/** The point. */
	private DPoint point = null;

	/** The init. */
	private final boolean init;

	/** The degree. */
	private final int degree;

	/**
	 * Instantiates a new node.
	 * 
	 * @param id
	 *            the id
	 * @param d
	 *            the d
	 */
	public Node(int id, int d, boolean i) {
		this(id, null, d, i);
	}

	/**
	 * Instantiates a new node.
	 * 
	 * @param id
	 *            the id
	 * @param p
	 *            the p
	 * @param d
	 *            the d
	 */
	public Node(int id, Point p, int d, boolean i) {
		this.id = id;
		if (p == null) {
			// A node without a position starts at the origin (0,0).
			point = new DPoint(0, 0);
		} else {
			// Copies the coordinates, so later changes to the given Point do not affect the node.
			point = new DPoint(p.getX(), p.getY());
		}
		degree = d;
		init = i;
	}

	/**
	 * Gets the unique ID.
	 * 
	 * @return the id
	 */
	public int getID() {
		return id;
	}

	/**
	 * Gets the point.
	 * 
	 * @return the point
	 */
	public DPoint getPoint() {
		return point;
	}

	/**
	 * Gets the degree.
	 * 
	 * @return the degree
	 */
	public int getDegree() {
		return degree;
	}

	/**
	 * Checks if is initial.
	 * 
	 * @return true, if is initial
	 */
	public boolean isInitial() {
		return init;
	}

	@Override
	public String toString() {
		return String.valueOf(id);
	}

	@Override
	public int hashCode() {
		// Hash and equality use only the ID, so two nodes with the same ID count as the same key
		// in sets and maps.
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		try {
			Node n = (Node) obj;
			if (n.getID() == id) {
				return true;
			} else {
				return false;
			}
		} catch (ClassCastException e) {
			return false;
		}
	}

	@Override
	public Node clone() {
		Node n = new Node(id, null, degree, init);
		// Copies the coordinates, so moving the clone leaves the original in place.
		n.getPoint().setLocation(point);
		return n;
	}

	@Override
	public int compareTo(Node n) {
		// Orders by ID, consistent with equals, as the TreeSet in Graph relies on.
		if (id < n.getID()) {
			return -1;
		} else if (id > n.getID()) {
			return +1;
		} else {
			return 0;
		}
	}

}
