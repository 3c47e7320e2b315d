/*
 * Models the past Trigger operator over two QPTL subformulas, using the LTL Trigger token in every
 * output format. Its negation is Since over the negated operands. Prenex normalisation lifts an
 * existential from the left operand or a universal from the right, as Release does.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTLTrigger;
import org.pelrenex.goal.core.logic.ltl.Tense;

public class QPTLTrigger extends QPTLBinary {

	private static final long serialVersionUID = -4181204763643269398L;

	public static String OP_STR = LTLTrigger.OP_STR;

	public QPTLTrigger(QPTL f, QPTL g) {
		super(f, g);
	}

	@Override
	public Tense getOperatorTense() {
		return Tense.PAST;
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
		return OP_STR;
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
		return false;
	}

	@Override
	public boolean isPurePast() {
		// Pure past only when both operands are pure past.
		if (left_formula.isPurePast() && right_formula.isPurePast()) {
			return true;
		}
		return false;
	}

	@Override
	public QPTL pushNegation(DualMode mode) {
		// Dual of Since: not(f T g) is (not f) S (not g), built from separately negated operands.
		return new QPTLSince(left_formula.pushNegation(mode),
				right_formula.pushNegation(mode));
	}

	@Override
	protected QPTL getPrenexNormalForm2(DualMode mode)
			throws IllegalArgumentException {
		QPTL ret = this;
		QPTL l = left_formula == null ? null : left_formula.getPrenexNormalForm2(mode);
		QPTL r = right_formula == null ? null : right_formula.getPrenexNormalForm2(mode);
		if (l instanceof QPTLExists) {
			QPTLExists f = (QPTLExists) l;
			// Example: (exists x. a) T b becomes exists x. (a T b), and the inner Trigger is
			// normalised again.
			ret = new QPTLExists(f.getQuantification(),
					new QPTLTrigger(f.getSubFormula(), r).getPrenexNormalForm2(mode));
		} else if (r instanceof QPTLForall) {
			QPTLForall f = (QPTLForall) r;
			ret = new QPTLForall(f.getQuantification(),
					new QPTLTrigger(l, f.getSubFormula()).getPrenexNormalForm2(mode));
		} else if (l instanceof QPTLForall || r instanceof QPTLExists) {
			throw new IllegalArgumentException(ERROR_PRENEX);
		}
		return ret;
	}
}
