/*
 * Models the past Since operator over two QPTL subformulas, using the LTL Since token in every
 * output format. Its negation depends on the dual mode. Prenex normalisation mirrors the future
 * Release case: universals leave the left operand and existentials leave the right.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.Tense;

public class QPTLSince extends QPTLBinary {

	private static final long serialVersionUID = -2802105342986774128L;

	public static String OP_STR = LTLSince.OP_STR;

	public QPTLSince(QPTL f, QPTL g) {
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
		if (left_formula.isPurePast() && right_formula.isPurePast()) {
			return true;
		}
		return false;
	}

	@Override
	public QPTL pushNegation(DualMode mode) {
		// In UWSB mode the dual of f S g is (not g) B ((not f) and (not g)), so pushNegation is
		// called twice on the right operand.
		if (mode == DualMode.UWSB) {
			return new QPTLBackto(right_formula.pushNegation(mode),
					new QPTLAnd(left_formula.pushNegation(mode), right_formula
							.pushNegation(mode)));
		} else if (mode == DualMode.URST) {
			// In URST mode the dual is Trigger over the two negated operands.
			return new QPTLTrigger(left_formula.pushNegation(mode),
					right_formula.pushNegation(mode));
		} else {
			// Any other mode, including null, is rejected.
			throw new IllegalArgumentException("Unexpected dual mode: " + mode);
		}
	}

	@Override
	protected QPTL getPrenexNormalForm2(DualMode mode)
			throws IllegalArgumentException {
		QPTL ret = this;
		QPTL l = left_formula == null ? null : left_formula.getPrenexNormalForm2(mode);
		QPTL r = right_formula == null ? null : right_formula.getPrenexNormalForm2(mode);


		if (l instanceof QPTLForall) {
			QPTLForall f = (QPTLForall) l;
			// Example: (forall x. a) S b becomes forall x. (a S b), and the inner Since is
			// normalised again.
			ret = new QPTLForall(f.getQuantification(),
					new QPTLSince(f.getSubFormula(), r).getPrenexNormalForm2(mode));
		} else if (r instanceof QPTLExists) {
			QPTLExists f = (QPTLExists) r;
			ret = new QPTLExists(f.getQuantification(),
					new QPTLSince(l, f.getSubFormula()).getPrenexNormalForm2(mode));
		} else if (l instanceof QPTLExists || r instanceof QPTLForall) {
			throw new IllegalArgumentException(ERROR_PRENEX);
		}
		return ret;
	}

}
