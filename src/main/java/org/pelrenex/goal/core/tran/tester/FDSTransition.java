/*
 * A directed edge between two FDS states. equals compares both endpoints by object identity, so
 * edges between the same state objects are equal. An argument of another class makes the cast
 * throw, and the catch turns that into false.
 */
package org.pelrenex.goal.core.tran.tester;

import java.io.Serializable;

public class FDSTransition implements Serializable, Cloneable {

	private static final long serialVersionUID = 4525325443346362803L;

	private FDSState from;

	private FDSState to;

	public FDSTransition(FDSState from, FDSState to) {
		this.from = from;
		this.to = to;
	}

	public FDSState getFromState() {
		return from;
	}

	public FDSState getToState() {
		return to;
	}

	@Override
	public String toString() {
		return "[" + getFromState().toString() + "] -> ["

				+ getToState().toString() + "]";
	}

	@Override
	public boolean equals(Object object) {
		try {
			FDSTransition t = (FDSTransition) object;
			if (from == t.from && to == t.to) {
				return true;
			} else {
				return false;
			}
		} catch (ClassCastException e) {
			return false;
		}
	}

}
