/*
 * Builds an alternating Büchi automaton (DNF style, propositional labels on transitions) for a
 * QPTL formula that uses only future operators. translate clears the cache, rejects other
 * formulas, picks an LTL-to-NBW translator if none was given, optionally simplifies, and puts the
 * formula into negation normal form before calling tran. tran either hands a quantifier-free
 * subformula to the LTL translator and converts the resulting NBW, or calls tranFuture. tranFuture
 * dispatches on the formula type to the static apply* builders, each of which adds a fresh initial
 * state on top of the operand automata. Quantifiers pass through an NBW so the alphabet can be
 * contracted.
 */
package org.pelrenex.goal.core.tran.qptl2ba;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.AltTransition;
import org.pelrenex.goal.core.aut.alt.DNFABW2NBW;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSA2AltAutomaton;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.comp.ComplementConstruction;
import org.pelrenex.goal.core.comp.ComplementRepository;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLAlways;
import org.pelrenex.goal.core.logic.qptl.QPTLAnd;
import org.pelrenex.goal.core.logic.qptl.QPTLExists;
import org.pelrenex.goal.core.logic.qptl.QPTLForall;
import org.pelrenex.goal.core.logic.qptl.QPTLNext;
import org.pelrenex.goal.core.logic.qptl.QPTLOr;
import org.pelrenex.goal.core.logic.qptl.QPTLRelease;
import org.pelrenex.goal.core.logic.qptl.QPTLSometime;
import org.pelrenex.goal.core.logic.qptl.QPTLUnless;
import org.pelrenex.goal.core.logic.qptl.QPTLUntil;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;

public class QPTL2ABWFuture extends AbstractTranslator<QPTL, AltAutomaton> {

	/**
	 * LTL-to-NBW translator used for delegated subformulas; filled from preferences in translate
	 * when null, and swapped for a new instance after each use in tran.
	 */
	private Translator<LTL, FSA> ltl2nbw = null;
	/**
	 * Name of the complementation construction, read from preferences once at construction and
	 * used only by applyForall.
	 */
	private String complement = null;
	/**
	 * Automata already built for each subformula during one translate call; depends on QPTL
	 * equality, and entries are shared, so callers that mutate a result clone it first.
	 */
	private Map<QPTL, AltAutomaton> cache = new HashMap<QPTL, AltAutomaton>();

	public QPTL2ABWFuture() {
		this(new QPTL2BAOptions());
	}

	public QPTL2ABWFuture(Properties options) {
		this(options, null);
	}

	public QPTL2ABWFuture(Properties options, Translator<LTL, FSA> tran) {
		super(QPTL2BA.NAME, options);
		this.ltl2nbw = tran;
		complement = Preference.getPreference("ComplementConstruction");
	}

	@Override
	public Editable getIntermediateResult() {
		return null;
	}

	/**
	 * Gives s one transition per transition of t, with the same label, whose target set is t's
	 * targets plus s itself, so s must hold again on the next step; for example t --a--> {u}
	 * yields s --a--> {s, u}.
	 */
	private static void alwaysSimulate(AltAutomaton aut, AltState s, State t) {
		for (AltTransition tran : aut.getTransitionsFromState(t)) {
			StateSet succs = new StateSet();
			succs.add(s);
			succs.addAll(tran.getAltToStates());
			aut.createTransition(s, succs, tran.getLabel());
		}
	}

	/**
	 * Conjunction in DNF: for each symbol, every pair of moves from t1 and t2 becomes one move
	 * from s to the union of their target sets, so 2 moves from t1 and 3 from t2 on symbol a give
	 * s 6 moves on a.
	 */
	private static void simulate2(AltAutomaton aut, AltState s, State t1, State t2) {
		for (String symbol : aut.getAlphabet()) {
			for (Transition tran1 : aut.getTransitionsFromState(t1, symbol)) {
				for (Transition tran2 : aut.getTransitionsFromState(t2, symbol)) {
					StateSet succs = new StateSet();
					succs.addAll(((AltTransition) tran1).getAltToStates());
					succs.addAll(((AltTransition) tran2).getAltToStates());
					aut.createTransition(s, succs, symbol);
				}
			}
		}
	}

