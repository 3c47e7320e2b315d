/*
 * Translates a pure-future LTL formula into an automaton with propositional labels on transitions
 * and a transition-based generalized Büchi condition. translate normalises the formula, resets the
 * shared maps and BDD manager, and opens one acceptance set per promising subformula. It then
 * expands states depth-first from the set holding the formula, with each state standing for a set
 * of formulae through state_map and ltl_map. Successors come either from a BDD whose prime
 * implicants give the transitions or from a naive cross product. Afterwards it optionally applies
 * the superset reduction, merges states whose expansions have equal BDDs, optionally prunes
 * accepting transitions outside components, and removes dead and unreachable states.
 */
package org.pelrenex.goal.core.tran.couvreur;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.aut.opt.SupersetReduction;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLBDD;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSet;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.tran.tableau.Closure;
import org.pelrenex.goal.core.util.Sets;

public class Couvreur extends AbstractTranslator<LTL, FSA> {

	/**
	 * Chooses the BDD prime-implicant successor computation over the naive cross product in
	 * getSuccessors.
	 */
	private boolean prime_implicants = true;
	
	/**
	 * When set, translate calls simplifyAcc after merging states.
	 */
	private boolean remove_accepting_transitions_not_in_scc = false;
	
	public static final String NAME = "Couvreur's Algorithm";

	protected FSA aut = null;

	/**
	 * Together with ltl_map this is a two-way index between formula sets and states; getState adds
	 * to both at once, so they stay inverse to each other.
	 */
	protected Map<LTLSet, State> state_map = new HashMap<LTLSet, State>();

	protected Map<State, LTLSet> ltl_map = new HashMap<State, LTLSet>();

	/**
	 * Maps each promising formula to its acceptance set. A transition joins the set of every
	 * promising formula that is absent from its successor's non-accepting set.
	 */
	protected Map<LTL, TransitionSet> acc_map = new HashMap<LTL, TransitionSet>();

	/**
	 * Shared by successor computation and isEquivalent, which compares BDD handles, so both must
	 * use the same manager built in translate.
	 */
	protected LTLBDD manager = null;

	public Couvreur() {
		super(NAME);
	}

	protected Couvreur(String name) {
		super(name);
	}

	@Override
	public Editable getIntermediateResult() {
		return aut;
	}

	@Override
	public Translator<LTL, FSA> newInstance() {
		return new Couvreur();
	}

	public boolean isSupported(LTL formula) {
		return formula.isPureFuture();
	}

	protected boolean hasState(LTLSet set) {
		return state_map.containsKey(set);
	}

	/**
	 * Lookup depends on LTLSet equality, so equal formula sets built separately map to one state.
	 * A new state is described by the set's text.
	 */
	protected State getState(LTLSet set) {
		State state = state_map.get(set);
		if (state == null) {
			state = aut.createState();
			state.setDescription(set.toString());
			state_map.put(set, state);
			ltl_map.put(state, set);
		}
		return state;
	}

	protected LTLSet getFormulae(State s) {
		return ltl_map.get(s);
	}

	@Override
	public FSA translate(LTL formula) throws UnsupportedException {
		if (!isSupported(formula)) {
			throw new UnsupportedException(Message.pastOperatorsNotSupported(NAME));
		}

		if(TranslationConstants.isSimplifyFormula(getOptions())) {
			this.appendStepMessage("Simplifying formula.\n");
			formula = (LTL) LogicSimplifier.simplify(formula);
			this.stagePause("Simplified formula: " + formula + ".\n");
		}
		
		appendStepMessage("Converting the formula into negation normal form.\n");
		formula = formula.getNegationNormalForm();
		this.stagePause("Formula in negation normal form: " + formula + ".\n");
		
		// The maps and fields are per-translation state, and clearing them stops states of an
		// earlier run from being reused.
		state_map.clear();
		ltl_map.clear();
		acc_map.clear();

		int size = (new Closure(formula)).size() + 10;
		manager = new LTLBDD(size);

		aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		aut.expandAlphabet(formula.getFreeVariables().toArray(new Proposition[0]));
		TGeneralizedBuchiAcc acc = new TGeneralizedBuchiAcc();
		aut.setAcc(acc);
		// aut now refers to a new automaton, so listeners are notified before it is filled in.
		fireReferenceChangedEvent();

		this.stagePause("Calculating promising formulae.\n");
		// The sets must exist before expand runs, because expand adds transitions to them through
		// acc_map.
		for (LTL promising : getPromisingFormulae(formula)) {
			TransitionSet set = new TransitionSet();
			acc.add(set);
			acc_map.put(promising, set);
		}

		LTLSet init_set = new LTLSet(formula);
		State init = getState(init_set);
		aut.addInitialState(init);

		// Expand the non-deterministic automaton from the initial state.
		this.stagePause("Expanding the NTGBW.\n");
		expand(init_set);

		// This runs before merging, so merging compares states of the reduced automaton.
		if (TranslationConstants.isSupersetReduction(getOptions())) {
			this.stagePause("Simplified the acceptance condition by the superset reduction.\n");
			new SupersetReduction().optimize(aut);
		}
		
		this.stagePause("Merging equivalent states.\n");
		mergeStates();

		if (remove_accepting_transitions_not_in_scc) {
			this.stagePause("Removing accepting transitions that are not in any strongly-connected component.\n");
			simplifyAcc(aut);
		}

		// Dead states go first, so states reachable only through them can then be dropped as
		// unreachable.
		StateReducer.removeDead(aut);
		StateReducer.removeUnreachable(aut);
		
		aut.setCompleteTransitions(true);
		return aut;
	}

