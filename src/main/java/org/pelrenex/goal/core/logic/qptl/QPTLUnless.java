/*
 * Models the future Unless operator over two QPTL subformulas, using the LTL Unless token in every
 * output format. Negation rewrites it into Until. Prenex normalisation lifts a universal from the
 * left operand or an existential from the right, then recurses on the rebuilt Unless.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.Tense;

public class QPTLUnless extends QPTLBinary {

	private static final long serialVersionUID = -6831519092905049768L;

	public static String OP_STR = LTLUnless.OP_STR;

	public QPTLUnless(QPTL f, QPTL g) {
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
		// True only when both operands are pure future.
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
		// not(f Unless g) becomes (not g) U ((not f) and (not g)); the right operand is negated by
		// two separate calls.
		return new QPTLUntil(right_formula.pushNegation(mode),
				new QPTLAnd(left_formula.pushNegation(mode),
						right_formula.pushNegation(mode)));
	}

	@Override
	protected QPTL getPrenexNormalForm2(DualMode mode)
			throws IllegalArgumentException {
		QPTL ret = this;
		QPTL l = left_formula == null ? null : left_formula.getPrenexNormalForm2(mode);
		QPTL r = right_formula == null ? null : right_formula.getPrenexNormalForm2(mode);
		if (l instanceof QPTLForall) {
			QPTLForall f = (QPTLForall) l;
			// Example: (forall x. a) Unless b becomes forall x. (a Unless b), which is normalised
			// again for further quantifiers.
			ret = new QPTLForall(f.getQuantification(),
					new QPTLUnless(f.getSubFormula(), r).getPrenexNormalForm2(mode));
		} else if (r instanceof QPTLExists) {
			QPTLExists f = (QPTLExists) r;
			ret = new QPTLExists(f.getQuantification(),
					new QPTLUnless(l, f.getSubFormula()).getPrenexNormalForm2(mode));
		} else if (l instanceof QPTLExists || r instanceof QPTLForall) {
			throw new IllegalArgumentException(ERROR_PRENEX);
		}
		return ret;
	}
}
