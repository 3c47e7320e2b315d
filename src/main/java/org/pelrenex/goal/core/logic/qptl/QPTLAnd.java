/*
 * Represents the conjunction of two QPTL subformulas. It reports boolean tense and prints its
 * operator by output format. It is pure future or pure past only when both sides are, and it
 * negates by De Morgan into QPTLOr. In prenex conversion it moves the top quantifier of each side
 * above the conjunction. The static construct helper folds any number of formulas into a
 * left-nested chain.
 */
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
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.Tense;

/**
 * <p>
 * Title: QPTLAnd
 * </p>
 * 
 * <p>
 * Description: QPTLAnd is the class that represents the 'and' operator in a QPTL formula.
 * </p>
 * 
 */
public class QPTLAnd extends QPTLBinary {
	
	private static final long serialVersionUID = 3130734927137453768L;
	
	public static String OP_STR_LOGIC = LTLAnd.OP_STR_LOGIC, OP_STR_C = LTLAnd.OP_STR_C;
	
	public static String OP_STR_UNICODE = LTLAnd.OP_STR_UNICODE;
	
	/**
	 * Chosen once at class load: preference 0 gives the logic symbol, anything else the C-style
	 * one.
	 */
	public static String OP_STR = (Preference.getPreferenceAsInteger(LTL.O_CONJUNCTION_DISJUNCTION_OUTPUT_FORMAT) == 0) ? OP_STR_LOGIC
	    : OP_STR_C;
	
	public QPTLAnd(QPTL f, QPTL g) {
		super(f, g);
	}
	
	@Override
	public Tense getOperatorTense() {
		return Tense.BOOLEAN;
	}
	
	@Override
	public String getOperatorString() {
		return OP_STR;
	}
	
	@Override
	public String getFormat1OperatorString() {
		return OP_STR_LOGIC;
	}
	
	@Override
	public String getFormat2OperatorString() {
		return OP_STR_C;
	}
	
	@Override
	public String getSPINOperatorString() {
		return OP_STR_C;
	}
	
	@Override
	public String getUnicodeOperatorString() {
		return OP_STR_UNICODE;
	}
	
	@Override
	public int getPrecedence() {
		return 3;
	}
	
	@Override
	public int getSPINPrecedence() {
		return 3;
	}
	
	@Override
	public QPTL getPromisedFormula() {
		// f && g is not a promising formula
		return null;
	}
	
	@Override
	public QPTL pushNegation(DualMode mode) {
		// ~(f & g) = ~f | ~g
		return new QPTLOr(getLeftSubFormula().pushNegation(mode), getRightSubFormula().pushNegation(mode));
	}
	
	@Override
	public boolean isPureFuture() {
		if (getLeftSubFormula().isPureFuture() && getRightSubFormula().isPureFuture()) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean isPurePast() {
		if (getLeftSubFormula().isPurePast() && getRightSubFormula().isPurePast()) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected QPTL getPrenexNormalForm2(DualMode mode) throws IllegalArgumentException {
		QPTL ret = this;
		
		QPTL l = (left_formula == null) ? null : left_formula.getPrenexNormalForm2(mode);
		QPTL r = (right_formula == null) ? null : right_formula.getPrenexNormalForm2(mode);
		
		// Only the outermost quantifier of each converted side is stripped. The map keeps
		// insertion order, left before right, keyed by the bound variable.
		if (l instanceof QPTLQuantification || r instanceof QPTLQuantification) {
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
			// The bodies are rejoined and sent through the public getPrenexNormalForm, which again
			// applies NNF and bound-variable renaming before any deeper quantifiers are moved out.
			ret = newInstance(l, r).getPrenexNormalForm(mode);
			List<Proposition> props = new ArrayList<Proposition>(map.keySet());
			// Wrapping from the last entry inward leaves the left quantifier outermost: (∀p a) &
			// (∃q b) wraps ∃q first, then ∀p, giving ∀p ∃q (a & b).
			Collections.reverse(props);
			for (Proposition p : props) {
				ret = map.get(p).newInstance(p, ret);
			}
		}
		return ret;
	}
	
	/**
	 * Returns null for a null or empty array and the lone element unwrapped for a single one.
	 * Otherwise it builds left-nested pairs, so construct(a, b, c) yields (a & b) & c.
	 */
	public static QPTL construct(QPTL... fs) {
		if (fs == null || fs.length == 0)
			return null;
		if (fs.length == 1)
			return fs[0];
		
		QPTLAnd f = new QPTLAnd(fs[0], fs[1]);
		for (int i = 2; i < fs.length; i++) {
			f = new QPTLAnd(f, fs[i]);
		}
		return f;
	}
	
}
