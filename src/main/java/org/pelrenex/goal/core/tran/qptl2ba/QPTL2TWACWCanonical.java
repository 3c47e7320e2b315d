/*
 * Translates a QPTL formula in canonical form into a two-way alternating co-Büchi automaton.
 * translate checks isApplicable on the formula as given, optionally simplifies it, rewrites it to
 * negation normal form and hands it to tran, then prunes unreachable and dead states. tran
 * recurses through And and Or nodes, combining the operands' automata with applyConjunction or
 * applyDisjunction. For any other node it strips leading next, sometime and always operators with
 * getPast, builds a PastAutomaton for the past core with tranPast, and picks a next, safety,
 * guarantee, recurrence or persistence construction. Results are memoised per formula in cache,
 * which is emptied at the start of each translate.
 */
package org.pelrenex.goal.core.tran.qptl2ba;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWaySuccessor;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLAlways;
import org.pelrenex.goal.core.logic.qptl.QPTLAnd;
import org.pelrenex.goal.core.logic.qptl.QPTLExists;
import org.pelrenex.goal.core.logic.qptl.QPTLForall;
import org.pelrenex.goal.core.logic.qptl.QPTLNext;
import org.pelrenex.goal.core.logic.qptl.QPTLOr;
import org.pelrenex.goal.core.logic.qptl.QPTLSometime;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;

