package org.pelrenex.goal.core.tran.couvreur;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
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
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSet;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLTrigger;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;

/**
 * Couvreur's algorithm extended to LTL with past operators. A pure-future formula is translated by
 * {@link Couvreur} unchanged. Otherwise every position also decides, for each formula whose truth
 * a later previous or before formula may ask for (the past-relevant formulae), whether it or its
 * negation holds; the decision is expanded like any other obligation, so it is enforced, and it is
 * carried to the next state. A successor that asks previous f or before f is taken only when the
 * state it leaves decided f, or, for before f, when it leaves the initial state, which has no past.
 * <p>
 * A non-initial state is the set of the previous-formulae of the decisions made at the position
 * before it and the next-formulae of the obligations for its own position.
 */
public class ExtendedCouvreur extends Couvreur {

	public static final String NAME = "Extended Couvreur's Algorithm";

	/**
	 * The past-relevant formulae of the formula being translated.
	 */
	private LTLSet past = new LTLSet();

	/**
	 * The initial state stands for the first position, where no previous formula holds and every
	 * before formula holds. It is kept out of the state map, so no later state can be taken for it.
	 */
	private State init = null;

	public ExtendedCouvreur() {
		super(NAME);
	}

	@Override
	public Translator<LTL, FSA> newInstance() {
		return new ExtendedCouvreur();
	}

	@Override
	public boolean isSupported(LTL formula) {
		return true;
	}

	@Override
	public FSA translate(LTL formula) throws UnsupportedException {
		// A pure-future formula needs no past decisions, so the plain algorithm is used and the
		// rest is skipped.
		if (formula.isPureFuture()) {
			return super.translate(formula);
		}

		if (TranslationConstants.isSimplifyFormula(getOptions())) {
			this.appendStepMessage("Simplifying formula.\n");
			formula = (LTL) LogicSimplifier.simplify(formula);
			this.stagePause("Simplified formula: " + formula + ".\n");
		}

		appendStepMessage("Converting the formula into negation normal form.\n");
		formula = formula.getNegationNormalForm();
		this.stagePause("Formula in negation normal form: " + formula + ".\n");

		// An instance may translate more than once, so the maps of the previous run are cleared
		// first.
		state_map.clear();
		ltl_map.clear();
		acc_map.clear();

		aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		aut.expandAlphabet(formula.getFreeVariables().toArray(new Proposition[0]));
		TGeneralizedBuchiAcc acc = new TGeneralizedBuchiAcc();
		aut.setAcc(acc);
		fireReferenceChangedEvent();

		this.stagePause("Calculating past-relevant formulae.\n");
		// Computed before the promising formulae, because their negations add acceptance sets
		// below.
		past = getPastFormulae(formula);

		// A decision for the negation of a past-relevant formula is expanded too, so the promising
		// formulae of the negations need acceptance sets as well.
		this.stagePause("Calculating promising formulae.\n");
		LTLSet promisings = getPromisingFormulae(formula);
		for (LTL f : past) {
			promisings.addAll(getPromisingFormulae(f.pushNegation()));
		}
		for (LTL promising : promisings) {
			TransitionSet set = new TransitionSet();
			acc.add(set);
			acc_map.put(promising, set);
		}

		// Created directly rather than through getState, so it never enters the state map and no
		// successor can merge with it.
		init = aut.createState();
		init.setDescription(formula.toString());
		ltl_map.put(init, new LTLSet(formula));
		aut.addInitialState(init);

		this.stagePause("Expanding the NTGBW.\n");
		expandWithPast(formula);

		if (TranslationConstants.isSupersetReduction(getOptions())) {
			this.stagePause("Simplified the acceptance condition by the superset reduction.\n");
			new SupersetReduction().optimize(aut);
		}

		// Dead states are removed before unreachable ones, since removing dead states can leave
		// others unreachable.
		StateReducer.removeDead(aut);
		StateReducer.removeUnreachable(aut);

		aut.setCompleteTransitions(true);
		return aut;
	}

