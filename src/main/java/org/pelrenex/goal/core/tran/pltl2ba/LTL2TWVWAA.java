/*
 * Translates an LTL formula with past operators into a two-way alternating automaton with co-Büchi
 * acceptance, with one state for each distinct formula reached. translate simplifies the formula
 * if the option is set, puts it in negation normal form and creates the automaton and its
 * acceptance set. It then calls expand, which takes formulas from a stack and builds each one's
 * transitions from the successor triples that getSuccessors returns. Each triple is a backward
 * clause, a letter label and a forward clause; cross and join conjoin triples, and getDNFFormula
 * splits next and previous operands into clauses. getState, expand and mergeStates share the
 * formula-to-state map and the automaton fields, so vwaa and acc must be set before any state is
 * created.
 */
package org.pelrenex.goal.core.tran.pltl2ba;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.opt.StateReducer;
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
import org.pelrenex.goal.core.logic.ltl.LTLSet;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLTrigger;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.util.Pair;

/**
 * The map and successors fields are only ever added to and never reset, so each formula needs a
 * fresh translator, which newInstance supplies.
 */
public class LTL2TWVWAA extends AbstractTranslator<LTL, TwoWayAltAutomaton> {
	public static final String NAME = "PLTL2TWVWAA (GO)";

	private LTL formula;

	private TwoWayAltAutomaton vwaa = null;
	private CoBuchiAcc acc = null;

	/**
	 * Keys are compared by equals, so equal subformulas reached from different places share one
	 * state.
	 */
	private Map<LTL, AltState> map = new HashMap<LTL, AltState>();
	private Set<Successor> successors = new HashSet<Successor>();

	/**
	 * A marker formula that is compared by reference. Only this instance becomes a final state.
	 * expand never pushes it, so its state has no outgoing transitions.
	 */
	private LTL END = new LTLAtomic(new Proposition("END STATE"));

	/**
	 * One conjunct of a transition: the formulas required at the previous position, the literals
	 * the current letter must satisfy, and the formulas required at the next position.
	 */
	@SuppressWarnings("serial")
	private class Successor extends Pair<LTLSet, Pair<LTLSet, LTLSet>> {

		/**
		 * The given sets are changed in place after being stored, so callers pass fresh sets. TRUE
		 * is dropped only when other members exist, which keeps {TRUE} as "any letter" (for
		 * example, the label {TRUE, p} becomes {p}). The label is not checked for inconsistency
		 * here; getSuccessors filters inconsistent labels later.
		 */
		public Successor(LTLSet prev, LTLSet label, LTLSet next) {
			super(prev, new Pair<LTLSet, LTLSet>(label, next));
			if (label.size() > 1) {
				label.remove(LTL.TRUE);
			}
			if (prev.size() > 1) {
				prev.remove(LTL.TRUE);
			}
			// An inconsistent prev or next clause collapses to {FALSE}.
			if (prev.isInconsistent()) {
				prev.clear();
				prev.add(LTL.FALSE);
			}
			if (next.size() > 1) {
				next.remove(LTL.TRUE);
			}
			if (next.isInconsistent()) {
				next.clear();
				next.add(LTL.FALSE);
			}
		}

		/**
		 * Detects only the FALSE that the constructor puts in a contradictory prev or next clause.
		 * The label is not checked.
		 */
		public boolean isConsistent() {
			if (getPrevious().contains(LTL.FALSE)
					|| getNext().contains(LTL.FALSE)) {
				return false;
			}
			return true;
		}

		public LTLSet getPrevious() {
			return getLeft();
		}

		public LTLSet getLabel() {
			return getRight().getLeft();
		}

		public LTLSet getNext() {
			return getRight().getRight();
		}

	}

	public LTL2TWVWAA() {
		super(NAME);
	}

	@Override
	public TwoWayAltAutomaton getIntermediateResult() {
		return vwaa;
	}

	@Override
	public Translator<LTL, TwoWayAltAutomaton> newInstance() {
		return new LTL2TWVWAA();
	}

	private boolean hasState(LTL f) {
		return map.containsKey(f);
	}

	/**
	 * Creates a state on first lookup and reuses it afterwards. Promising formulas join the
	 * co-Büchi set, and only the END instance is made final.
	 */
	private AltState getState(LTL f) {
		AltState state = map.get(f);
		if (state == null) {
			state = vwaa.createState();
			state.setDescription(f.toString());

			if (f.isPromising()) {
				acc.add(state);
			}

			if (f == END) {
				vwaa.addFinalState(state);
			}

			map.put(f, state);
		}
		return state;
	}