public class QPTL2TWACWCanonical extends
		AbstractTranslator<QPTL, TwoWayAltAutomaton> {

	/**
	 * Maps each formula already handled by tran to the automaton built for it, so a subformula
	 * repeated inside one And/Or tree is translated once; cleared by translate, so entries never
	 * outlive a single call.
	 */
	private Map<QPTL, TwoWayAltAutomaton> cache;

	/**
	 * Uses a fresh default QPTL2BAOptions.
	 */
	public QPTL2TWACWCanonical() {
		this(new QPTL2BAOptions());
	}

	public QPTL2TWACWCanonical(Properties options) {
		super("QPTL2BA", options);

		cache = new HashMap<QPTL, TwoWayAltAutomaton>();
	}

	/**
	 * True only for a chain of one or more next operators ending in a convertible prenex past
	 * formula; a bare past formula with no next returns false. Example: for X X p, the outer call
	 * sees X p, which is not itself past-convertible, so it recurses; the inner call sees p, which
	 * is convertible, and returns true.
	 */
	private static boolean isNextPrenexPast(QPTL formula) {
		if (formula instanceof QPTLNext) {
			QPTL f = ((QPTLNext) formula).getSubFormula();
			if (!QPTLUtil.isConvertiblePrenexPastFormula(f)
					&& !isNextPrenexPast(f)) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Accepts either a formula in one of the convertible canonical forms or a next-chain over a
	 * past formula, the two cases tran distinguishes.
	 */
	public static boolean isApplicable(QPTL formula) {
		if (!QPTLUtil.isConvertiblePrenexCanonicalForms(formula)
				&& !isNextPrenexPast(formula)) {
			return false;
		}
		return true;
	}

	/**
	 * This translator exposes no intermediate automaton, so callers always get null.
	 */
	@Override
	public Editable getIntermediateResult() {
		return null;
	}

	/**
	 * Delays the automaton by one position in place: a fresh state reads any symbol (label TRUE)
	 * and moves to the old initial state, and then becomes the initial state. tran calls this once
	 * for each extra next after the first.
	 */
	public static void applyNext(TwoWayAltAutomaton aut) {
		AltState init = aut.createState();
		aut.createTransition(init, aut.getInitialState(), Proposition.TRUE
				.toString());
		aut.updateTransitionDisplay();
		aut.setInitialState(init);
	}

	/**
	 * Builds the conjunction of two states' choices on s: for every symbol, each pairing of a
	 * successor of s1 with a successor of s2 gives s one transition whose backward and forward
	 * sets are the unions of the pair's sets. If s1 has 2 successors and s2 has 3 on symbol a, s
	 * gets 6 transitions on a; if either has none on a, s gets none on a.
	 */
	private static void simulate2(TwoWayAltAutomaton aut, AltState s, State s1,
			State s2) {
		for (String symbol : aut.getAlphabet()) {
			for (TwoWaySuccessor succ1 : aut.get2AltSuccessors(s1, symbol)) {
				for (TwoWaySuccessor succ2 : aut.get2AltSuccessors(s2, symbol)) {
					StateSet backward = new StateSet();
					backward.addAll(succ1.getBackward());
					backward.addAll(succ2.getBackward());
					StateSet forward = new StateSet();
					forward.addAll(succ1.getForward());
					forward.addAll(succ2.getForward());
					aut.createTransition(s, backward, forward, symbol);
				}
			}
		}
	}

	/**
	 * Merges both operands into one automaton and adds a fresh initial state that, for every pair
	 * of operand initial states, takes the paired conjunction built by simulate2.
	 */
	public static TwoWayAltAutomaton applyConjunction(
			TwoWayAltAutomaton aut1, TwoWayAltAutomaton aut2) {
		TwoWayAltAutomaton aut = OmegaUtil.merge(aut1, aut2);

		AltState init = aut.createState();

		for (State aut1_init : aut1.getInitialStates()) {
			// Finds the merged counterpart of each operand initial state by the ID of the original
			// state.
			State init1 = aut.getStateByID(aut1_init.getID());

			for (State aut2_init : aut2.getInitialStates()) {
				State init2 = aut.getStateByID(aut2_init.getID());

				simulate2(aut, init, init1, init2);
			}
		}
		// The operands' old initial states stay in the automaton as ordinary states; translate
		// later drops any that become unreachable.
		aut.setInitialState(init);
		return aut;
	}

	/**
	 * Merges both operands and lets a fresh state copy the choices of every initial state present
	 * in the merged automaton.
	 */
	public static TwoWayAltAutomaton applyDisjunction(
			TwoWayAltAutomaton aut1, TwoWayAltAutomaton aut2) {
		TwoWayAltAutomaton aut = OmegaUtil.merge(aut1, aut2);

		AltState init = aut.createState();

		// The initial states are read before setInitialState(init) is called below, so init
		// simulates the states inherited from both operands, not itself.
		for (State  prev_init : aut.getInitialStates()) {
			OmegaUtil.simulate(aut, init, prev_init);
		}
		aut.setInitialState(init);

		return aut;
	}

	/**
	 * Quantifiers are peeled from the outside in by recursion and applied on the way back out, so
	 * the innermost is applied first. Example: for exists p forall q phi, the automaton for phi is
	 * built, then applyForall(q), then applyExists(p). A formula that has quantification but does
	 * not start with exists or forall is rejected.
	 */
	private PastAutomaton tranPast(QPTL formula) {
		stagePause("Translating " + formula
				+ " to a classic finite state automaton.\n");

		PastAutomaton pa = null;

		if (!formula.hasQuantification()) {
			pa = new PastAutomaton(QPTLUtil.convQPTL2LTL(formula));
		} else if (formula instanceof QPTLExists) {
			QPTLExists f = (QPTLExists) formula;
			pa = tranPast(f.getSubFormula());
			pa.applyExists(f.getQuantification());
		} else if (formula instanceof QPTLForall) {
			QPTLForall f = (QPTLForall) formula;
			pa = tranPast(f.getSubFormula());
			pa.applyForall(f.getQuantification());
		} else {
			throw new IllegalArgumentException(formula
					+ " is not a past formula in prenex normal form.");
		}

		return pa;
	}

	/**
	 * Strips any mix of leading next, sometime and always operators to reach the past core.
	 * Example: for [] <> X phi it returns phi, converted to prenex normal form if it is not
	 * already in it, with the conversion logged.
	 */
	private QPTL getPast(QPTL formula) {
		QPTL res = null;
		if (formula instanceof QPTLNext) {
			QPTLNext f = (QPTLNext) formula;
			res = getPast(f.getSubFormula());
		} else if (formula instanceof QPTLSometime) {
			QPTLSometime f = (QPTLSometime) formula;
			res = getPast(f.getSubFormula());
		} else if (formula instanceof QPTLAlways) {
			QPTLAlways f = (QPTLAlways) formula;
			res = getPast(f.getSubFormula());
		} else {
			res = formula;
			if (!res.isPrenexNormalForm()) {
				stagePause("Converting " + res
						+ " to prenex normal form.\n");
				res = res.getPrenexNormalForm();
				appendStepMessage(formula + " => " + res + "\n");
			}
		}
		return res;
	}

	/**
	 * The cache key is the formula as received; when a next chain is unwound below, the key stored
	 * is still the original formula.
	 */
	private TwoWayAltAutomaton tran(QPTL formula) {
		if (cache.containsKey(formula)) {
			return cache.get(formula);
		}

		TwoWayAltAutomaton tw = null;

		// Both operands are translated and cached before they are combined.
		if (formula instanceof QPTLAnd) {
			QPTLAnd f = (QPTLAnd) formula;
			TwoWayAltAutomaton alt1 = this.tran(f.getLeftSubFormula());
			TwoWayAltAutomaton alt2 = this.tran(f.getRightSubFormula());
			tw = applyConjunction(alt1, alt2);
		} else if (formula instanceof QPTLOr) {
			QPTLOr f = (QPTLOr) formula;
			TwoWayAltAutomaton alt1 = this.tran(f.getLeftSubFormula());
			TwoWayAltAutomaton alt2 = this.tran(f.getRightSubFormula());
			tw = applyDisjunction(alt1, alt2);
		} else {
			// Any formula other than And/Or must be a temporal wrapper around a past core; the
			// past automaton is built first and then shaped by the wrapper.
			QPTL past = getPast(formula);
			PastAutomaton pa = tranPast(past);

			if (getOptions().getPropertyAsBoolean(
					QPTL2BAOptions.O_MINIMIZE_PAST_AUTOMATON)) {
				pa.minimize();
			}

			// The next-chain test comes before the canonical-form tests. The loop runs once per
			// leading next: for X X phi, the first pass builds tw with pa.applyNext() and the
			// second adds one more delay state with the static applyNext(tw).
			if (isNextPrenexPast(formula)) {
				stagePause("Applying () to " + past + ".\n");
				QPTL cur = formula;
				while (cur instanceof QPTLNext) {
					if (tw == null) {
						tw = pa.applyNext();
					} else {
						applyNext(tw);
					}
					cur = ((QPTLNext) cur).getSubFormula();
				}
			} else if (QPTLUtil.isConvertiblePrenexSafetyFormula(formula)) {
				stagePause("Applying [] to " + past + ".\n");
				tw = pa.applySafety();
			} else if (QPTLUtil.isConvertiblePrenexGuaranteeFormula(formula)) {
				stagePause("Applying <> to " + past + ".\n");
				tw = pa.applyGuarantee();
			} else if (QPTLUtil.isConvertiblePrenexRecurrenceFormula(formula)) {
				stagePause("Applying []<> to " + past + ".\n");
				tw = pa.applyRecurrence();
			} else if (QPTLUtil.isConvertiblePrenexPersistenceFormula(formula)) {
				stagePause("Applying <>[] to " + past + ".\n");
				tw = pa.applyPersistence();
			} else {
				// Reached when the formula is neither a next-chain over a past formula nor one of
				// the four canonical forms.
				throw new IllegalArgumentException(formula
						+ " is not in canonical forms.");
			}
		}

		// And/Or results are cached too, under the formula exactly as received.
		cache.put(formula, tw);
		return tw;
	}

	@Override
	public TwoWayAltAutomaton translate(QPTL formula)
			throws UnsupportedException {
		// Applicability is judged on the formula as given, before simplification and negation
		// normal form.
		if (!isApplicable(formula)) {
			throw new UnsupportedException(
					"A formula in canonical forms is required for the translation to two-way alternating co-B\u00fcchi automaton by "
							+ getName() + ".");
		}

		// Prevents automata cached by an earlier call from being reused for this formula.
		this.cache.clear();

		if (TranslationConstants.isSimplifyFormula(getOptions())) {
			stagePause("Simplifying " + formula + ".\n");
			formula = (QPTL) LogicSimplifier.simplify(formula);
			appendStepMessage(" => " + formula + "\n");
		}

		stagePause("Converting " + formula + " to negation normal form.\n");
		formula = formula.getNegationNormalForm();
		appendStepMessage(" => " + formula + "\n");

		TwoWayAltAutomaton aut = this.tran(formula);

		// Combinators leave the operands' old initial states behind, which may no longer be
		// reachable; unreachable states are removed first, then dead ones.
		StateReducer.removeUnreachable(aut);
		StateReducer.removeDead(aut);

		return aut;
	}

	@Override
	public Translator<QPTL, TwoWayAltAutomaton> newInstance() {
		return new QPTL2TWACWCanonical(getOptions());
	}
}