	/**
	 * Collects the operands of previous and before formulae, and the once, so-far, since, back-to
	 * and trigger formulae, whose expansion asks for them at the previous position. True and false
	 * are left out, since their truth is known at every position.
	 */
	protected LTLSet getPastFormulae(LTL formula) {
		LTLSet set = new LTLSet();
		if (formula instanceof LTLPrevious || formula instanceof LTLBefore) {
			LTL sub = ((LTLUnary) formula).getSubFormula();
			// True and false are known at every position, so deciding them would only double the
			// branches.
			if (!sub.equals(LTL.TRUE) && !sub.equals(LTL.FALSE)) {
				set.add(sub);
			}
		} else if (formula instanceof LTLOnce || formula instanceof LTLSofar
				|| formula instanceof LTLSince || formula instanceof LTLBackto
				|| formula instanceof LTLTrigger) {
			// The whole formula is added, because its expansion asks previous or before of itself.
			set.add(formula);
		}

		// The recursion also enters the operand that was just added, so nested past formulae are
		// collected too.
		if (formula instanceof LTLUnary) {
			set.addAll(getPastFormulae(((LTLUnary) formula).getSubFormula()));
		} else if (formula instanceof LTLBinary) {
			LTLBinary binary = (LTLBinary) formula;
			set.addAll(getPastFormulae(binary.getLeftSubFormula()));
			set.addAll(getPastFormulae(binary.getRightSubFormula()));
		}
		return set;
	}

	/**
	 * Depth-first worklist over states; a state is pushed when it is created, so each one is
	 * expanded once.
	 */
	private void expandWithPast(LTL formula) {
		Stack<State> stack = new Stack<State>();
		stack.push(init);

		// Every state decides the past-relevant formulae in the same fixed order. With n of them,
		// a state tries up to 2^n combinations, e.g. 3 formulae give 8.
		List<LTL> decisions = new ArrayList<LTL>(past);

		while (!stack.isEmpty()) {
			State pred = stack.pop();
			LTLSet key = getFormulae(pred);

			LTLSet obligations;
			LTLSet decided = null;
			// The initial state's only obligation is the formula itself. Its decisions stay null
			// to mean that there is no past.
			if (pred.equals(init)) {
				obligations = new LTLSet(formula);
			} else {
				// A later state owes the operands of its next-formulae, and it knows the operands
				// of its previous-formulae, which are the decisions of the position before.
				obligations = key.getNextSubFormulae();
				decided = new LTLSet();
				for (LTL f : key.getPreviousFormulae()) {
					decided.add(((LTLPrevious) f).getSubFormula());
				}
			}

			ExtendedSuccessorSet succs = getSuccessors(obligations);
			expand(pred, decided, succs, decisions, 0, new LTLSet(), stack);
		}
	}

	/**
	 * Decides the past-relevant formulae one by one from the given index, crossing the successors
	 * with those of the formula or of its negation, and then adds the transitions of the
	 * successors whose past requirements the state pred meets.
	 */
	private void expand(State pred, LTLSet decided, ExtendedSuccessorSet succs,
			List<LTL> decisions, int index, LTLSet decision, Stack<State> stack) {
		// No successor is left, so no later decision can make this combination satisfiable; the
		// remaining decisions are skipped.
		if (succs.isEmpty()) {
			return;
		}
		if (index < decisions.size()) {
			LTL f = decisions.get(index);
			LTL nf = f.pushNegation();

			// The set is copied, so the positive and negative branches do not share their
			// decisions.
			LTLSet pos = new LTLSet(decision);
			pos.add(f);
			// Both f and its negation are tried. A branch where one cannot hold alongside the
			// obligations dies at the empty check.
			expand(pred, decided, succs.cross(getSuccessors(f)), decisions, index + 1, pos, stack);

			LTLSet neg = new LTLSet(decision);
			neg.add(nf);
			expand(pred, decided, succs.cross(getSuccessors(nf)), decisions, index + 1, neg, stack);
			return;
		}

		for (ExtendedSuccessor successor : succs) {
			if (!meetsPast(successor, decided)) {
				continue;
			}

			// The new state carries the decisions as previous formulae and the obligations as next
			// formulae. The initial state is never this set.
			LTLSet succ_set = new LTLSet();
			for (LTL d : decision) {
				succ_set.add(new LTLPrevious(d));
			}
			for (LTL n : successor.getNext()) {
				// A next true asks nothing, so it is dropped, and states that differ only by it
				// merge.
				if (!n.equals(LTL.TRUE)) {
					succ_set.add(new LTLNext(n));
				}
			}
			// Checked before getState, which creates the state. Only a new state is pushed, so
			// each one is expanded once.
			if (!hasState(succ_set)) {
				stack.push(getState(succ_set));
			}
			State succ = getState(succ_set);

			// Copied, since removing from the key set itself would remove entries from acc_map.
			// The transition joins the set of every promising formula it does not leave pending.
			LTLSet accs = new LTLSet(acc_map.keySet());
			accs.removeAll(successor.getNonAccepting());

			// A successor asking only past formulae has no literal, so its label is true.
			LTLSet lits = successor.getLabel();
			if (lits.isEmpty()) {
				lits.add(LTL.TRUE);
			}
			String label = AlphabetType.PROPOSITIONAL.formatLabel(lits.toArray(new LTL[0]));

			Transition tran = aut.createTransition(pred, succ, label);
			for (LTL acc : accs) {
				acc_map.get(acc).add(tran);
			}
		}
	}

