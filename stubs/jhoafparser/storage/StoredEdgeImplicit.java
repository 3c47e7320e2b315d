/*
 * Stand-in for jhoafparser.storage.StoredEdgeImplicit of the HOA format parser library, which no
 * package registry serves: an edge without a label, whose label is given by its place among the
 * edges of its state (the k-th implicit edge is taken on the k-th valuation of the propositions).
 */
package jhoafparser.storage;

import java.util.List;

public class StoredEdgeImplicit {

	private final List<Integer> conjSuccessors;
	private final List<Integer> accSignature;

	/**
	 * @param conjSuccessors the successors; more than one means universal branching
	 * @param accSignature the acceptance sets the edge is in, or null when it is in none
	 */
	public StoredEdgeImplicit(List<Integer> conjSuccessors, List<Integer> accSignature) {
		this.conjSuccessors = conjSuccessors;
		this.accSignature = accSignature;
	}

	public List<Integer> getConjSuccessors() {
		return conjSuccessors;
	}

	public List<Integer> getAccSignature() {
		return accSignature;
	}
}
