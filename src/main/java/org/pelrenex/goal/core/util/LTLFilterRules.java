/*
 * Stateless FilterRule constants that classify LTL formulas by their top-level node type, for use
 * with Filter. Each rule inspects only the outermost operator, and at most one level inside a
 * negation; none recurses deeper. Only LTL_EXCLUDING_TRUE transforms the formula, into negation
 * normal form, before deciding. Paired rules such as basic and nonbasic, or positive and negative,
 * are exact complements of each other.
 */
package org.pelrenex.goal.core.util;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;

public class LTLFilterRules {

	/**
	 * Accepts an atom, or a negation whose direct subformula is an atom; a double negation or a
	 * negated non-atom is rejected.
	 */
	public static final FilterRule<LTL> LTL_LITERAL = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			boolean ret = false;
			if (f instanceof LTLAtomic) {
				ret = true;
			} else if (f instanceof LTLNegation) {
				LTLNegation g = (LTLNegation) f;
				ret = g.getSubFormula() instanceof LTLAtomic;
			}
			return ret;
		}
	};

	public static final FilterRule<LTL> LTL_ATOMIC = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			return f instanceof LTLAtomic;
		}
	};

	/**
	 * Accepts atoms plus next, previous and before formulas; LTL_NONBASIC accepts exactly the
	 * formulas rejected here.
	 */
	public static final FilterRule<LTL> LTL_BASIC = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			if (f instanceof LTLAtomic || f instanceof LTLNext
					|| f instanceof LTLPrevious || f instanceof LTLBefore) {
				return true;
			} else {
				return false;
			}
		}
	};

	public static final FilterRule<LTL> LTL_NONBASIC = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			return !(f instanceof LTLAtomic || f instanceof LTLNext
					|| f instanceof LTLPrevious || f instanceof LTLBefore);
		}
	};

	/**
	 * Decides only on whether the outermost node is a negation, whatever lies beneath it.
	 */
	public static final FilterRule<LTL> LTL_POSITIVE = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			return !(f instanceof LTLNegation);
		}
	};

	public static final FilterRule<LTL> LTL_NEGATIVE = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			return f instanceof LTLNegation;
		}
	};

	/**
	 * Accepts a next formula or the direct negation of one.
	 */
	public static final FilterRule<LTL> LTL_NEXT_LITERAL = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			boolean ret = false;
			if (f instanceof LTLNext) {
				ret = true;
			} else if (f instanceof LTLNegation) {
				LTLNegation g = (LTLNegation) f;
				ret = g.getSubFormula() instanceof LTLNext;
			}
			return ret;
		}
	};

	public static final FilterRule<LTL> LTL_NEXT = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			return f instanceof LTLNext;
		}
	};

	/**
	 * Treats before like previous, so it accepts either operator or the direct negation of either.
	 */
	public static final FilterRule<LTL> LTL_PREV_LITERAL = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			boolean ret = false;
			if (f instanceof LTLPrevious || f instanceof LTLBefore) {
				ret = true;
			} else if (f instanceof LTLNegation) {
				LTLNegation g = (LTLNegation) f;
				ret = g.getSubFormula() instanceof LTLPrevious
						|| g.getSubFormula() instanceof LTLBefore;
			}
			return ret;
		}
	};

	public static final FilterRule<LTL> LTL_PREVIOUS = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			return f instanceof LTLPrevious;
		}
	};

	public static final FilterRule<LTL> LTL_BEFORE = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			return f instanceof LTLBefore;
		}
	};

	/**
	 * Checks only the top node, so a negated until, or a next that wraps an always, is rejected.
	 */
	public static final FilterRule<LTL> LTL_PROMISING = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			if (f instanceof LTLSometime || f instanceof LTLAlways
					|| f instanceof LTLUntil || f instanceof LTLUnless
					|| f instanceof LTLRelease) {
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * Compares the negation normal form with LTL.TRUE, not the formula as written.
	 */
	public static final FilterRule<LTL> LTL_EXCLUDING_TRUE = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			return !f.getNegationNormalForm().equals(LTL.TRUE);
		}
	};

}