	/**
	 * Previous f needs a position before whose decisions hold f; before f holds at the first
	 * position and otherwise needs the same. The decisions are null for the initial state.
	 */
	private boolean meetsPast(ExtendedSuccessor successor, LTLSet decided) {
		for (LTL f : successor.getCurrent().getPreviousBeforeFormulae()) {
			LTL sub = ((LTLUnary) f).getSubFormula();
			// At the first position previous f is false and before f is true, whatever f is.
			if (decided == null) {
				if (f instanceof LTLPrevious) {
					return false;
				}
			} else if (!sub.equals(LTL.TRUE) && !decided.contains(sub)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Successors of a conjunction; an empty set gives the single unconstrained successor.
	 */
	private ExtendedSuccessorSet getSuccessors(LTLSet formulae) {
		// It starts from the one unconstrained successor, so crossing with the first formula's
		// successors gives exactly those successors.
		ExtendedSuccessorSet succs = new ExtendedSuccessorSet(new ExtendedSuccessor());
		for (LTL f : formulae) {
			succs = succs.cross(getSuccessors(f));
		}
		return succs;
	}

	private static ExtendedSuccessor current(LTL f) {
		return new ExtendedSuccessor(new LTLSet(f), new LTLSet(), new LTLSet());
	}

	private static ExtendedSuccessor next(LTL f) {
		return new ExtendedSuccessor(new LTLSet(), new LTLSet(), new LTLSet(f));
	}

	/**
	 * The promise is postponed: it is marked pending, so the transition misses its acceptance set,
	 * and the same formula is asked of the next position.
	 */
	private static ExtendedSuccessor pending(LTL f) {
		return new ExtendedSuccessor(new LTLSet(), new LTLSet(f), new LTLSet(f));
	}

	/**
	 * One successor per way the formula can hold at this position: the literals and the previous
	 * and before formulae it asks now, the promises it leaves pending, and what it asks of the next
	 * position.
	 */
	private ExtendedSuccessorSet getSuccessors(LTL formula) {
		ExtendedSuccessorSet succs = new ExtendedSuccessorSet();

		if (formula.equals(LTL.FALSE)) {
			// False has no successor, which prunes every branch that needs it.
			return succs;
		} else if (formula.equals(LTL.TRUE)) {
			succs.add(new ExtendedSuccessor());
		} else if (formula.isLiteral() || formula instanceof LTLPrevious || formula instanceof LTLBefore) {
			// Previous and before are not expanded here. They are checked against the decisions of
			// the state being left.
			succs.add(current(formula));
		} else if (formula instanceof LTLNext) {
			succs.add(next(((LTLNext) formula).getSubFormula()));
		} else if (formula instanceof LTLSometime) {
			LTLSometime sometime = (LTLSometime) formula;
			succs.addAll(getSuccessors(sometime.getSubFormula()));
			// Sometime holds either by its operand now or by postponing it to the next position.
			succs.add(pending(formula));
		} else if (formula instanceof LTLAlways) {
			LTL sub = ((LTLAlways) formula).getSubFormula();
			if (sub instanceof LTLSometime) {
				// G F f is carried to the next state on both branches and is pending only where f
				// does not hold now, as in Couvreur.
				sub = ((LTLSometime) sub).getSubFormula();
				succs.addAll(getSuccessors(sub).cross(next(formula)));
				succs.add(pending(formula));
			} else {
				// A plain always is never pending, so it never keeps a transition out of an
				// acceptance set.
				succs.addAll(getSuccessors(sub).cross(next(formula)));
			}
		} else if (formula instanceof LTLUntil) {
			LTLUntil until = (LTLUntil) formula;
			succs.addAll(getSuccessors(until.getRightSubFormula()));
			// Until is fulfilled by its right operand now, or it holds its left operand and stays
			// pending.
			succs.addAll(getSuccessors(until.getLeftSubFormula()).cross(pending(formula)));
		} else if (formula instanceof LTLRelease) {
			LTLRelease release = (LTLRelease) formula;
			ExtendedSuccessorSet right = getSuccessors(release.getRightSubFormula());
			succs.addAll(getSuccessors(release.getLeftSubFormula()).cross(right));
			// Release holds both operands now, or holds the right one and carries the release to
			// the next position.
			succs.addAll(right.cross(next(formula)));
		} else if (formula instanceof LTLUnless) {
			LTLUnless unless = (LTLUnless) formula;
			succs.addAll(getSuccessors(unless.getRightSubFormula()));
			// Unless is like until, but it is carried without being pending, so it may be
			// postponed forever.
			succs.addAll(getSuccessors(unless.getLeftSubFormula()).cross(next(formula)));
		} else if (formula instanceof LTLOnce) {
			LTLOnce once = (LTLOnce) formula;
			succs.addAll(getSuccessors(once.getSubFormula()));
			// Once asks previous once. That fails at the first position, so there once needs its
			// operand.
			succs.add(current(new LTLPrevious(formula)));
		} else if (formula instanceof LTLSofar) {
			LTLSofar sofar = (LTLSofar) formula;
			// So-far asks before so-far. That holds at the first position, so there only the
			// operand is needed.
			succs.addAll(getSuccessors(sofar.getSubFormula()).cross(current(new LTLBefore(formula))));
		} else if (formula instanceof LTLSince) {
			LTLSince since = (LTLSince) formula;
			succs.addAll(getSuccessors(since.getRightSubFormula()));
			succs.addAll(getSuccessors(since.getLeftSubFormula()).cross(current(new LTLPrevious(formula))));
		} else if (formula instanceof LTLBackto) {
			LTLBackto backto = (LTLBackto) formula;
			succs.addAll(getSuccessors(backto.getRightSubFormula()));
			succs.addAll(getSuccessors(backto.getLeftSubFormula()).cross(current(new LTLBefore(formula))));
		} else if (formula instanceof LTLTrigger) {
			LTLTrigger trigger = (LTLTrigger) formula;
			ExtendedSuccessorSet right = getSuccessors(trigger.getRightSubFormula());
			succs.addAll(getSuccessors(trigger.getLeftSubFormula()).cross(right));
			succs.addAll(right.cross(current(new LTLBefore(formula))));
		} else if (formula instanceof LTLOr) {
			LTLOr or = (LTLOr) formula;
			succs.addAll(getSuccessors(or.getLeftSubFormula()));
			succs.addAll(getSuccessors(or.getRightSubFormula()));
		} else if (formula instanceof LTLAnd) {
			LTLAnd and = (LTLAnd) formula;
			succs.addAll(getSuccessors(and.getLeftSubFormula()).cross(getSuccessors(and.getRightSubFormula())));
		} else {
			// The input is in negation normal form. Any other operator, such as a negated
			// non-literal, is rejected here.
			throw new IllegalArgumentException("Unsupported formula: " + formula);
		}

		return succs;
	}

}
