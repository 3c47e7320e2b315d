/*
 * Builds the condition that must hold in the first state of the system for a formula. The formula
 * is first rewritten by SystemVariable.decompose, so each temporal subformula becomes an atom over
 * an AuxVariable of TYPE_AUX. Then getAllRelevantLTL gathers every nested subformula of the kinds
 * LTLPrevious, LTLBefore, LTLSofar, LTLOnce, LTLSince, LTLBackto and LTLTrigger. For each one, a
 * conjunct fixing its auxiliary variable's first-state value is added to the decomposed formula.
 * All the work happens in the constructor, and the getters only read the result.
 */
package org.pelrenex.goal.core.tran.tester;

import java.util.Set;
import java.util.logging.Logger;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLTrigger;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.util.HashSet;

public class InitialCondition {
	private final Logger log = Logger.getLogger(this.getClass().toString());
	/**
	 * Set only in the constructor: first to the decomposed formula, then widened by one LTLAnd per
	 * relevant subformula.
	 */
	private LTL initCondition;

	/*
	 * This function is to construct the initial condition of this fds.
	 */
	public InitialCondition(LTL qptl) {
		// decompose the formula first and add initial condition for auxiliary
		// variables
		this.initCondition = SystemVariable.decompose(qptl);
		// Because this is a set, a subformula that occurs more than once (equal by equals) adds
		// only one conjunct.
		Set<LTL> relevantSet = getAllRelevantLTL(qptl);
		log.fine("RelevantLTLSet:" + relevantSet.toString());
		for (LTL q : relevantSet) {
			if (q instanceof LTLPrevious) {
				// the new auxiliary variable should be negative in the initial
				// state
				this.initCondition = new LTLAnd(initCondition, new LTLNegation(
						new LTLAtomic(new AuxVariable(q, AuxVariable.TYPE_AUX))));
			} else if (q instanceof LTLBefore) {
				// Unlike LTLPrevious, the auxiliary variable of LTLBefore is asserted true rather
				// than negated.
				this.initCondition = new LTLAnd(initCondition, new LTLAtomic(
						new AuxVariable(q, AuxVariable.TYPE_AUX)));
			} else if (q instanceof LTLSofar) {
				// Sofar and Once get the same constraint: the auxiliary variable is equivalent to
				// the decomposed operand.
				this.initCondition = new LTLAnd(initCondition,
						new LTLEquivalence(new LTLAtomic(new AuxVariable(q, AuxVariable.TYPE_AUX)),
								SystemVariable
										.decompose(((LTLUnary) q).getSubFormula())));
			} else if (q instanceof LTLOnce) {
				this.initCondition = new LTLAnd(initCondition,
						new LTLEquivalence(new LTLAtomic(new AuxVariable(q, AuxVariable.TYPE_AUX)),
								SystemVariable
										.decompose(((LTLUnary) q).getSubFormula())));
			} else if (q instanceof LTLSince) {
				// Only the right operand is used. For example, for qptl = LTLSince(p,
				// LTLPrevious(q)), this adds aux(Since) <-> aux(Previous q), and the LTLPrevious
				// branch adds not aux(Previous q).
				this.initCondition = new LTLAnd(initCondition,
						new LTLEquivalence(new LTLAtomic(new AuxVariable(q, AuxVariable.TYPE_AUX)),
								SystemVariable.decompose(((LTLBinary) q)
										.getRightSubFormula())));
			} else if (q instanceof LTLBackto) {
				// Backto ties the auxiliary variable to the disjunction of both decomposed
				// operands.
				this.initCondition = new LTLAnd(
						initCondition,
						new LTLEquivalence(
								new LTLAtomic(new AuxVariable(q, AuxVariable.TYPE_AUX)),
								new LTLOr(
										SystemVariable
												.decompose(((LTLBinary) q)
														.getLeftSubFormula()),
										SystemVariable
												.decompose(((LTLBinary) q)
														.getRightSubFormula()))));
			} else if (q instanceof LTLTrigger) {
				// Trigger uses the same right-operand constraint as Since.
				this.initCondition = new LTLAnd(initCondition,
						new LTLEquivalence(new LTLAtomic(new AuxVariable(q, AuxVariable.TYPE_AUX)),
								SystemVariable.decompose(((LTLBinary) q)
										.getRightSubFormula())));
			}
		}
	}

	public LTL getInitCondition() {
		return this.initCondition;
	}

	@Override
	public String toString() {
		return this.initCondition.toString();
	}

	/*
	 * Get all relevant subformula of the formula
	 */
	private Set<LTL> getAllRelevantLTL(LTL qptl) {
		// Recurses through unary and binary nodes and collects the relevant kinds at any depth.
		// Leaves and other node kinds give an empty set. For example, LTLSofar(LTLPrevious(p))
		// yields both nodes.
		Set<LTL> resultSet = new HashSet<LTL>();
		if (qptl instanceof LTLUnary) {
			if (qptl instanceof LTLPrevious || qptl instanceof LTLSofar
					|| qptl instanceof LTLOnce || qptl instanceof LTLBefore) {
				resultSet.add(qptl);
			}
			resultSet.addAll(getAllRelevantLTL(((LTLUnary) qptl)
					.getSubFormula()));
		} else if (qptl instanceof LTLBinary) {
			if (qptl instanceof LTLSince || qptl instanceof LTLBackto
					|| qptl instanceof LTLTrigger) {
				resultSet.add(qptl);
			}
			resultSet.addAll(getAllRelevantLTL(((LTLBinary) qptl)
					.getLeftSubFormula()));
			resultSet.addAll(getAllRelevantLTL(((LTLBinary) qptl)
					.getRightSubFormula()));
		}
		return resultSet;
	}
}
