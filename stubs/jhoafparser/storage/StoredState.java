/*
 * Stand-in for jhoafparser.storage.StoredState of the HOA format parser library, which no package
 * registry serves: one state of an automaton held in HOA form.
 */
package jhoafparser.storage;

import java.util.List;

import jhoafparser.ast.AtomLabel;
import jhoafparser.ast.BooleanExpression;

public class StoredState {

	private final int stateId;
	private final String info;
	private final BooleanExpression<AtomLabel> labelExpr;
	private final List<Integer> accSignature;

	/**
	 * @param info the state's name in the HOA text, or null
	 * @param labelExpr the state label, or null when labels are on edges
	 * @param accSignature the acceptance sets the state is in, or null when it is in none
	 */
	public StoredState(int stateId, String info, BooleanExpression<AtomLabel> labelExpr, List<Integer> accSignature) {
		this.stateId = stateId;
		this.info = info;
		this.labelExpr = labelExpr;
		this.accSignature = accSignature;
	}

	public int getStateId() {
		return stateId;
	}

	public BooleanExpression<AtomLabel> getLabelExpr() {
		return labelExpr;
	}

	public List<Integer> getAccSignature() {
		return accSignature;
	}
}