	/**
	 * Depth-first worklist of formula sets, and every popped set gets all of its outgoing
	 * transitions.
	 */
	protected void expand(LTLSet init_set) {
		Stack<LTLSet> stack = new Stack<LTLSet>();
		stack.push(init_set);

		while (!stack.isEmpty()) {
			LTLSet pred_set = stack.pop();
			State pred = getState(pred_set);

			for (Successor successor : getSuccessors(pred_set)) {
				LTLSet succ_set = successor.getNext();
				// hasState must be checked before getState creates the state. Otherwise a new set
				// would look known and would never be pushed or expanded.
				if (!hasState(succ_set)) {
					stack.push(succ_set);
				}
				State succ = getState(succ_set);

				// Example: with promising formulae F a and b U c and a successor that is
				// non-accepting for F a, the transition is added only to the set of b U c.
				LTLSet accs = new LTLSet(acc_map.keySet());
				accs.removeAll(successor.getNonAccepting());

				String label = AlphabetType.PROPOSITIONAL.formatLabel(
						 successor.getLabel().toArray(new LTL[0]));

				Transition tran = aut.createTransition(pred, succ, label);
				for (LTL acc : accs) {
					acc_map.get(acc).add(tran);
				}
			}
		}
	}

	/**
	 * Collects promising subformulae recursively. For G F φ that is not promising itself, the set
	 * gets G F φ and then only what lies inside φ, so the inner F φ is not added separately.
	 */
	protected LTLSet getPromisingFormulae(LTL formula) {
		LTLSet set = new LTLSet();
		if (formula.isPromising()) {
			set.add(formula);
		} else if (formula instanceof LTLAlways) {
			if (((LTLAlways) formula).getSubFormula() instanceof LTLSometime) {
				set.add(formula);
				LTLAlways always = (LTLAlways) formula;
				LTLSometime sometime = (LTLSometime) always.getSubFormula();
				set.addAll(getPromisingFormulae(sometime.getSubFormula()));
				return set;
			}
		}

		if (formula instanceof LTLUnary) {
			LTLUnary unary = (LTLUnary) formula;
			set.addAll(getPromisingFormulae(unary.getSubFormula()));
		} else if (formula instanceof LTLBinary) {
			LTLBinary binary = (LTLBinary) formula;
			set.addAll(getPromisingFormulae(binary.getLeftSubFormula()));
			set.addAll(getPromisingFormulae(binary.getRightSubFormula()));
		}

		return set;
	}

	/**
	 * Returns the formula a promising formula waits for, and φ for G F φ. Any other formula gives
	 * null.
	 */
	protected LTL getPromisedFormula(LTL formula) {
		if (formula.isPromising()) {
			return formula.getPromisedFormula();
		} else if (formula instanceof LTLAlways) {
			if (((LTLAlways) formula).getSubFormula() instanceof LTLSometime) {
				LTLAlways always = (LTLAlways) formula;
				LTLSometime sometime = (LTLSometime) always.getSubFormula();
				return sometime.getSubFormula();
			}
		}
		return null;
	}

	private LTLSet getTrueLabel() {
		return new LTLSet(LTL.TRUE);
	}

	private SuccessorSet getSuccessors(LTLSet formulae) {
		if(prime_implicants) {
			return getSuccessorsWithPrimeImplicants(formulae);
		} else {
			return getSuccessorsNaive(formulae);
		}
		
	}

