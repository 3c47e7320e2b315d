/*
 * Translates an LTL formula into an automaton with labels on states and a generalized Buchi
 * acceptance condition, using a tableau construction. translate may first simplify the formula,
 * then computes its closure. buildAtoms then enumerates the literal combinations of the basic
 * formulae that do not contain FALSE and completes each one with every non-basic closure formula
 * or its negation. Each atom becomes one state, registered in smap by atom ID. An edge runs from
 * atom a2's state to atom a1's state whenever a1.isSuccessorOf(a2). One acceptance set per
 * promising formula is added, followed by optional state reduction and Wring optimization. The
 * fields are filled by translate, which returns the same FSA, so newInstance supplies a fresh
 * translator for another formula.
 */
package org.pelrenex.goal.core.tran.tableau;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.aut.opt.WringOptimizer;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLTrigger;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.util.Filter;
import org.pelrenex.goal.core.util.LTLFilterRules;
import org.pelrenex.goal.core.util.Strings;

/**
 * Tableau construction translating an LTL formula into a generalized Buchi
 * automaton.
 * 
 */
public class Tableau extends AbstractTranslator<LTL, FSA> {
	public static final String NAME = "Tableau (MP)";

	/**
	 * Orders sets by descending size: compare returns -1 when o1 is larger, 0 on equal sizes and 1
	 * otherwise, so sorting sets of sizes 3 and 5 puts the 5-state set first.
	 */
	private class StateSetComparator implements Comparator<StateSet> {
		@Override
		public int compare(StateSet o1, StateSet o2) {
			int ret = 1;
			if (o1.size() == o2.size()) {
				ret = 0;
			} else if (o1.size() > o2.size()) {
				ret = -1;
			}
			return ret;
		}
	}

	private LTL formula = null;
	/**
	 * Atoms in creation order; translate walks this list to make states, transitions and
	 * acceptance sets.
	 */
	private List<Atom> atoms = new ArrayList<Atom>();
	/**
	 * Maps an atom's ID to the state created for it; filled by addState and read by getState,
	 * which returns null for an atom never added.
	 */
	private Map<Integer, State> smap = new HashMap<Integer, State>();
	private Closure closure = null;

