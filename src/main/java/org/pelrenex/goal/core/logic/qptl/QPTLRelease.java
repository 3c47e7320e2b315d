/*
 * Models the future Release operator over two QPTL subformulas and prints it with the LTL Release
 * tokens. Negation is pushed inward by switching to Until. Prenex normalisation lifts an
 * existential out of the left operand or a universal out of the right one, then recurses on the
 * rebuilt Release.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.Tense;

public class QPTLRelease extends QPTLBinary {

	private static final long serialVersionUID = 7220865787914005332L;

	public static String OP_STR = LTLRelease.OP_STR;
	public static String OP_STR_SPIN = LTLRelease.OP_STR_SPIN;

	public QPTLRelease(QPTL f, QPTL g) {
		super(f, g);
	}

	@Override
	public Tense getOperatorTense() {
		return Tense.FUTURE;
	}

	@Override
	public String getOperatorString() {
		return OP_STR;
	}

	@Override
	public String getFormat1OperatorString() {
		return OP_STR;
	}

	@Override
	public String getFormat2OperatorString() {
		return OP_STR;
	}

	@Override
	public String getSPINOperatorString() {
		return OP_STR_SPIN;
	}

	@Override
	public String getUnicodeOperatorString() {
		return OP_STR;
	}

	@Override
	public int getPrecedence() {
		return 2;
	}

	@Override
	public int getSPINPrecedence() {
		return 2;
	}

	@Override
	public QPTL getPromisedFormula() {
		return null;
	}

	@Override
	public int getFormulaType() {
		return QPTL.PATH_FORMULA;
	}

	@Override
	public boolean isPureFuture() {
		if (left_formula.isPureFuture() && right_formula.isPureFuture()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isPurePast() {
		return false;
	}

	@Override
	public QPTL pushNegation(DualMode mode) {
		// Uses the duality not(f R g) = (not f) U (not g), negating each operand separately before
		// wrapping them in Until.
		return new QPTLUntil(left_formula.pushNegation(mode),
				right_formula.pushNegation(mode));
	}

	@Override
	protected QPTL getPrenexNormalForm2(DualMode mode)
			throws IllegalArgumentException {
		// Returned unchanged when neither normalised operand starts with a quantifier.
		QPTL ret = this;
		QPTL l = left_formula == null ? null : left_formula.getPrenexNormalForm2(mode);
		QPTL r = right_formula == null ? null : right_formula.getPrenexNormalForm2(mode);
		if (l instanceof QPTLExists) {
			QPTLExists f = (QPTLExists) l;
			// Example: (exists x. a) R b becomes exists x. (a R b); normalising the inner Release
			// again lifts any quantifier still heading a or b.
			ret = new QPTLExists(f.getQuantification(),
					new QPTLRelease(f.getSubFormula(), r).getPrenexNormalForm2(mode));
		} else if (r instanceof QPTLForall) {
			QPTLForall f = (QPTLForall) r;
			ret = new QPTLForall(f.getQuantification(),
					new QPTLRelease(l, f.getSubFormula()).getPrenexNormalForm2(mode));
		} else if (l instanceof QPTLForall || r instanceof QPTLExists) {
			throw new IllegalArgumentException(ERROR_PRENEX);
		}
		return ret;
	}
}