	@Override
	public TwoWayAltAutomaton translate(LTL f) throws UnsupportedException {
		// The variables are taken before simplification, so the alphabet still covers propositions
		// that simplification may remove.
		Proposition[] props = f.getFreeVariables().toArray(new Proposition[0]);

		if (TranslationConstants.isSimplifyFormula(getOptions())) {
			appendStageMessage("Simplifying formula.\n");
			f = (LTL) LogicSimplifier.simplify(f);
			stagePause("Simplified formula: " + f + ".\n");
		}

		// getSuccessors handles negation only on literals, so negations must already be pushed
		// down to atoms at this point.
		formula = f.getNegationNormalForm();
		stagePause("Converted the formula to negation normal form.\n");

		vwaa = new TwoWayAltAutomaton(AlphabetType.PROPOSITIONAL,
				Position.OnTransition, AltStyle.DNF);
		vwaa.expandAlphabet(props);

		acc = new CoBuchiAcc();
		vwaa.setAcc(acc);

		fireReferenceChangedEvent();

		// The initial state is created before expand runs, so hasState already reports it and it
		// is not pushed a second time.
		State init = getState(formula);
		vwaa.addInitialState(init);
		appendStepMessage("The initial state is created.\n");

		stagePause("Expanding the co-Büchi 2VWAA from the initial state.\n");
		expand(formula);

		vwaa.setCompleteTransitions(true);

		// Merging happens before unreachable and dead states are removed, so states orphaned by a
		// merge are cleared by the two removals below.
		mergeStates();
		stagePause("Equivalent states are merged.\n");

		StateReducer.removeUnreachable(vwaa);
		StateReducer.removeDead(vwaa);

		stagePause("Finished translation from LTL to co-Büchi 2VWAA.\n");

		return vwaa;
	}

	/**
	 * A formula is pushed only while it has no state, and getState creates that state right after
	 * the push. Each formula is therefore expanded at most once, and the loop ends once no new
	 * formulas appear.
	 */
	private void expand(LTL init) {
		Stack<LTL> stack = new Stack<LTL>();
		stack.push(init);

		while (!stack.isEmpty()) {
			LTL pred_formula = stack.pop();
			AltState pred = getState(pred_formula);

			appendStepMessage("Creating successors for " + pred_formula
					+ ".\n");

			for (Successor s : getSuccessors(pred_formula)) {
				String symbol = AlphabetType.PROPOSITIONAL
						.formatLabel(s.getLabel().toArray(new LTL[0]));

				LTLSet prev_clause = s.getPrevious();
				LTLSet succ_clause = s.getNext();

				Set<AltState> prevs = new HashSet<AltState>();

				for (LTL prev_formula : prev_clause) {
					// END is given a state but is never expanded.
					if (!hasState(prev_formula) && prev_formula != END) {
						stack.push(prev_formula);
					}

					AltState prev = getState(prev_formula);
					prevs.add(prev);
				}

				Set<AltState> succs = new HashSet<AltState>();

				for (LTL succ_formula : succ_clause) {
					if (!hasState(succ_formula)) {
						stack.push(succ_formula);
					}

					AltState succ = getState(succ_formula);
					succs.add(succ);
				}

				// If the terms are empty, then the state's transitions are to
				// true
				if (prevs.isEmpty() && succs.isEmpty()) {
					// Expanding TRUE gives one triple with empty clauses, so TRUE's own transition
					// lands here again as a self-loop on any letter.
					if (!hasState(LTL.TRUE)) {
						stack.push(LTL.TRUE);
					}
					succs.add(getState(LTL.TRUE));
				}

				// The backward and forward state sets together form one conjunct of pred's
				// transition under this label.
				vwaa.createTransition(pred, prevs, succs, symbol);
				successors.add(s);

				pause("Created transition from " + pred + " to (backward: "
						+ prevs + ", forward: " + succs + ")" + " with label "
						+ symbol + ".\n");
			}
		}
	}

	/**
	 * Makes a single pairwise pass over a snapshot of the states. Two states merge only if they
	 * agree on co-Büchi membership and finality and have the same successors per letter. si's
	 * incoming edges and initial flag move to sj, and si is removed. Merges made possible by an
	 * earlier merge are not found.
	 */
	private void mergeStates() {
		AltState[] states = vwaa.getAltStates();
		StateSet finals = vwaa.getFinalStates();

		for (int i = 0; i < states.length - 1; i++) {
			AltState si = states[i];

			for (int j = i + 1; j < states.length; j++) {
				AltState sj = states[j];

				if (acc.contains(si) != acc.contains(sj)) {
					continue;
				}
				if (finals.contains(si) != finals.contains(sj)) {
					continue;
				}
				if (OmegaUtil.hasSameAlphaSuccessors(si, sj)) {
					OmegaUtil.copyInTransitions(si, sj,
							OmegaUtil.AcceptanceAction.NONE);

					if (vwaa.containsInitialState(si)) {
						vwaa.addInitialState(sj);
					}

					vwaa.removeState(si);
					// si is gone, so the search moves on to the next i.
					break;
				}
			}
		}
	}

