/*
 * Holds two values that can be replaced after construction, with equality, hashing and text all
 * read from the current parts, so changing a part of a pair used as a key in a hash-based
 * collection leaves it filed under its old hash.
 */
package org.pelrenex.goal.core.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * A mutable pair of two values. Two pairs are equal when both their parts are equal.
 */
public class Pair<L, R> implements Serializable {

	private static final long serialVersionUID = -4236412305913547071L;

	private L left;
	private R right;

	public Pair(L left, R right) {
		this.left = left;
		this.right = right;
	}

	public static <L, R> Pair<L, R> create(L left, R right) {
		return new Pair<L, R>(left, right);
	}

	public L getLeft() {
		return left;
	}

	public void setLeft(L left) {
		this.left = left;
	}

	public R getRight() {
		return right;
	}

	public void setRight(R right) {
		this.right = right;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Pair)) {
			return false;
		}
		Pair<?, ?> p = (Pair<?, ?>) o;
		// Objects.equals treats two null parts as equal, and the instanceof check already returns
		// false for a null argument.
		return Objects.equals(left, p.left) && Objects.equals(right, p.right);
	}

	@Override
	public int hashCode() {
		return Objects.hash(left, right);
	}

	@Override
	public String toString() {
		// A pair of 1 and null prints as (1, null).
		return "(" + left + ", " + right + ")";
	}

}
