/*
 * Checks getNegationNormalForm three ways. isNNF inspects the shape of the result. isUnsatisfiable
 * compares its meaning with the input through the tableau translator and an emptiness check. Exact
 * expected formulas pin down how each DualMode picks the duals of until and since.
 */
package org.pelrenex.goal.core.logic.ltl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.Emptiness;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.tran.tableau.TableauTranslators;

class LTLNegationNormalFormTest {

	private static final LTL p = new LTLAtomic(new Proposition("p"));
	private static final LTL q = new LTLAtomic(new Proposition("q"));
	private static final LTL r = new LTLAtomic(new Proposition("r"));

	/**
	 * In negation normal form a negation stands only on an atom, and no implication or equivalence
	 * is left.
	 */
	private static boolean isNNF(LTL f) {
		if (f instanceof LTLNegation) {
			return ((LTLNegation) f).getSubFormula() instanceof LTLAtomic;
		}
		// Rejected ahead of the unary and binary cases below, so an implication fails even when
		// its operands are in normal form.
		if (f instanceof LTLImplication || f instanceof LTLEquivalence) {
			return false;
		}
		if (f instanceof LTLUnary) {
			return isNNF(((LTLUnary) f).getSubFormula());
		}
		if (f instanceof LTLBinary) {
			LTLBinary g = (LTLBinary) f;
			return isNNF(g.getLeftSubFormula()) && isNNF(g.getRightSubFormula());
		}
		// Atoms, constants and any other formula type end the recursion as valid.
		return true;
	}

	@Test
	void negatedFormulaWithEveryOperatorComesOutInNNF() {
		// One formula using every operator, including a negated implication nested under LTLSofar,
		// checked in every mode.
		LTL f = new LTLNegation(new LTLImplication(
				new LTLEquivalence(new LTLNegation(new LTLAlways(new LTLUntil(p, new LTLNext(q)))),
						new LTLRelease(new LTLSometime(p), new LTLUnless(q, r))),
				new LTLAnd(new LTLOr(new LTLSince(new LTLPrevious(p), q), new LTLBackto(new LTLBefore(q), r)),
						new LTLTrigger(new LTLOnce(r), new LTLSofar(new LTLNegation(new LTLImplication(p, q)))))));
		for (DualMode mode : DualMode.values()) {
			LTL g = f.getNegationNormalForm(mode);
			assertTrue(isNNF(g), mode + ": " + g);
		}
	}

	private static boolean isUnsatisfiable(LTL f) throws UnsupportedException {
		// A formula is unsatisfiable exactly when the NBW translated from it accepts no word.
		return Emptiness.isEmpty(new TableauTranslators.LTL2NBW().translate(f)).isEmpty();
	}

	@Test
	void negationNormalFormKeepsTheMeaning() throws UnsupportedException {
		// The tableau translator works on the formula as it is, without a negation normal form
		// of its own.
		LTL f = new LTLNegation(new LTLImplication(new LTLUntil(p, q), new LTLSince(p, new LTLBefore(q))));
		for (DualMode mode : DualMode.values()) {
			LTL g = f.getNegationNormalForm(mode);
			// If f and not g, and also not f and g, are both empty, then f and g have the same
			// models.
			assertTrue(isUnsatisfiable(new LTLAnd(f, new LTLNegation(g))), mode + ": " + g);
			assertTrue(isUnsatisfiable(new LTLAnd(new LTLNegation(f), g)), mode + ": " + g);
		}
	}

	@Test
	void untilAndSinceTakeTheirDualFromTheMode() {
		LTL np = new LTLNegation(p), nq = new LTLNegation(q);
		assertEquals(new LTLRelease(np, nq), new LTLNegation(new LTLUntil(p, q)).getNegationNormalForm(DualMode.URST));
		// Under UWSB, not (p U q) becomes (~q) W (~p & ~q): q stays false until p is false too, or
		// forever.
		assertEquals(new LTLUnless(nq, new LTLAnd(np, nq)),
				new LTLNegation(new LTLUntil(p, q)).getNegationNormalForm(DualMode.UWSB));
		assertEquals(new LTLTrigger(np, nq), new LTLNegation(new LTLSince(p, q)).getNegationNormalForm(DualMode.URST));
		assertEquals(new LTLBackto(nq, new LTLAnd(np, nq)),
				new LTLNegation(new LTLSince(p, q)).getNegationNormalForm(DualMode.UWSB));
		// the weak past operators turn back into the strong ones
		assertEquals(new LTLSince(nq, new LTLAnd(np, nq)), new LTLNegation(new LTLBackto(p, q)).getNegationNormalForm());
		assertEquals(new LTLPrevious(np), new LTLNegation(new LTLBefore(p)).getNegationNormalForm());
		assertEquals(new LTLSometime(np), new LTLNegation(new LTLAlways(p)).getNegationNormalForm());
	}

	@Test
	void negatedConstantsSwap() {
		assertEquals(LTL.FALSE, new LTLNegation(LTL.TRUE).getNegationNormalForm());
		assertEquals(LTL.TRUE, new LTLNegation(LTL.FALSE).getNegationNormalForm());
	}
}