	/**
	 * Conjunction takes the cross product of the operands' triples, and disjunction takes their
	 * union. Temporal operators unfold one step. For example, F p gives (∅,{p},∅) and (∅,{TRUE},{F
	 * p}). Future operators put formulas in the next clause, and past operators put them in the
	 * previous clause.
	 */
	private Set<Successor> getSuccessors(LTL f) {
		Set<Successor> succs = new HashSet<Successor>();

		if (LTL.TRUE.equals(f)) {
			succs.add(new Successor(new LTLSet(), new LTLSet(LTL.TRUE),
					new LTLSet()));
		}
		else if (f instanceof LTLAtomic) {
			succs.add(new Successor(new LTLSet(), new LTLSet(f), new LTLSet()));

		}
		else if (f instanceof LTLNegation && f.isLiteral()) {
			succs
					.add(new Successor(new LTLSet(), new LTLSet(f),
							new LTLSet()));

		}
		else if (f instanceof LTLAnd) {
			LTLAnd and = (LTLAnd) f;

			Set<Successor> succs1 = getSuccessors(and.getLeftSubFormula());
			Set<Successor> succs2 = getSuccessors(and.getRightSubFormula());
			succs.addAll(cross(succs1, succs2));

		}
		else if (f instanceof LTLOr) {
			LTLOr or = (LTLOr) f;
			succs.addAll(getSuccessors(or.getLeftSubFormula()));
			succs.addAll(getSuccessors(or.getRightSubFormula()));

		}
		else if (f instanceof LTLImplication) {
			LTLImplication imp = (LTLImplication) f;
			succs.addAll(getSuccessors(new LTLNegation(imp.getLeftSubFormula())));
			succs.addAll(getSuccessors(imp.getRightSubFormula()));

		}
		else if (f instanceof LTLEquivalence) {
			LTLEquivalence iff = (LTLEquivalence) f;

			Set<Successor> succs1 = new HashSet<Successor>();
			succs1
					.addAll(getSuccessors(new LTLNegation(iff
							.getLeftSubFormula())));
			succs1.addAll(getSuccessors(iff.getRightSubFormula()));

			Set<Successor> succs2 = new HashSet<Successor>();
			succs2.addAll(getSuccessors(iff.getLeftSubFormula()));
			succs2.addAll(getSuccessors(new LTLNegation(iff
					.getRightSubFormula())));

			succs.addAll(cross(succs1, succs2));

		}
		else if (f instanceof LTLNext) {
			LTLNext next = (LTLNext) f;
			for (LTLSet clause : getDNFFormula(next.getSubFormula())) {
				succs.add(new Successor(new LTLSet(), new LTLSet(LTL.TRUE),
						clause));
			}

		}
		else if (f instanceof LTLSometime) {
			LTLSometime sometime = (LTLSometime) f;

			// Either the operand holds now, or the formula is carried to the next position.
			succs.addAll(getSuccessors(sometime.getSubFormula()));
			succs.add(new Successor(new LTLSet(), new LTLSet(LTL.TRUE),
					new LTLSet(f)));

		}
		else if (f instanceof LTLAlways) {
			LTLAlways always = (LTLAlways) f;

			// Every choice for the operand is also joined with carrying the formula to the next
			// position.
			Set<Successor> succs1 = getSuccessors(always.getSubFormula());
			Successor succ2 = new Successor(new LTLSet(), new LTLSet(
					LTL.TRUE), new LTLSet(f));

			succs.addAll(cross(succs1, succ2));

		}
		else if (f instanceof LTLUntil) {
			LTLUntil until = (LTLUntil) f;

			// Either the right operand holds now, or the left one holds and the formula is carried
			// forward.
			succs.addAll(getSuccessors(until.getRightSubFormula()));
			succs.addAll(cross(getSuccessors(until.getLeftSubFormula()),
					new Successor(new LTLSet(), new LTLSet(LTL.TRUE),
							new LTLSet(f))));

		}
		else if (f instanceof LTLUnless) {
			LTLUnless unless = (LTLUnless) f;

			succs.addAll(getSuccessors(unless.getRightSubFormula()));
			succs.addAll(cross(getSuccessors(unless.getLeftSubFormula()),
					new Successor(new LTLSet(), new LTLSet(LTL.TRUE),
							new LTLSet(f))));

		}
		else if (f instanceof LTLRelease) {
			LTLRelease release = (LTLRelease) f;

			// The right operand is conjoined with either the left operand or carrying the formula
			// forward.
			Set<Successor> succs1 = getSuccessors(release.getRightSubFormula());
			Set<Successor> succs2 = getSuccessors(release.getLeftSubFormula());
			succs2.add(new Successor(new LTLSet(), new LTLSet(LTL.TRUE),
					new LTLSet(f)));

			succs.addAll(cross(succs1, succs2));

		}
		else if (f instanceof LTLPrevious) {
			LTLPrevious previous = (LTLPrevious) f;

			// Each DNF clause of the operand becomes a backward requirement.
			for (LTLSet clause : getDNFFormula(previous.getSubFormula())) {
				succs
						.add(new Successor(clause, new LTLSet(LTL.TRUE),
								new LTLSet()));
			}

		}
		else if (f instanceof LTLBefore) {
			LTLBefore before = (LTLBefore) f;

			for (LTLSet clause : getDNFFormula(before.getSubFormula())) {
				succs
						.add(new Successor(clause, new LTLSet(LTL.TRUE),
								new LTLSet()));
			}

			// The extra triple has END as its backward requirement, which leads to the final END
			// state.
			succs.add(new Successor(new LTLSet(END), new LTLSet(LTL.TRUE),
					new LTLSet()));

		}
		else if (f instanceof LTLOnce) {
			LTLOnce once = (LTLOnce) f;

			// Either the operand holds now, or the formula is carried to the previous position.
			succs.addAll(getSuccessors(once.getSubFormula()));
			succs.add(new Successor(new LTLSet(f), new LTLSet(LTL.TRUE),
					new LTLSet()));

		}
		else if (f instanceof LTLSofar) {
			LTLSofar sofar = (LTLSofar) f;

			// The operand is conjoined with either carrying the formula backward or requiring END
			// backward.
			Set<Successor> succs1 = getSuccessors(sofar.getSubFormula());
			Set<Successor> succs2 = new HashSet<Successor>();
			succs2.add(new Successor(new LTLSet(f), new LTLSet(LTL.TRUE),
					new LTLSet()));
			succs2.add(new Successor(new LTLSet(END), new LTLSet(LTL.TRUE),
					new LTLSet()));

			succs.addAll(cross(succs1, succs2));

		}
		else if (f instanceof LTLSince) {
			LTLSince since = (LTLSince) f;

			succs.addAll(getSuccessors(since.getRightSubFormula()));
			succs.addAll(cross(getSuccessors(since.getLeftSubFormula()),
					new Successor(new LTLSet(f), new LTLSet(LTL.TRUE),
							new LTLSet())));

		}
		else if (f instanceof LTLBackto) {
			LTLBackto backto = (LTLBackto) f;

			// Either the right operand holds now, or the left one holds together with carrying the
			// formula backward or requiring END backward.
			succs.addAll(getSuccessors(backto.getRightSubFormula()));

			Set<Successor> succs1 = getSuccessors(backto.getLeftSubFormula());
			Set<Successor> succs2 = new HashSet<Successor>();
			succs2.add(new Successor(new LTLSet(f), new LTLSet(LTL.TRUE),
					new LTLSet()));
			succs2.add(new Successor(new LTLSet(END), new LTLSet(LTL.TRUE),
					new LTLSet()));

			succs.addAll(cross(succs1, succs2));

		}
		else if (f instanceof LTLTrigger) {
			LTLTrigger trigger = (LTLTrigger) f;

			// The right operand is conjoined with the left operand, carrying the formula backward,
			// or requiring END backward.
			Set<Successor> succs1 = getSuccessors(trigger.getRightSubFormula());
			Set<Successor> succs2 = getSuccessors(trigger.getLeftSubFormula());
			succs2.add(new Successor(new LTLSet(f), new LTLSet(LTL.TRUE),
					new LTLSet()));
			succs2.add(new Successor(new LTLSet(END), new LTLSet(LTL.TRUE),
					new LTLSet()));

			succs.addAll(cross(succs1, succs2));

		}
		else {
			// Any other operator is rejected, including a negation whose operand is not a literal.
			throw new IllegalArgumentException(f.toString());
		}

		// Triples whose labels contradict are dropped. Among the rest, one that is implied by a
		// kept triple is discarded, and kept triples implied by the new one are removed. For
		// example, (∅,{p},∅) implies (∅,{p,q},{G q}), so only the first one stays.
		Set<Successor> ret = new HashSet<Successor>();
		for (Successor succ : succs) {
			if (succ.getLabel().isInconsistent()) {
				continue;
			}

			// A successor implied by one already kept is dropped.
			boolean implied = false;
			// Iterates over a copy because ret may be changed inside the loop.
			for (Successor other : ret.toArray(new Successor[0])) {
				if (implies(other, succ)) {
					implied = true;
					break;
				}
				if (implies(succ, other)) {
					ret.remove(other);
				}
			}

			if (!implied) {
				ret.add(succ);
			}
		}

		return ret;
	}

