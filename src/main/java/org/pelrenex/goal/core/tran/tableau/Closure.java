/*
 * Builds the closure of an LTL formula as a set: every subformula together with its negation, plus
 * the one-step formulae that Atom.satisfy looks up when it expands temporal operators.
 * Construction happens entirely in the constructor by recursion over the formula tree; the getters
 * only filter the finished set with LTLFilterRules.
 */
package org.pelrenex.goal.core.tran.tableau;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLTrigger;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.util.Filter;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.LTLFilterRules;

public class Closure extends HashSet<LTL> {

	private static final long serialVersionUID = 8323896174679346217L;

	public Closure(LTL f) {
		computeClosure(f);
	}

	/**
	 * A negation adds itself and recurses into its operand without adding a double negation; any
	 * other formula also adds its negation and recurses into its operands. Example: for p U q with
	 * p and q atomic this collects p U q, p, q, X(p U q) and the negation of each, eight formulae.
	 */
	private void computeClosure(LTL f) {
		add(f);
		if (f instanceof LTLNegation) {
			LTLNegation g = (LTLNegation) f;
			computeClosure(g.getSubFormula());
		} else {
			add(new LTLNegation(f));
			if (f instanceof LTLUnary) {
				LTLUnary g = (LTLUnary) f;
				computeClosure(g.getSubFormula());
			} else if (f instanceof LTLBinary) {
				LTLBinary g = (LTLBinary) f;
				computeClosure(g.getLeftSubFormula());
				computeClosure(g.getRightSubFormula());
			}
			// The two implications for an equivalence and their negations are added, but the
			// implications' operands are not visited again, since the recursion above already
			// covered them.
			if (f instanceof LTLEquivalence) {
				LTLEquivalence g = (LTLEquivalence) f;
				LTL[] fs = new LTL[] {
						new LTLImplication(g.getLeftSubFormula(), g
								.getRightSubFormula()),
						new LTLImplication(g.getRightSubFormula(), g
								.getLeftSubFormula()) };
				for (int i = 0; i < fs.length; i++) {
					add(fs[i]);
					add(new LTLNegation(fs[i]));
				}
			} else if (f instanceof LTLSometime || f instanceof LTLAlways
					|| f instanceof LTLUntil || f instanceof LTLUnless
					|| f instanceof LTLRelease) {
				// The X, previous or before form added for each operator matches the one that
				// Atom.satisfy builds for it, so contains can find it in an atom.
				LTL g = new LTLNext(f);
				add(g);
				add(new LTLNegation(g));
			} else if (f instanceof LTLOnce || f instanceof LTLSince) {
				LTL g = new LTLPrevious(f);
				add(g);
				add(new LTLNegation(g));
			} else if (f instanceof LTLSofar || f instanceof LTLBackto
					|| f instanceof LTLTrigger) {
				LTL g = new LTLBefore(f);
				add(g);
				add(new LTLNegation(g));
			}
		}
	}

	/**
	 * These three getters each return a fresh array of the members accepted by one filter rule and
	 * leave the set itself unchanged.
	 */
	public LTL[] getPositiveClosure() {
		return Filter.filter(LTLFilterRules.LTL_POSITIVE,
				this.toArray(new LTL[0]));
	}

	public LTL[] getNegativeClosure() {
		return Filter.filter(LTLFilterRules.LTL_NEGATIVE,
				this.toArray(new LTL[0]));
	}

	public LTL[] getBasicFormulae() {
		return Filter.filter(LTLFilterRules.LTL_BASIC, this.toArray(new LTL[0]));
	}

}