	/**
	 * Labels sit on states, so transitions are created with a null label; the constructor installs
	 * the GeneralizedBuchiAcc that translate later casts to.
	 */
	private FSA aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnState);

	public Tableau() {
		super(NAME);
		this.aut.setAcc(new GeneralizedBuchiAcc());
	}

	@Override
	public Editable getIntermediateResult() {
		return this.aut;
	}

	private Atom newAtom() {
		return new Atom(this.formula);
	}

	/**
	 * Needs closure to be set, so it runs only after translate has built the Closure.
	 */
	private void buildAtoms() {
		LTL[] basic_fs = this.closure.getBasicFormulae();
		ArrayList<LTL> fs = new ArrayList<LTL>();
		fs.ensureCapacity(basic_fs.length);
		// There are 2^n combinations for n basic formulae; with none, num is 0 and no atom is
		// created.
		int num = basic_fs.length == 0 ? 0 : (int) Math.pow(2, basic_fs.length);
		for (int i = 0; i < num; i++) {
			fs.clear();
			// Bit j of i, least significant first, picks basic formula j when it is 0 and its
			// negation when it is 1. With basic formulae p and q, i = 2 gives bits 0 then 1, so
			// the atom starts as {p, !q}.
			int n = i;
			for (int j = 0; j < basic_fs.length; j++) {
				if (n % 2 == 0) {
					fs.add(j, basic_fs[j]);
				} else {
					fs.add(j, new LTLNegation(basic_fs[j]));
				}
				n = n / 2;
			}

			// A combination that holds the constant FALSE as a literal is dropped, and TRUE
			// entries are filtered out before the literals are added.
			if (!fs.contains(LTL.FALSE)) {
				Atom a = newAtom();
				a.addAll(Filter.filter(LTLFilterRules.LTL_EXCLUDING_TRUE,
						fs.toArray(new LTL[0])));
				this.atoms.add(a);
			}
		}

		LTL[] nonbasic_fs = Filter.filter(LTLFilterRules.LTL_NONBASIC,
				this.closure.getPositiveClosure());
		// This runs after all atoms exist. Every atom receives exactly one of f or its negation
		// for each non-basic formula f of the positive closure, chosen by satisfy.
		for (Atom a : this.atoms) {
			for (int i = 0; i < nonbasic_fs.length; i++) {
				LTL f = nonbasic_fs[i];
				if (a.satisfy(f)) {
					a.add(f);
				} else {
					a.add(new LTLNegation(f));
				}
			}
		}
	}

	private void addState(Atom a, State s) {
		this.smap.put(a.getID(), s);
	}

	private State getState(Atom a) {
		return this.smap.get(a.getID());
	}

	@Override
	public FSA translate(LTL f) throws UnsupportedException {
		// When enabled, the simplified formula replaces f for every later step, including the
		// alphabet and the closure.
		if (TranslationConstants.isSimplifyFormula(this.getOptions())) {
			appendStepMessage("Simplifying the formula.\n");
			f = (LTL) LogicSimplifier.simplify(f);
			stagePause("Simplified formula: " + f + ".\n");
		}

		this.formula = f;
		AlphabetType type = this.aut.getAlphabetType();

		// The alphabet receives each free proposition of the formula before any state is labelled.
		for (Proposition prop : this.formula.getFreeVariables()) {
			this.aut.expandAlphabet(prop.toString());
		}

		pause("Tableau translation started.\n");

		this.closure = new Closure(this.formula);
		appendStepMessage("The closure of formula "
				+ this.formula.toString()
				+ " is:\n"
				+ "  "
				+ this.closure.toString() + "\n");

		stagePause("Finished computing the closure.\n");

		// Build the atoms
		appendStepMessage("Create atoms according to the closure.\n");
		this.buildAtoms();

		for (Atom a : this.atoms) {
			State s = this.aut.createState();

			String label = type.formatLabel(a.getLiterals());
			String desc = Strings.concat(a.getFormulae(), ", ");

			// An atom with nothing to show in its label gets the QPTL TRUE text instead of an
			// empty string.
			if (label.equals("")) {
				label = QPTL.TRUE.toString();
			}

			s.setLabel(label);
			s.setDescription(desc);
			this.addState(a, s);
			// Any atom reporting isInitial marks its state initial, so several states may be
			// initial.
			if (a.isInitial()) {
				this.aut.addInitialState(s);
			}
		}

		stagePause("Finished creating atoms.\n");

		// Build transitions
		for (Atom a1 : this.atoms) {
			State a1s = this.getState(a1);
			appendStepMessage("Create transitions for "
					+ a1s.getDisplayName()
					+ ": "
					+ a1.toString() + "\n");
			for (Atom a2 : this.atoms) {
				// The edge goes from a2's state to a1's state. All ordered pairs are tested,
				// including an atom with itself, so this step is quadratic in the number of atoms.
				if (a1.isSuccessorOf(a2)) {
					State a2s = this.getState(a2);
					this.aut.createTransition(a2s, a1s, null);
					appendStepMessage("  Create a transition.\n"
							+ "    From "
							+ a1s.getDisplayName()
							+ ": "
							+ a1
									.toString()
							+ "\n"
							+ "    To   "
							+ a2s.getDisplayName()
							+ ": "
							+ a2.toString() + "\n");
					pause();
				}
			}
		}

		stagePause("Finished creating transitions.\n");

		// Imposing the acceptance condition.
		LTL[] promising_fs = Filter.filter(LTLFilterRules.LTL_PROMISING,
				this.closure.getPositiveClosure());

		String msg = "Imposing the acceptance condition: \n";
		ArrayList<String> al = new java.util.ArrayList<String>();

		List<StateSet> acc_sets = ((GeneralizedBuchiAcc) this.aut.getAcc())
				.get();
		// Without promising formulae, a single set of all states is added, so every infinite run
		// meets the condition. Otherwise each promising formula gets the set of states whose atom
		// fulfils it.
		if (promising_fs.length == 0) {
			StateSet F = new StateSet();
			al.clear();

			for (Atom a : this.atoms) {
				State s = this.getState(a);
				F.add(s);
				al.add(s.getDisplayName() + ": " + a.toString());
			}
			acc_sets.add(F);
			msg += "    " + al.toString();
		} else {
			for (LTL promising : promising_fs) {
				StateSet F = new StateSet();
				al.clear();
				for (Atom a : this.atoms) {
					if (a.fulfill(promising)) {
						State s = this.getState(a);
						F.add(s);
						al.add(s.getDisplayName() + ": " + a.toString());
					}
				}
				acc_sets.add(F);
				msg += "    " + al.toString();
			}
		}
		// Sorts in place the list held by the automaton's acceptance condition, so the automaton's
		// own set order changes.
		Collections.sort(acc_sets, new StateSetComparator());

		appendStepMessage(msg + "\n");

		stagePause("Finished imposing the acceptance condition.\n");

		Properties options = this.getOptions();
		boolean ru = options
				.getPropertyAsBoolean(TableauOptions.O_REDUCE_UNREACHABLE);
		boolean rd = options
				.getPropertyAsBoolean(TableauOptions.O_REDUCE_DEAD);

		// Remove all un-reachable and dead states.
		if (ru) {
			// Unreachable states are removed before dead ones; both options default to true in
			// TableauOptions.
			StateReducer.removeUnreachable(this.aut);
		}
		if (rd) {
			StateReducer.removeDead(this.aut);
		}
		if (rd || ru) {
			stagePause("Finished removing "
					+ (rd && ru ? "unreachable and dead"
							: (rd ? "dead" : "unreachable"))
					+ " states.\n");
		}

		if (TranslationConstants.isSimplifyNGBW(this.getOptions())) {
			// Runs last, on whatever automaton remains after the optional state reduction.
			new WringOptimizer().optimize(this.aut);
			stagePause("Simplified the NGBW by the Wring approach.\n");
		}

		stagePause("Translation finished.\n");
		return this.aut;
	}

	@Override
	public Translator<LTL, FSA> newInstance() {
		return new Tableau();
	}

	/**
	 * Unfolds a formula by one step. Boolean connectives are expanded recursively, and implication
	 * and equivalence are first rewritten with or and and. Each future operator becomes its
	 * present part plus an X obligation on itself, and each past operator becomes its present part
	 * plus a Y or Z obligation on itself. X, Y and Z come back unchanged. For example, F p with
	 * atomic p gives p or X F p. A formula matching no branch leaves res null.
	 */
	public static LTL expand(LTL formula) {
		LTL res = null;

		if (formula.equals(LTL.TRUE) || formula.equals(LTL.FALSE)
				|| formula instanceof LTLAtomic) {
			res = formula;
		} else if (formula instanceof LTLNegation) {
			LTLNegation f = (LTLNegation) formula;
			res = new LTLNegation(expand(f.getSubFormula()));
		} else if (formula instanceof LTLAnd) {
			LTLAnd f = (LTLAnd) formula;
			res = new LTLAnd(expand(f.getLeftSubFormula()),
					expand(f.getRightSubFormula()));
		} else if (formula instanceof LTLOr) {
			LTLOr f = (LTLOr) formula;
			res = new LTLOr(expand(f.getLeftSubFormula()),
					expand(f.getRightSubFormula()));
		} else if (formula instanceof LTLImplication) {
			LTLImplication f = (LTLImplication) formula;
			res = expand(new LTLOr(new LTLNegation(f.getLeftSubFormula()),
					f.getRightSubFormula()));
		} else if (formula instanceof LTLEquivalence) {
			LTLEquivalence f = (LTLEquivalence) formula;
			res = expand(new LTLAnd(new LTLImplication(f.getLeftSubFormula(),
					f.getRightSubFormula()), new LTLImplication(f
					.getRightSubFormula(), f.getLeftSubFormula())));
		} else if (formula instanceof LTLNext) {
			res = formula; // Don't expand X.
		} else if (formula instanceof LTLSometime) {
			LTLSometime f = (LTLSometime) formula;
			res = new LTLOr(expand(f.getSubFormula()), new LTLNext(f));
		} else if (formula instanceof LTLAlways) {
			LTLAlways f = (LTLAlways) formula;
			res = new LTLAnd(expand(f.getSubFormula()), new LTLNext(f));
		} else if (formula instanceof LTLUntil) {
			LTLUntil f = (LTLUntil) formula;
			// p U q becomes exp(q) or (exp(p) and X(p U q)); the unless case below builds the same
			// shape.
			res = new LTLOr(expand(f.getRightSubFormula()), new LTLAnd(
					expand(f.getLeftSubFormula()), new LTLNext(f)));
		} else if (formula instanceof LTLUnless) {
			LTLUnless f = (LTLUnless) formula;
			res = new LTLOr(expand(f.getRightSubFormula()), new LTLAnd(
					expand(f.getLeftSubFormula()), new LTLNext(f)));
		} else if (formula instanceof LTLRelease) {
			LTLRelease f = (LTLRelease) formula;
			// p R q becomes exp(q) and (exp(p) or X(p R q)).
			res = new LTLAnd(expand(f.getRightSubFormula()), new LTLOr(
					expand(f.getLeftSubFormula()), new LTLNext(f)));
		} else if (formula instanceof LTLPrevious) {
			res = formula; // Don't expand Y.
		} else if (formula instanceof LTLBefore) {
			res = formula; // Don't expand Z.
		} else if (formula instanceof LTLOnce) {
			LTLOnce f = (LTLOnce) formula;
			// Don't expand P but expand its subformula.
			res = new LTLOr(expand(f.getSubFormula()), new LTLPrevious(f));
		} else if (formula instanceof LTLSofar) {
			LTLSofar f = (LTLSofar) formula;
			// Don't expand H but expand its subformula.
			res = new LTLAnd(expand(f.getSubFormula()), new LTLBefore(f));
		} else if (formula instanceof LTLSince) {
			LTLSince f = (LTLSince) formula;
			res = new LTLOr(expand(f.getRightSubFormula()), new LTLAnd(
					expand(f.getLeftSubFormula()), new LTLPrevious(f)));
		} else if (formula instanceof LTLBackto) {
			LTLBackto f = (LTLBackto) formula;
			res = new LTLOr(expand(f.getRightSubFormula()), new LTLAnd(
					expand(f.getLeftSubFormula()), new LTLBefore(f)));
		} else if (formula instanceof LTLTrigger) {
			LTLTrigger f = (LTLTrigger) formula;
			res = new LTLAnd(expand(f.getRightSubFormula()), new LTLOr(
					expand(f.getLeftSubFormula()), new LTLBefore(f)));
		}
		return res;
	}
}
