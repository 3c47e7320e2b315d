/*
 * Stand-in for jhoafparser.storage.StoredEdgeWithLabel of the HOA format parser library, which no
 * package registry serves: an edge with an explicit label (or none when labels are on states) to
 * a conjunction of successors.
 */
package jhoafparser.storage;

import java.util.List;

import jhoafparser.ast.AtomLabel;
import jhoafparser.ast.BooleanExpression;

public class StoredEdgeWithLabel {

	private final BooleanExpression<AtomLabel> labelExpr;
	private final List<Integer> conjSuccessors;
	private final List<Integer> accSignature;

	/**
	 * @param labelExpr the label, or null when labels are on states
	 * @param conjSuccessors the successors; more than one means universal branching
	 * @param accSignature the acceptance sets the edge is in, or null when it is in none
	 */
	public StoredEdgeWithLabel(BooleanExpression<AtomLabel> labelExpr, List<Integer> conjSuccessors, List<Integer> accSignature) {
		this.labelExpr = labelExpr;
		this.conjSuccessors = conjSuccessors;
		this.accSignature = accSignature;
	}

	public BooleanExpression<AtomLabel> getLabelExpr() {
		return labelExpr;
	}

	public List<Integer> getConjSuccessors() {
		return conjSuccessors;
	}

	public List<Integer> getAccSignature() {
		return accSignature;
	}
}