	/**
	 * True when succ1 asks no more than succ2. Its label is {TRUE} or a subset of succ2's label,
	 * and its prev and next clauses are subsets of succ2's. That makes succ2 redundant in a
	 * disjunction. {TRUE} survives only as a sole member, so contains(TRUE) means "any letter".
	 */
	private boolean implies(Successor succ1, Successor succ2) {
		LTLSet label1 = succ1.getLabel();
		LTLSet label2 = succ2.getLabel();
		LTLSet next1 = succ1.getNext();
		LTLSet next2 = succ2.getNext();
		LTLSet prev1 = succ1.getPrevious();
		LTLSet prev2 = succ2.getPrevious();

		if (!label1.contains(LTL.TRUE) && !label2.containsAll(label1)) {
			return false;
		}
		if (!prev2.containsAll(prev1)) {
			return false;
		}
		if (!next2.containsAll(next1)) {
			return false;
		}

		return true;
	}

	/**
	 * Conjoins each triple with succ2 and keeps only the results whose prev and next clauses are
	 * consistent.
	 */
	private Set<Successor> cross(Set<Successor> succs1, Successor succ2) {
		Set<Successor> succs = new HashSet<Successor>();

		for (Successor succ1 : succs1) {
			Successor succ = join(succ1, succ2);
			if (succ.isConsistent()) {
				succs.add(join(succ1, succ2));
			}
		}

		return succs;
	}