	/**
	 * Looks up the named construction for aut; the result must be an FSA, otherwise an
	 * IllegalArgumentException is thrown, and it is simulation-reduced when the options ask for
	 * simplified intermediate NBWs.
	 */
	private static FSA complement(FSA aut, String complement, Properties options) {
		ComplementConstruction<?, ?> construction = ComplementRepository.get(complement, aut);
		Object obj = construction.complement();
		if (obj instanceof FSA) {
			aut = (FSA) obj;
			if (TranslationConstants.isSimplifyIntermediateNBW(options)) {
				new SimulationOptimizer().optimize(aut);
			}
			return aut;
		} else {
			throw new IllegalArgumentException("The default complementation construction does not produce an NBW.");
		}
	}

	/**
	 * The operand states are looked up by ID in the merged automaton, and the new initial state
	 * receives the pairwise product of every initial state of aut1 with every initial state of
	 * aut2.
	 */
	public static AltAutomaton applyConjunction(AltAutomaton aut1, AltAutomaton aut2) {
		AltAutomaton aut = OmegaUtil.merge(aut1, aut2);
		AltState init = aut.createState();

		for (State initState1 : aut1.getInitialStates()) {
			State init1 = aut.getStateByID(initState1.getID());
			for (State initState2 : aut2.getInitialStates()) {
				State init2 = aut.getStateByID(initState2.getID());
				simulate2(aut, init, init1, init2);
			}
		}
		aut.setInitialState(init);
		return aut;
	}

	/**
	 * Unlike conjunction, this reads the initial states from the merged automaton and lets the new
	 * state copy the moves of each, so a run may start in either operand.
	 */
	public static AltAutomaton applyDisjunction(AltAutomaton aut1, AltAutomaton aut2) {
		AltAutomaton aut = OmegaUtil.merge(aut1, aut2);
		AltState init = aut.createState();
		for (State prevInit : aut.getInitialStates()) {
			OmegaUtil.simulate(aut, init, prevInit);
		}
		aut.setInitialState(init);
		return aut;
	}

	/**
	 * Mutates aut in place: the new initial state reads any symbol and then enters the old initial
	 * state, delaying the operand by one step.
	 */
	public static void applyNext(AltAutomaton aut) {
		AltState init = aut.createState();
		aut.createTransition(init, aut.getInitialState(), Proposition.TRUE.toString());
		aut.updateTransitionDisplay();
		aut.setInitialState(init);
	}

	/**
	 * The new state copies the start moves of the old initial states and loops on TRUE, so it can
	 * wait any number of steps; it is not accepting, so waiting forever is rejected.
	 */
	public static void applySometime(AltAutomaton aut) {
		AltState init = aut.createState();
		for (State prevInit : aut.getInitialStates()) {
			OmegaUtil.simulate(aut, init, prevInit);
			// An old initial state with no incoming transitions is unreachable once the new state
			// replaces it, so it is removed.
			if (aut.getTransitionsToState(prevInit).length == 0) {
				aut.removeState(prevInit);
			}
		}
		aut.createTransition(init, init, Proposition.TRUE.toString());
		aut.updateTransitionDisplay();
		aut.setInitialState(init);
	}

	/**
	 * The new state follows the operand while spawning itself again each step, and it is added as
	 * accepting so a run that stays there forever is accepted; the cast assumes Büchi acceptance.
	 */
	public static void applyAlways(AltAutomaton aut) {
		AltState init = aut.createState();
		for (State prevInit : aut.getInitialStates()) {
			alwaysSimulate(aut, init, prevInit);
		}
		aut.setInitialState(init);
		BuchiAcc acc = (BuchiAcc) aut.getAcc();
		acc.add(init);
	}

	/**
	 * The new state either copies aut2's start moves, which ends the obligation, or follows aut1
	 * while looping back to itself; it is not accepting, so aut2 must eventually be reached.
	 */
	public static AltAutomaton applyUntil(AltAutomaton aut1, AltAutomaton aut2) {
		AltAutomaton aut = OmegaUtil.merge(aut1, aut2);
		AltState init = aut.createState();

		for (State initState1 : aut1.getInitialStates()) {
			State init1 = aut.getStateByID(initState1.getID());
			alwaysSimulate(aut, init, init1);
		}

		for (State initState2 : aut2.getInitialStates()) {
			State init2 = aut.getStateByID(initState2.getID());
			OmegaUtil.simulate(aut, init, init2);
		}

		aut.setInitialState(init);
		return aut;
	}

	/**
	 * Same construction as until, except that the new initial state is made accepting, so looping
	 * on aut1 forever is also accepted.
	 */
	public static AltAutomaton applyUnless(AltAutomaton aut1, AltAutomaton aut2) {
		AltAutomaton aut = applyUntil(aut1, aut2);
		BuchiAcc acc = (BuchiAcc) aut.getAcc();
		acc.add(aut.getInitialState());
		return aut;
	}

