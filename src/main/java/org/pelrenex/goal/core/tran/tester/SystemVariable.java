/*
 * Analyses a formula for the tester. The constructor collects the formula's atomic propositions,
 * excluding TRUE, into apSet and a length-sorted copy. It also collects one auxiliary-variable
 * atom per temporal node into auxVarSet. The static decompose rewrites a formula so each outermost
 * temporal subformula becomes an AuxVariable atom of TYPE_AUX, while negation, or, and,
 * implication and equivalence are rebuilt around decomposed operands. getFormulaType classifies
 * each node and drives both decompose and computeAuxVarSet.
 */
package org.pelrenex.goal.core.tran.tester;

import java.util.Comparator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Logger;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLTrigger;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.util.HashSet;

public class SystemVariable {
	/**
	 * Orders formulas by length, longest first. Formulas of equal length are ordered by their
	 * text, so a TreeSet built on this keeps every distinct formula.
	 */
	class LTLComparator implements Comparator<LTL> {

		@Override
		public int compare(LTL q1, LTL q2) {
			if (q1.getLength() > q2.getLength()) {
				return -1;
			} else if (q1.getLength() == q2.getLength()) {
				// Ties are broken by text. Only formulas of equal length and identical text
				// compare as 0, and then a TreeSet keeps just one of them.
				return q1.toString().compareTo(q2.toString());
			} else {
				return 1;
			}

		}
	}

	private static final Logger log = Logger.getLogger(SystemVariable.class
			.toString());
	/**
	 * These codes are returned by getFormulaType. Within this class they are only compared for
	 * equality, so the numeric order (ERROR 6, EQUIVALENCE 7) does not matter here.
	 */
	public static final int TYPE_STATE = 0;
	public static final int TYPE_NEGATION = 1;
	public static final int TYPE_OR = 2;
	public static final int TYPE_TEMPORAL = 3;
	public static final int TYPE_AND = 4;
	public static final int TYPE_IMPLICATION = 5;
	public static final int TYPE_EQUIVALENCE = 7;
	public static final int TYPE_ERROR = 6;
	/**
	 * Kinds of auxiliary variables used by the transition relation: ZERO reads the variable of a
	 * subformula in the current state, ONE reads the subformula itself in the next state, and TWO
	 * reads the variable of the subformula in the next state.
	 */
	public static final int ZERO = AuxVariable.TYPE_AUX;
	public static final int ONE = AuxVariable.TYPE_PRIMED;
	public static final int TWO = AuxVariable.TYPE_BOTH;
	/**
	 * The initial empty sets are replaced by the constructor.
	 */
	private Set<LTL> auxVarSet = new HashSet<LTL>();
	private Set<LTL> apSet = new HashSet<LTL>();
	/**
	 * Must be filled after apSet is computed, because it is built from apSet alone.
	 */
	private SortedSet<LTL> sortedPropSet = new TreeSet<LTL>(new LTLComparator());

	public SystemVariable(LTL qptl) {
		this.auxVarSet = computeAuxVarSet(qptl);
		this.apSet = computePropSet(qptl);
		// The comparator orders propositions of the same length by their text, so the sorted
		// set holds every proposition of apSet.
		sortedPropSet.addAll(apSet);
	}

	public SortedSet<LTL> getSortedPropSet() {
		return this.sortedPropSet;
	}

	public Set<LTL> getPropSet() {
		return this.apSet;
	}

	public Set<LTL> getAuxVarSet() {
		return this.auxVarSet;
	}
	/*
	 * This function is to compute relevant atomic propositions for the given
	 * formula
	 */
	public Set<LTL> computePropSet(LTL qptl) {
		Set<LTL> set = new HashSet<LTL>();
		// An arity-0 formula is cast to LTLAtomic. Only TRUE is skipped, so for p AND TRUE the
		// result is {p}.
		if (qptl.getArity() == 0) {
			LTLAtomic f = (LTLAtomic) qptl;
			if(!f.equals(LTL.TRUE)) {
				set.add(f);
			}
		}
		if (qptl.getArity() == 1) {
			LTLUnary f = (LTLUnary) qptl;
			set.addAll(computePropSet(f.getSubFormula()));
		}
		// The result is the union of the propositions of both operands.
		if (qptl.getArity() == 2) {
			LTLBinary f = (LTLBinary) qptl;
			Set<LTL> set1 = new HashSet<LTL>();
			Set<LTL> set2 = new HashSet<LTL>();
			set1 = computePropSet(f.getLeftSubFormula());
			set2 = computePropSet(f.getRightSubFormula());
			set1.addAll(set2);
			set.addAll(set1);
		}
		return set;
	}