	/**
	 * Conjunction of formulae becomes the cross product of their successor sets, and implied
	 * successors are pruned afterwards.
	 */
	private SuccessorSet getSuccessorsNaive(LTLSet formulae) {
		SuccessorSet successors = null;
		// cross product
		for (LTL f : formulae) {
			SuccessorSet succs = getSuccessorsNaive(f);
			if (successors == null) {
				successors = succs;
			} else {
				successors = successors.cross(succs);
			}
		}
		if (successors == null) {
			successors = new SuccessorSet();
		}

		simplify(successors);

		return successors;
	}

	/**
	 * Iterates over array copies, so removing from the set does not disturb the loops. The break
	 * stops comparing a successor once it has been removed.
	 */
	private void simplify(SuccessorSet set) {
		for (Successor succ1 : set.toArray(new Successor[0])) {
			for (Successor succ2 : set.toArray(new Successor[0])) {
				if (succ1 != succ2 && succ1.implies(succ2)) {
					set.remove(succ1);
					break;
				}
			}
		}
	}

	/**
	 * Each Successor holds the literals to read, the promising formulae left pending
	 * (non-accepting), and the set of the next state. Example for a U b: one successor reads b
	 * with nothing pending or next, and the other reads a with a U b both pending and next.
	 */
	private SuccessorSet getSuccessorsNaive(LTL formula) {
		SuccessorSet succs = new SuccessorSet();

		if (formula.equals(LTL.FALSE)) {
			return succs;
		} else if (formula.equals(LTL.TRUE)) {
			succs.add(new Successor(getTrueLabel(), new LTLSet(), new LTLSet()));
		} else if (formula.isLiteral()) {
			succs.add(new Successor(new LTLSet(formula), new LTLSet(), new LTLSet()));
		} else if (formula instanceof LTLNext) {
			LTLNext next = (LTLNext) formula;
			succs.add(new Successor(getTrueLabel(), new LTLSet(), new LTLSet(next.getSubFormula())));
		} else if (formula instanceof LTLSometime) {
			LTLSometime sometime = (LTLSometime) formula;
			succs.addAll(getSuccessorsNaive(sometime.getSubFormula()));
			// Postponing F φ leaves it pending, so this transition is kept out of F φ's acceptance
			// set.
			succs.add(new Successor(getTrueLabel(), new LTLSet(formula), new LTLSet(formula)));
		} else if (formula instanceof LTLAlways) {
			LTLAlways always = (LTLAlways) formula;
			LTL sub = always.getSubFormula();
			if (sub instanceof LTLSometime) {
				sub = ((LTLSometime) sub).getSubFormula();
				LTLSet next = new LTLSet(formula);
				succs.addAll(getSuccessorsNaive(sub).cross(new Successor(new LTLSet(), new LTLSet(), next)));
				// The waiting branch still carries G F φ forward, but marks it pending.
				succs.add(new Successor(getTrueLabel(), new LTLSet(formula), next));
			} else {
				succs.addAll(getSuccessorsNaive(sub).cross(new Successor(new LTLSet(), new LTLSet(), new LTLSet(formula))));
			}
		} else if (formula instanceof LTLUntil) {
			LTLUntil until = (LTLUntil) formula;
			succs.addAll(getSuccessorsNaive(until.getRightSubFormula()));
			succs.addAll(getSuccessorsNaive(until.getLeftSubFormula()).cross(
							new Successor(new LTLSet(), new LTLSet(formula), new LTLSet(formula))));
		} else if (formula instanceof LTLRelease) {
			LTLRelease release = (LTLRelease) formula;
			LTLSet next = new LTLSet(formula);
			SuccessorSet left_succs = getSuccessorsNaive(release.getLeftSubFormula());
			SuccessorSet right_succs = getSuccessorsNaive(release.getRightSubFormula());
			// Either both sides hold now and the release ends, or only the right side holds and
			// the formula carries over to the next state.
			succs.addAll(left_succs.cross(right_succs));
			succs.addAll(right_succs.cross(new Successor(new LTLSet(), new LTLSet(), next)));
		} else if (formula instanceof LTLUnless) {
			LTLUnless unless = (LTLUnless) formula;
			succs.addAll(getSuccessorsNaive(unless.getRightSubFormula()));
			succs.addAll(getSuccessorsNaive(unless.getLeftSubFormula()).cross(
							new Successor(new LTLSet(), new LTLSet(), new LTLSet(formula))));
		} else if (formula instanceof LTLOr) {
			LTLOr or = (LTLOr) formula;
			succs.addAll(getSuccessorsNaive(or.getLeftSubFormula()));
			succs.addAll(getSuccessorsNaive(or.getRightSubFormula()));
		} else if (formula instanceof LTLAnd) {
			LTLAnd and = (LTLAnd) formula;
			succs.addAll(getSuccessorsNaive(and.getLeftSubFormula()));
			succs = succs.cross(getSuccessorsNaive(and.getRightSubFormula()));
		} else {
			throw new IllegalArgumentException("Unsupported formula: " + formula);
		}

		return succs;
	}

