/*
 * Derives justice formulas from the temporal subformulas that QPTLUtil.getFairnessLTL returns.
 * Each is a disjunction of a decomposed operand with X_ of that subformula, or its negation. This
 * forbids a run from keeping X_ at one value while the operator's obligation never changes. FDS
 * turns each justice formula into a set of final states. Subformulas of other kinds add nothing.
 */
package org.pelrenex.goal.core.tran.tester;

import java.util.Iterator;
import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;
import org.pelrenex.goal.core.util.HashSet;

public class FairnessRequirement {

	private Set<LTL> justiceSet;

	public FairnessRequirement(LTL qptl) {
		justiceSet = new HashSet<>();
		initialize(qptl);
	}

	public Set<LTL> getJusticeSet() {
		return justiceSet;
	}

	@Override
	public String toString() {
		return justiceSet.toString();
	}


	private void initialize(LTL qptl) {
		// The empty set made here is replaced at once by the utility's result.
		Set<LTL> relevantSet = new HashSet<>();
		relevantSet = QPTLUtil.getFairnessLTL(qptl);
		Iterator<LTL> iterator = relevantSet.iterator();
		while (iterator.hasNext()) {
			LTL q = iterator.next();
			// For p U q: q holds or X is false, so X cannot stay true forever while q never holds.
			if (q instanceof LTLUntil) {
				justiceSet.add(new LTLOr(SystemVariable.decompose(((LTLBinary) q).getRightSubFormula()), new LTLNegation(
						new LTLAtomic(new AuxVariable(q, AuxVariable.TYPE_AUX)))));
			} else if (q instanceof LTLAlways) {
				justiceSet.add(new LTLOr(new LTLNegation(SystemVariable.decompose(((LTLUnary) q).getSubFormula())),
						new LTLAtomic(new AuxVariable(q, AuxVariable.TYPE_AUX))));
			} else if (q instanceof LTLSometime) {
				justiceSet.add(new LTLOr(SystemVariable.decompose(((LTLUnary) q).getSubFormula()), new LTLNegation(
						new LTLAtomic(new AuxVariable(q, AuxVariable.TYPE_AUX)))));
			} else if (q instanceof LTLRelease) {
				LTLRelease r = (LTLRelease) q;

				// For p R q: q fails or X holds, so X cannot stay false while q holds forever.
				justiceSet.add(new LTLOr(new LTLNegation(SystemVariable.decompose(r.getRightSubFormula())),
						new LTLAtomic(new AuxVariable(r, AuxVariable.TYPE_AUX))));

			} else if (q instanceof LTLUnless) {
				// For p W q: p fails or X holds, so X cannot stay false while p holds forever.
				justiceSet.add(new LTLOr(new LTLNegation(SystemVariable.decompose(((LTLBinary) q).getLeftSubFormula())),
						new LTLAtomic(new AuxVariable(q, AuxVariable.TYPE_AUX))));
			}
		}
	}

}