	/**
	 * The new state either takes the joint moves of both operands, which releases the obligation,
	 * or follows aut2 and loops back to itself; being accepting, it accepts a run where aut2 holds
	 * forever.
	 */
	public static AltAutomaton applyRelease(AltAutomaton aut1, AltAutomaton aut2) {
		AltAutomaton aut = OmegaUtil.merge(aut1, aut2);
		AltState init = aut.createState();

		for (State initState1 : aut1.getInitialStates()) {
			State init1 = aut.getStateByID(initState1.getID());
			for (State initState2 : aut2.getInitialStates()) {
				State init2 = aut.getStateByID(initState2.getID());
				simulate2(aut, init, init1, init2);
			}
		}

		for (State initState2 : aut2.getInitialStates()) {
			State init2 = aut.getStateByID(initState2.getID());
			alwaysSimulate(aut, init, init2);
		}

		aut.setInitialState(init);
		BuchiAcc acc = (BuchiAcc) aut.getAcc();
		acc.add(init);
		return aut;
	}

	/**
	 * Converts to an NBW, removes p from its alphabet so p may take any value, and converts the
	 * result back.
	 */
	public static AltAutomaton applyExists(AltAutomaton alt, Proposition p) {
		FSA aut = new DNFABW2NBW().convert(alt);
		aut.contractAlphabet(p.toString());
		alt = new FSA2AltAutomaton().convert(aut);
		return alt;
	}

	/**
	 * Uses forall p.f = not exists p.not f: when neg is false the NBW is complemented first; when
	 * neg is true alt must already stand for the negated body, so only the final complement after
	 * contracting p runs.
	 */
	public static AltAutomaton applyForall(AltAutomaton alt, Proposition p, boolean neg, String complement, Properties options) {
		FSA aut = new DNFABW2NBW().convert(alt);
		if (!neg) {
			aut = complement(aut, complement, options);
		}
		aut.contractAlphabet(p.toString());
		aut = complement(aut, complement, options);
		alt = new FSA2AltAutomaton().convert(aut);
		return alt;
	}

	/**
	 * Two states: the initial state moves on the literal's label to an accepting state that loops
	 * on TRUE, with the alphabet widened by the literal's free variables.
	 */
	private AltAutomaton tranLiteral(QPTL formula) throws UnsupportedException {
		AltAutomaton aut = new AltAutomaton(AlphabetType.PROPOSITIONAL, Position.OnTransition, AltStyle.DNF);
		aut.expandAlphabet(formula.getFreeVariables().toArray(new Proposition[0]));
		BuchiAcc acc = new BuchiAcc();
		aut.setAcc(acc);
		State init = aut.createState();
		aut.setInitialState(init);
		State accepting = aut.createState();
		acc.add(accepting);
		aut.createTransition(init, accepting, AlphabetType.PROPOSITIONAL.formatLabel(formula.toString()));
		aut.createTransition(accepting, accepting, Proposition.TRUE.toString());
		aut.updateTransitionDisplay();
		return aut;
	}