	/**
	 * Each prime implicant of the conjoined BDD becomes one successor. Example for a U b, with BDD
	 * b ∨ (a ∧ acc ∧ X(a U b)): the cube b gives label b, and the other cube gives label a,
	 * pending a U b and next a U b.
	 */
	private SuccessorSet getSuccessorsWithPrimeImplicants(LTLSet formulae) {
		SuccessorSet succs = new SuccessorSet();

		int succs_bdd = getSuccessorsWithPrimeImplicants(manager, formulae);
		// The constant one, for example from an empty formula set, gives a single successor made
		// by the no-argument constructor.
		if (succs_bdd == manager.getOne()) {
			succs.add(new Successor());
		} else {
			for (int pi : manager.getMinimalSum(succs_bdd)) {
				LTLSet lits = new LTLSet();
				LTLSet nacc = new LTLSet();
				LTLSet next = new LTLSet();

				// In the cube's assignment, -1 marks a variable the cube leaves free, and 1 a
				// positive literal.
				int as[] = manager.oneSat(pi, null);
				for (int v = 0; v < as.length; v++) {
					if (as[v] != -1) {
						LTL f = manager.getFormula(v);
						if (f.isLiteral()) {
							f = as[v] == 1 ? f : new LTLNegation(f);
							lits.add(f);
						} else if (manager.isAcc(v)) {
							nacc.add(f);
						} else if (f instanceof LTLNext) {
							// Next-variables hold X ψ, and the X is stripped so ψ goes into the
							// next state's set.
							next.add(((LTLNext) f).getSubFormula());
						} else {
							throw new IllegalArgumentException(f.toString());
						}
					}
				}

				succs.add(new Successor(lits, nacc, next));
			}

		}

		return succs;
	}

	/**
	 * Hook used by isEquivalent to get a state's expansion BDD.
	 */
	protected int expand(LTLBDD bdd, LTLSet formulae) {
		return getSuccessorsWithPrimeImplicants(bdd, formulae);
	}

	/**
	 * Conjunction over the set. An empty set yields the constant one.
	 */
	private int getSuccessorsWithPrimeImplicants(LTLBDD bdd, LTLSet formulae) {
		int res = bdd.getOne();
		for (LTL f : formulae) {
			res = bdd.and(res, getSuccessorsWithPrimeImplicants(bdd, f));
		}
		return res;
	}

