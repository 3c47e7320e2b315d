/*
 * A numbered state of an FDS, labelled by a set of literals: an atomic formula or its negation.
 * getLiterals filters the label down to literals over ordinary propositions. It drops positive and
 * negated atomics whose proposition is an AuxVariable, and negations of non-atomic formulas.
 */
package org.pelrenex.goal.core.tran.tester;

import java.io.Serializable;
import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.util.HashSet;

public class FDSState implements Serializable {

	private static final long serialVersionUID = 2663486926513228958L;

	/**
	 * Assigned by FDS.createState as the lowest ID unused in that FDS.
	 */
	private int id;

	private FDS fds;

	/**
	 * Null until setLabel is called, and getLiterals needs it set.
	 */
	private Set<LTL> label;

	public FDSState(int id, FDS fds) {
		this.id = id;
		this.fds = fds;
	}

	public void setLabel(Set<LTL> label) {
		this.label = label;
	}

	public FDS getFDS() {
		return fds;
	}

	public int getID() {
		return id;
	}

	public Set<LTL> getLabel() {
		return label;
	}

	public LTL[] getLiterals() {
		Set<LTL> set = new HashSet<>();

		for (LTL formula : getLabel()) {
			if (formula instanceof LTLAtomic) {
				LTLAtomic atomic = (LTLAtomic) formula;
				if (!(atomic.getProposition() instanceof AuxVariable)) {
					set.add(formula);
				}
			} else if (formula instanceof LTLNegation) {
				LTLNegation tmp = (LTLNegation) formula;
				if (tmp.getSubFormula() instanceof LTLAtomic) {
					LTLAtomic atomic = (LTLAtomic) tmp.getSubFormula();
					if (!(atomic.getProposition() instanceof AuxVariable)) {
						set.add(formula);
					}
				}
			}
		}
		return set.toArray(new LTL[0]);
	}

	@Override
	public String toString() {
		return "ID :" + Integer.toString(getID()) + " label: " + getLabel();
	}

}