	/*
	 * This function is to get the type of the formula
	 */
	private static int getFormulaType(LTL f) {
		// The temporal test comes first, so a temporal node is never classified by the state test
		// below.
		if (f instanceof LTLNext || f instanceof LTLSometime
				|| f instanceof LTLAlways || f instanceof LTLUntil
				|| f instanceof LTLUnless || f instanceof LTLRelease
				|| f instanceof LTLPrevious || f instanceof LTLBefore
				|| f instanceof LTLOnce || f instanceof LTLSofar
				|| f instanceof LTLSince || f instanceof LTLBackto
				|| f instanceof LTLTrigger) {
			return TYPE_TEMPORAL;
		} else {
			// Nodes reported with formula type 0 become TYPE_STATE, and decompose returns them
			// unchanged.
			if (f.getFormulaType() == 0) {
				return TYPE_STATE;
			} else if (f instanceof LTLNegation) {
				return TYPE_NEGATION;
			} else if (f instanceof LTLOr) {
				return TYPE_OR;
			} else if (f instanceof LTLAnd) {
				return TYPE_AND;
			} else if (f instanceof LTLImplication) {
				return TYPE_IMPLICATION;
			} else if (f instanceof LTLEquivalence) {
				return TYPE_EQUIVALENCE;
			} else {
				return TYPE_ERROR;
			}
		}
	}

	/**
	 * Unlike decompose, this descends into temporal nodes too. For example, LTLAlways(LTLUntil(p,
	 * q)) yields two atoms, one for the Always node and one for the Until node.
	 */
	public Set<LTL> computeAuxVarSet(LTL qptl) {
		Set<LTL> set = new HashSet<LTL>();
		if (getFormulaType(qptl) == TYPE_TEMPORAL) {
			set.add(new LTLAtomic(new AuxVariable(qptl, AuxVariable.TYPE_AUX)));
		}
		if (qptl.getArity() == 1) {
			LTLUnary f = (LTLUnary) qptl;
			set.addAll(computeAuxVarSet(f.getSubFormula()));
		}
		if (qptl.getArity() == 2) {
			LTLBinary f = (LTLBinary) qptl;
			Set<LTL> set1 = new HashSet<LTL>();
			Set<LTL> set2 = new HashSet<LTL>();
			set1.addAll(computeAuxVarSet(f.getLeftSubFormula()));
			set2.addAll(computeAuxVarSet(f.getRightSubFormula()));
			set1.addAll(set2);
			set.addAll(set1);
		}
		return set;
	}

	/*
	 * This function is to decompose the formula, replacing temporal subformula
	 * with auxiliary variables.
	 */
	public static LTL decompose(LTL qptl) {
		// Each branch re-invokes getFormulaType on the same node until one matches. For example, p
		// AND LTLNext(q), with p of formula type 0, becomes p AND aux(Next q), and the inside of
		// the Next node is not visited.
		if (getFormulaType(qptl) == TYPE_STATE) {
			return qptl;
		} else if (getFormulaType(qptl) == TYPE_NEGATION) {
			LTLUnary f = (LTLUnary) qptl;
			return new LTLNegation(decompose(f.getSubFormula()));
		} else if (getFormulaType(qptl) == TYPE_OR) {
			LTLOr or = (LTLOr) qptl;
			return new LTLOr(decompose(or.getLeftSubFormula()),
					decompose(or.getRightSubFormula()));
		} else if (getFormulaType(qptl) == TYPE_TEMPORAL) {
			return new LTLAtomic(new AuxVariable(qptl, AuxVariable.TYPE_AUX));
		} else if (getFormulaType(qptl) == TYPE_AND) {
			LTLAnd and = (LTLAnd) qptl;
			return new LTLAnd(decompose(and.getLeftSubFormula()),
					decompose(and.getRightSubFormula()));
		} else if (getFormulaType(qptl) == TYPE_IMPLICATION) {
			LTLBinary f = (LTLBinary) qptl;
			return new LTLImplication(decompose(f.getLeftSubFormula()),
					decompose(f.getRightSubFormula()));
		} else if (getFormulaType(qptl) == TYPE_EQUIVALENCE) {
			LTLBinary f = (LTLBinary) qptl;
			return new LTLEquivalence(decompose(f.getLeftSubFormula()),
					decompose(f.getRightSubFormula()));
		} else {
			// Nodes of any other type are logged at fine level and returned unchanged, not
			// rewritten.
			log.fine("There is something wrong in decomposing formula");
			log.fine(qptl.toString());
			return qptl;
		}
	}
}