	/**
	 * Encodes one step of a formula as a BDD over literal variables, next-variables and acceptance
	 * variables. An acceptance variable appears only in a branch that postpones a promise.
	 */
	private int getSuccessorsWithPrimeImplicants(LTLBDD bdd, LTL formula) {
		int res = 0;
		if (formula.equals(LTL.FALSE)) {
			res = bdd.getZero();
		} else if (formula.equals(LTL.TRUE)) {
			res = bdd.getOne();
		} else if (formula.isLiteral()) {
			if (formula instanceof LTLNegation) {
				LTLNegation neg = (LTLNegation) formula;
				res = bdd.not(bdd.getVar(neg.getSubFormula()));
			} else {
				res = bdd.getVar(formula);
			}
		} else if (formula instanceof LTLNext) {
			LTLNext next = (LTLNext) formula;
			res = bdd.getVar(next);
		} else if (formula instanceof LTLSometime) {
			LTLSometime sometime = (LTLSometime) formula;
			int f = getSuccessorsWithPrimeImplicants(bdd, sometime.getSubFormula());
			int af = bdd.getAccVar(formula);
			int xf = bdd.getVar(new LTLNext(formula));
			// F φ becomes φ ∨ (acc ∧ X F φ).
			res = bdd.or(f, bdd.and(af, xf));
		} else if (formula instanceof LTLAlways) {
			LTLAlways always = (LTLAlways) formula;
			LTL sub = always.getSubFormula();
			if (sub instanceof LTLSometime) {
				sub = ((LTLSometime) sub).getSubFormula();
				int f = getSuccessorsWithPrimeImplicants(bdd, sub);
				int xgff = bdd.getVar(new LTLNext(formula));
				int agff = bdd.getAccVar(formula);
				// Both branches keep X G F φ, and only the branch where φ fails carries the
				// acceptance variable.
				res = bdd.or(bdd.and(f, xgff), bdd.and(agff, xgff));
			} else {
				int f = getSuccessorsWithPrimeImplicants(bdd, sub);
				int xgf = bdd.getVar(new LTLNext(formula));
				res = bdd.and(f, xgf);
			}
		} else if (formula instanceof LTLUntil) {
			LTLUntil until = (LTLUntil) formula;
			int l = getSuccessorsWithPrimeImplicants(bdd, until.getLeftSubFormula());
			int r = getSuccessorsWithPrimeImplicants(bdd, until.getRightSubFormula());
			int af = bdd.getAccVar(formula);
			int xf = bdd.getVar(new LTLNext(formula));
			res = bdd.or(r, bdd.ands(l, af, xf));
		} else if (formula instanceof LTLRelease) {
			LTLRelease release = (LTLRelease) formula;
			int l = getSuccessorsWithPrimeImplicants(bdd, release.getLeftSubFormula());
			int r = getSuccessorsWithPrimeImplicants(bdd, release.getRightSubFormula());
			int xf = bdd.getVar(new LTLNext(formula));
			// φ R ψ becomes (φ ∧ ψ) ∨ (ψ ∧ X(φ R ψ)), with no acceptance variable.
			res = bdd.or(bdd.and(l, r), bdd.and(r, xf));
		} else if (formula instanceof LTLUnless) {
			LTLUnless unless = (LTLUnless) formula;
			int l = getSuccessorsWithPrimeImplicants(bdd, unless.getLeftSubFormula());
			int r = getSuccessorsWithPrimeImplicants(bdd, unless.getRightSubFormula());
			int xf = bdd.getVar(new LTLNext(formula));
			// Unless has no acceptance variable, so staying in the left branch forever is allowed.
			res = bdd.or(r, bdd.and(l, xf));
		} else if (formula instanceof LTLOr) {
			LTLOr or = (LTLOr) formula;
			int l = getSuccessorsWithPrimeImplicants(bdd, or.getLeftSubFormula());
			int r = getSuccessorsWithPrimeImplicants(bdd, or.getRightSubFormula());
			res = bdd.or(l, r);
		} else if (formula instanceof LTLAnd) {
			LTLAnd and = (LTLAnd) formula;
			int l = getSuccessorsWithPrimeImplicants(bdd, and.getLeftSubFormula());
			int r = getSuccessorsWithPrimeImplicants(bdd, and.getRightSubFormula());
			res = bdd.and(l, r);
		} else {
			throw new IllegalArgumentException("Unsupported formula: " + formula);
		}

		return res;
	}

	/**
	 * Two states count as equivalent when their expansions produce the same BDD handle. This
	 * relies on the manager returning one handle per Boolean function.
	 */
	private boolean isEquivalent(State s1, State s2) {
		LTLSet fs1 = getFormulae(s1);
		LTLSet fs2 = getFormulae(s2);

		int b1 = expand(manager, fs1);
		int b2 = expand(manager, fs2);
		if (b1 == b2) {
			return true;
		}
		return false;
	}

	/**
	 * Compares every pair over a snapshot of the states. When si matches a later sj, si's incoming
	 * transitions move to sj, its initial status is carried over, and si is removed. The break
	 * moves on to the next i, so each state is merged at most once as the removed side.
	 */
	protected void mergeStates() {
		State[] states = aut.getStates();
		for (int i = 0; i < states.length - 1; i++) {
			State si = states[i];
			for (int j = i + 1; j < states.length; j++) {
				State sj = states[j];
				if (isEquivalent(si, sj)) {
					OmegaUtil.copyInTransitions(si, sj, OmegaUtil.AcceptanceAction.IMPLIES);
					if (aut.containsInitialState(si)) {
						aut.addInitialState(sj);
					}
					aut.removeState(si);
					break;
				}
			}
		}
	}
	
	/**
	 * Gathers every transition whose two ends lie in the same component. It then drops from each
	 * acceptance set any transition not gathered, since a transition between components can be
	 * taken at most once on a run.
	 */
	protected void simplifyAcc(FSA aut) {
		TGeneralizedBuchiAcc acc = (TGeneralizedBuchiAcc) aut.getAcc();

		TransitionSet trans = new TransitionSet();

		Collection<StateSet> msccs = OmegaUtil.getMSCCs(aut);

		for (StateSet mscc : msccs) {
			for (State s : mscc) {
				for (State t : Sets.intersect(aut.getSuccessors(s), mscc)) {
					trans.addAll(aut.getTransitionsFromStateToState(s, t));
				}
			}
		}

		for (TransitionSet set : acc.get()) {
			// Iterates over an array copy, because the set is modified in the loop.
			for(Transition t : set.toArray(new Transition[0])) {
				if(!trans.contains(t)) {
					set.remove(t);
				}
			}
		}
	}

}