	/**
	 * Every pair from the two sets is conjoined. If either set is empty, the result is empty.
	 */
	private Set<Successor> cross(Set<Successor> succs1, Set<Successor> succs2) {
		Set<Successor> succs = new HashSet<Successor>();

		for (Successor succ2 : succs2) {
			succs.addAll(cross(succs1, succ2));
		}

		return succs;
	}

	/**
	 * The components are unioned into new sets, so the constructor's in-place cleanup leaves the
	 * inputs alone. For example, the labels {TRUE} and {p} join to {TRUE, p}, which the
	 * constructor reduces to {p}.
	 */
	private Successor join(Successor succ1, Successor succ2) {
		LTLSet label = new LTLSet();
		label.addAll(succ1.getLabel());
		label.addAll(succ2.getLabel());

		LTLSet prev = new LTLSet();
		prev.addAll(succ1.getPrevious());
		prev.addAll(succ2.getPrevious());

		LTLSet next = new LTLSet();
		next.addAll(succ1.getNext());
		next.addAll(succ2.getNext());

		return new Successor(prev, label, next);
	}

	/**
	 * Splits a formula into DNF clauses only along And and Or, and treats any other formula as a
	 * single literal. For example, (a ∨ b) ∧ c gives {{a,c},{b,c}}.
	 */
	private Set<LTLSet> getDNFFormula(LTL formula) {
		Set<LTLSet> clauses = new HashSet<LTLSet>();
		if (formula instanceof LTLAnd) {
			LTLAnd f = (LTLAnd) formula;
			Set<LTLSet> clauses1 = getDNFFormula(f.getLeftSubFormula());
			Set<LTLSet> clauses2 = getDNFFormula(f.getRightSubFormula());

			for (LTLSet clause1 : clauses1) {
				for (LTLSet clause2 : clauses2) {
					LTLSet clause = new LTLSet();
					clause.addAll(clause1);
					clause.addAll(clause2);
					clauses.add(clause);
				}
			}
			return clauses;
		}

		if (formula instanceof LTLOr) {
			LTLOr f = (LTLOr) formula;
			Set<LTLSet> clauses1 = getDNFFormula(f.getLeftSubFormula());
			Set<LTLSet> clauses2 = getDNFFormula(f.getRightSubFormula());
			clauses.addAll(clauses1);
			clauses.addAll(clauses2);
		}
		else {
			// Temporal subformulas stay whole in a clause and later get their own states.
			clauses.add(new LTLSet(formula));
		}

		return clauses;
	}
}