	private AltAutomaton tranFuture(QPTL formula) throws UnsupportedException {
		AltAutomaton alt = null;
		this.stagePause("Constructing an alternating automaton for " + formula + ".\n");
		// The stage message is issued before this check, so cache hits are reported too.
		if (cache.containsKey(formula)) {
			return cache.get(formula);
		}
		if (formula.isLiteral()) {
			alt = tranLiteral(formula);
		} else if (formula instanceof QPTLAnd) {
			QPTLAnd f = (QPTLAnd) formula;
			AltAutomaton aut1 = tran(f.getLeftSubFormula());
			AltAutomaton aut2 = tran(f.getRightSubFormula());
			alt = applyConjunction(aut1, aut2);
		} else if (formula instanceof QPTLOr) {
			QPTLOr f = (QPTLOr) formula;
			AltAutomaton aut1 = tran(f.getLeftSubFormula());
			AltAutomaton aut2 = tran(f.getRightSubFormula());
			alt = applyDisjunction(aut1, aut2);
		} else if (formula instanceof QPTLNext) {
			QPTLNext f = (QPTLNext) formula;
			// Cloned because applyNext and the next two builders change the automaton in place,
			// and the operand may be held in the cache.
			alt = tran(f.getSubFormula()).clone();
			applyNext(alt);
		} else if (formula instanceof QPTLSometime) {
			QPTLSometime f = (QPTLSometime) formula;
			alt = tran(f.getSubFormula()).clone();
			applySometime(alt);
		} else if (formula instanceof QPTLAlways) {
			QPTLAlways f = (QPTLAlways) formula;
			alt = tran(f.getSubFormula()).clone();
			applyAlways(alt);
		} else if (formula instanceof QPTLUntil) {
			QPTLUntil f = (QPTLUntil) formula;
			AltAutomaton aut1 = tran(f.getLeftSubFormula());
			AltAutomaton aut2 = tran(f.getRightSubFormula());
			alt = applyUntil(aut1, aut2);
		} else if (formula instanceof QPTLUnless) {
			QPTLUnless f = (QPTLUnless) formula;
			AltAutomaton aut1 = tran(f.getLeftSubFormula());
			AltAutomaton aut2 = tran(f.getRightSubFormula());
			alt = applyUnless(aut1, aut2);
		} else if (formula instanceof QPTLRelease) {
			QPTLRelease f = (QPTLRelease) formula;
			AltAutomaton aut1 = tran(f.getLeftSubFormula());
			AltAutomaton aut2 = tran(f.getRightSubFormula());
			alt = applyRelease(aut1, aut2);
		} else if (formula instanceof QPTLExists) {
			QPTLExists f = (QPTLExists) formula;
			alt = tran(f.getSubFormula());
			alt = applyExists(alt, f.getQuantification());
		} else if (formula instanceof QPTLForall) {
			QPTLForall f = (QPTLForall) formula;
			// The body's negation is translated and neg is true, so applyForall skips its first
			// complement.
			alt = tran(f.getSubFormula().pushNegation());
			alt = applyForall(alt, f.getQuantification(), true, complement, this.getOptions());
		} else {
			System.out.println(formula.getClass());
		}
		cache.put(formula, alt);
		return alt;
	}

	/**
	 * A subformula is delegated only when the option is on and it has no quantifier; delegated
	 * results are not stored in the cache here, though the enclosing formula's result is.
	 */
	private AltAutomaton tran(QPTL formula) throws UnsupportedException {
		AltAutomaton alt = null;
		if (TranslationConstants.isDelegateTranslation(this.getOptions()) && !formula.hasQuantification()) {
			this.stagePause("Translating " + formula + " to a Büchi automaton by " + ltl2nbw.getName() + ".\n");
			FSA aut = ltl2nbw.translate(QPTLUtil.convQPTL2LTL(formula));
			if (TranslationConstants.isSimplifyIntermediateNBW(this.getOptions())) {
				new SimulationOptimizer().optimize(aut);
				this.stagePause("Simplifying the Büchi automaton.\n");
			}
			this.stagePause("Converting the Büchi automaton to an equivalent alternating automaton.\n");
			alt = new FSA2AltAutomaton().convert(aut);
			// Each delegated subformula gets a fresh translator instance.
			ltl2nbw = ltl2nbw.newInstance();
		} else {
			alt = tranFuture(formula);
		}
		alt.updateTransitionDisplay();
		return alt;
	}

	@Override
	public AltAutomaton translate(QPTL formula) throws UnsupportedException {
		// Cleared at the start of each call so automata from a previous formula are not reused.
		cache.clear();
		if (!formula.isPureFuture()) {
			throw new UnsupportedException("The translation from QPTL to ABW by " + QPTL2BA.NAME + " requires a future formula.");
		}
		if (ltl2nbw == null) {
			ltl2nbw = Preference.getTranslationAlgorithm().getLTL2NBWTranslator();
		}
		if (TranslationConstants.isSimplifyFormula(this.getOptions())) {
			this.stagePause("Simplifying " + formula + ".\n");
			formula = (QPTL) LogicSimplifier.simplify(formula);
			this.appendStepMessage(" => " + formula + "\n");
		}
		this.stagePause("Converting " + formula + " into negation normal form.\n");
		// Needed because tranFuture handles negation only inside literals.
		formula = formula.getNegationNormalForm();
		this.appendStepMessage(" => " + formula + "\n");
		return tran(formula);
	}

	/**
	 * Only the options are carried over; a translator passed to the constructor is not, so the new
	 * instance picks one from preferences.
	 */
	@Override
	public Translator<QPTL, AltAutomaton> newInstance() {
		return new QPTL2ABWFuture(this.getOptions());
	}

}
