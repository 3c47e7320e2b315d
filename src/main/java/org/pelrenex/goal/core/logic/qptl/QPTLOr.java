package org.pelrenex.goal.core.logic.qptl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.Tense;

/**
 * A QPTL formula of the form F | G where F and G are both QPTL formulae. The
 * operator "|" is the <i>disjunction</i> operator, which is equivalent to "or"
 * in common sense.
 */
public class QPTLOr extends QPTLBinary {

	private static final long serialVersionUID = 6734409080137368903L;

	public static String OP_STR_LOGIC = LTLOr.OP_STR_LOGIC;

	public static String OP_STR_C = LTLOr.OP_STR_C;

	public static String OP_STR_UNICODE = LTLOr.OP_STR_UNICODE;

	/**
	 * Chosen once, at class load, from the conjunction/disjunction output-format preference; 0
	 * selects the logic symbol, any other value the C form.
	 */
	public static String OP_STR = (Preference
			.getPreferenceAsInteger(LTL.O_CONJUNCTION_DISJUNCTION_OUTPUT_FORMAT) == 0 ? OP_STR_LOGIC
			: OP_STR_C);

	public QPTLOr(QPTL f, QPTL g) {
		super(f, g);
	}

	public Tense getOperatorTense() {
		return Tense.BOOLEAN;
	}

	public String getOperatorString() {
		return OP_STR;
	}

	public String getFormat1OperatorString() {
		return OP_STR_LOGIC;
	}

	public String getFormat2OperatorString() {
		return OP_STR_C;
	}

	public String getSPINOperatorString() {
		return OP_STR_C;
	}

	public String getUnicodeOperatorString() {
		return OP_STR_UNICODE;
	}

	public int getPrecedence() {
		return 4;
	}

	public int getSPINPrecedence() {
		return 3;
	}

	public QPTL getPromisedFormula() {
		return null;
	}

	public QPTL pushNegation(DualMode mode) {
		// De Morgan: not (F | G) becomes (not F) & (not G), with each side negated recursively.
		return new QPTLAnd(getLeftSubFormula().pushNegation(mode),
				getRightSubFormula().pushNegation(mode));
	}

	public boolean isPureFuture() {
		if (getLeftSubFormula().isPureFuture()
				&& getRightSubFormula().isPureFuture()) {
			return true;
		}

		return false;
	}

	public boolean isPurePast() {
		if (getLeftSubFormula().isPurePast()
				&& getRightSubFormula().isPurePast()) {
			return true;
		}

		return false;
	}

	protected QPTL getPrenexNormalForm2(DualMode mode)
			throws IllegalArgumentException {
		QPTL ret = this;

		QPTL l = (left_formula == null ? null : left_formula
				.getPrenexNormalForm2(mode));
		QPTL r = (right_formula == null ? null : right_formula
				.getPrenexNormalForm2(mode));

		/*
		 * Q p0 : f0 | Q p1 : f1 --> Q p0 : Q p1 : (f0 | f1)
		 */
		if ((l instanceof QPTLQuantification)
				|| (r instanceof QPTLQuantification)) {
			// The map keeps insertion order, left quantifier first, so the prefix can be rebuilt
			// in the same order. If both sides bind the same proposition, the later put replaces
			// the left entry but the key keeps its first place.
			Map<Proposition, QPTLQuantification> map = new LinkedHashMap<Proposition, QPTLQuantification>();

			if (l instanceof QPTLQuantification) {
				QPTLQuantification g = (QPTLQuantification) l;
				l = g.getSubFormula();
				map.put(g.getQuantification(), g);
			}

			if (r instanceof QPTLQuantification) {
				QPTLQuantification g = (QPTLQuantification) r;
				r = g.getSubFormula();
				map.put(g.getQuantification(), g);
			}

			// The disjunction without its top quantifiers is converted again, so more quantifiers
			// deeper in either side are hoisted as well.
			ret = newInstance(l, r).getPrenexNormalForm(mode);
			List<Proposition> props = new ArrayList<Proposition>(map.keySet());
			// The loop wraps from the inside out, so the list is reversed; with left p0 and right
			// p1 the result is Q p0 : Q p1 : (f0 | f1).
			Collections.reverse(props);

			for (Proposition p : props) {
				ret = map.get(p).newInstance(p, ret);
			}

			return ret;
		}

		// With no quantifier on either side, this node is returned with its original subformulae.
		return ret;
	}

	/**
	 * Construct an instance of QPTL of the form F1 | F2 ... from the passed in
	 * fs.
	 * 
	 * @param fs
	 *            the disjuncts
	 * @return the disjunction, or <code>null</code> if no formula is given
	 */
	public static QPTL construct(QPTL... fs) {
		if (fs == null || fs.length == 0) {
			return null;
		}

		if (fs.length == 1) {
			return fs[0];
		}

		// Builds a left-nested chain: for F1, F2, F3 the result is (F1 | F2) | F3.
		QPTLOr f = new QPTLOr(fs[0], fs[1]);
		for (int i = 2; i < fs.length; i++) {
			f = new QPTLOr(f, fs[i]);
		}
		return f;
	}
}
