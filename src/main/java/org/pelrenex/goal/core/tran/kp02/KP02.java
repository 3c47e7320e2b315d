/*
 * Translates a QPTL formula into a Büchi automaton with labels on transitions, building automata
 * bottom-up over the formula. translate first rewrites the formula into negation normal form. It
 * then replaces binary temporal operators by existential quantification over fresh propositions,
 * and normalises again. tran walks the result recursively, memoising each subformula's automaton
 * in cache, and combines the children through the static apply* builders, complementation and
 * alphabet contraction. Dual operators are rewritten to the negation of their counterparts. Every
 * automaton carries the extra proposition now, which marks the position where its formula is
 * evaluated; unless the congruent option is set, deCongruent fixes that mark and removes it.
 */
package org.pelrenex.goal.core.tran.kp02;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.Complementation;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Intersection;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.logic.Literal;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLSet;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLAlways;
import org.pelrenex.goal.core.logic.qptl.QPTLAnd;
import org.pelrenex.goal.core.logic.qptl.QPTLAtomic;
import org.pelrenex.goal.core.logic.qptl.QPTLBackto;
import org.pelrenex.goal.core.logic.qptl.QPTLBefore;
import org.pelrenex.goal.core.logic.qptl.QPTLBinary;
import org.pelrenex.goal.core.logic.qptl.QPTLExists;
import org.pelrenex.goal.core.logic.qptl.QPTLForall;
import org.pelrenex.goal.core.logic.qptl.QPTLImplication;
import org.pelrenex.goal.core.logic.qptl.QPTLNegation;
import org.pelrenex.goal.core.logic.qptl.QPTLNext;
import org.pelrenex.goal.core.logic.qptl.QPTLOnce;
import org.pelrenex.goal.core.logic.qptl.QPTLOr;
import org.pelrenex.goal.core.logic.qptl.QPTLPrevious;
import org.pelrenex.goal.core.logic.qptl.QPTLQuantification;
import org.pelrenex.goal.core.logic.qptl.QPTLRelease;
import org.pelrenex.goal.core.logic.qptl.QPTLSince;
import org.pelrenex.goal.core.logic.qptl.QPTLSofar;
import org.pelrenex.goal.core.logic.qptl.QPTLSometime;
import org.pelrenex.goal.core.logic.qptl.QPTLTrigger;
import org.pelrenex.goal.core.logic.qptl.QPTLUnary;
import org.pelrenex.goal.core.logic.qptl.QPTLUnless;
import org.pelrenex.goal.core.logic.qptl.QPTLUntil;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;

/**
 * The implementation of KP02 algorithm.
 * 
 */
public class KP02 extends AbstractTranslator<QPTL, FSA> {

	public static final String NAME = "KP02";

	public KP02() {
		super(NAME);
	}

	public KP02(Properties options) {
		super(NAME, options);
	}

	/**
	 * Automaton shown by getIntermediateResult: an empty placeholder over the free variables while
	 * translate runs, then the final result.
	 */
	private FSA aut = null;

	@Override
	public Editable getIntermediateResult() {
		return aut;
	}

	/**
	 * The new variable introduced by the semantics, exists only in the
	 * translation process.
	 */
	private Proposition now = null;

	/**
	 * Returns the new variable introduced by the semantics, exists only in the
	 * translation process. The new variable, say <code>t</code>, introduced by
	 * the semantics will be returned for indicating the current time position.
	 * 
	 * @return The new time variable.
	 */
	public Proposition getAuxiliaryProposition() {
		return now;
	}

	/**
	 * Memo from formula to its automaton, cleared by each translate call. Equal subformulas share
	 * one entry, so one automaton can be handed to several parents; the unary builders and the
	 * Exists case therefore clone it before changing it.
	 */
	private Map<QPTL, FSA> cache = new HashMap<QPTL, FSA>();

	/**
	 * This function removes the auxiliary proposition from an automaton, the
	 * removal is based on that <code>t</code> holds exactly once. Runs that
	 * see <code>t</code> never or more than once are removed.
	 * 
	 * @param now
	 *            the auxiliary proposition
	 * @param aut
	 *            an NBW from which <code>now</code> should be removed
	 * @return an NBW without <code>now</code>
	 */
	public static FSA deCongruent(Proposition now, FSA aut) {
		AlphabetType atype = AlphabetType.PROPOSITIONAL;
		FSA aux = new FSA(atype, Position.OnTransition);
		aux.expandAlphabet(now.toString());

		BuchiAcc acc = new BuchiAcc();
		aux.setAcc(acc);

		// s0 leaves only on a letter with now, going into accepting s1, which loops only on
		// letters without now. The product therefore keeps just the runs where now holds at the
		// first letter and at no later letter.
		State s0 = aux.createState();
		State s1 = aux.createState();
		aux.setInitialState(s0);
		acc.add(s1);

		aux.createTransition(s0, s1,
				atype.formatLabel(new Literal[] { new Literal(now) }));
		aux.createTransition(s1, s1,
				atype.formatLabel(new Literal[] { new Literal(now, true) }));

		aut = Intersection.intersect(aut, aux);
		// After the intersection now carries no further information, so it is dropped from the
		// alphabet.
		aut.contractAlphabet(now.toString());
		return aut;
	}

	/**
	 * This function is used to get a satisfiability preserving formula with the
	 * binary temporal operators replaced by quantification.
	 * 
	 * @param formula
	 *            an input quantified propositional temporal logic formula
	 * @return a new formula with binary temporal operators replaced by
	 *         quantifications
	 */
	private QPTL replace(QPTL formula) {
		QPTL res = null;
		if (formula instanceof QPTLAtomic) {
			res = formula;
		} else if (formula instanceof QPTLUnary) {
			QPTLUnary f = (QPTLUnary) formula;
			res = f.newInstance(replace(f.getSubFormula()));
		} else if (formula instanceof QPTLBinary) {
			QPTLBinary f = (QPTLBinary) formula;
			QPTL l = replace(f.getLeftSubFormula());
			QPTL r = replace(f.getRightSubFormula());
			// t marks positions that still owe r: wherever t holds, r holds, or l holds and t
			// holds next. The conjunct not-always-t stops t from being carried forever, so r must
			// occur. For a U b on {a},{a},{b}, t holds at 0, 1 and 2, and b discharges it at 2.
			if (formula instanceof QPTLUntil) {
				// Each rewrite draws a fresh proposition and binds it with QPTLExists, so tran
				// later drops it from the alphabet.
				QPTLAtomic t = new QPTLAtomic(Proposition.newInstance());
				res = new QPTLExists(t.getProposition(), QPTLAnd.construct(t,
						new QPTLAlways(new QPTLImplication(t, new QPTLOr(r,
								new QPTLAnd(l, new QPTLNext(t))))),
						new QPTLNegation(new QPTLAlways(t))));
			} else if (formula instanceof QPTLUnless) {
				QPTLAtomic t = new QPTLAtomic(Proposition.newInstance());
				res = new QPTLExists(t.getProposition(), QPTLAnd.construct(t,
						new QPTLAlways(new QPTLImplication(t, new QPTLOr(r,
								new QPTLAnd(l, new QPTLNext(t)))))));
			} else if (formula instanceof QPTLRelease) {
				QPTLAtomic t = new QPTLAtomic(Proposition.newInstance());
				res = new QPTLExists(t.getProposition(), QPTLAnd.construct(t,
						new QPTLAlways(new QPTLImplication(t, new QPTLOr(
								new QPTLAnd(l, r),
								new QPTLAnd(r, new QPTLNext(t)))))));
			} else if (formula instanceof QPTLSince) {
				QPTLAtomic t = new QPTLAtomic(Proposition.newInstance());
				res = new QPTLExists(t.getProposition(), new QPTLAnd(t,
						new QPTLSofar(new QPTLImplication(t, new QPTLOr(r,
								new QPTLAnd(l, new QPTLPrevious(t)))))));
			} else if (formula instanceof QPTLBackto) {
				// Differs from Since only by Before in place of Previous; tran translates Before
				// as the negation of Previous of the negated argument.
				QPTLAtomic t = new QPTLAtomic(Proposition.newInstance());
				res = new QPTLExists(t.getProposition(), new QPTLAnd(t,
						new QPTLSofar(new QPTLImplication(t, new QPTLOr(r,
								new QPTLAnd(l, new QPTLBefore(t)))))));
			} else if (formula instanceof QPTLTrigger) {
				// Past mirror of Release, stepping back with Before.
				QPTLAtomic t = new QPTLAtomic(Proposition.newInstance());
				res = new QPTLExists(t.getProposition(), new QPTLAnd(t,
						new QPTLSofar(new QPTLImplication(t, new QPTLOr(
								new QPTLAnd(l, r),
								new QPTLAnd(r, new QPTLBefore(t)))))));
			} else {
				// Any other binary operator is rebuilt from its rewritten children.
				res = f.newInstance(l, r);
			}
		} else if (formula instanceof QPTLQuantification) {
			QPTLQuantification f = (QPTLQuantification) formula;
			// Quantifiers keep their variable and only the body is rewritten.
			res = f.newInstance(f.getQuantification(),
					replace(f.getSubFormula()));
		}
		return res;
	}

	/**
	 * Preprocesses a given formula.
	 * 
	 * @param formula
	 *            an input QPTL formula
	 * @return the preprocessed formula
	 */
	private QPTL preprocess(QPTL formula) {
		// The second pass normalises the implications and negated Always that the rewrites
		// introduce.
		return replace(formula.getNegationNormalForm())
				.getNegationNormalForm();
	}

	/**
	 * Accepts exactly the words where now holds at one position, with other propositions free. s0
	 * loops while now is false, moves to accepting s1 on the now letter, and s1 loops on letters
	 * without now.
	 */
	public static FSA applyTrue(Proposition now) {
		AlphabetType atype = AlphabetType.PROPOSITIONAL;
		FSA res = new FSA(atype, Position.OnTransition);
		res.expandAlphabet(new Proposition[] { now });
		BuchiAcc acc = new BuchiAcc();
		res.setAcc(acc);

		State s0 = res.createState();
		State s1 = res.createState();
		res.setInitialState(s0);
		acc.add(s1);

		LTLSet positive = new LTLSet(new LTLAtomic(now));
		LTLSet negative = new LTLSet(new LTLNegation(new LTLAtomic(now)));
		res.createTransition(s0, s0, atype.formatLabel(negative.getLabel()));
		res.createTransition(s0, s1, atype.formatLabel(positive.getLabel()));
		res.createTransition(s1, s1, atype.formatLabel(negative.getLabel()));
		res.setCompleteTransitions(true);
		return res;
	}

	/**
	 * A single non-accepting initial state with no transitions, so the language is empty.
	 */
	public static FSA applyFalse() {
		FSA res = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		res.setAcc(new BuchiAcc());
		res.setInitialState(res.createState());
		return res;
	}

	/**
	 * Same shape as applyTrue, but the step into s1 also requires f, so f holds at the position
	 * marked by now.
	 */
	public static FSA applyAtomic(Proposition now, Proposition f) {
		AlphabetType atype = AlphabetType.PROPOSITIONAL;
		FSA res = new FSA(atype, Position.OnTransition);
		res.expandAlphabet(new Proposition[] { now, f });
		BuchiAcc acc = new BuchiAcc();
		res.setAcc(acc);

		State s0 = res.createState();
		State s1 = res.createState();
		res.setInitialState(s0);
		acc.add(s1);

		LTLSet positive = new LTLSet(new LTLAtomic(f), new LTLAtomic(now));
		LTLSet negative = new LTLSet(new LTLNegation(new LTLAtomic(now)));
		res.createTransition(s0, s0, atype.formatLabel(negative.getLabel()));
		res.createTransition(s0, s1, atype.formatLabel(positive.getLabel()));
		res.createTransition(s1, s1, atype.formatLabel(negative.getLabel()));
		res.setCompleteTransitions(true);

		return res;
	}

	/**
	 * Union: merges both automata and then joins their initial states into one.
	 */
	public static FSA applyOr(FSA aut1, FSA aut2) {
		FSA res = OmegaUtil.merge(aut1, aut2);
		OmegaUtil.mergeInitialStates(res);
		res.setCompleteTransitions(true);
		return res;
	}

	/**
	 * Moves the now mark one letter earlier. Each original state gets a non-accepting copy meaning
	 * that the mark is already placed and the original mark step comes next. For X a,
	 * applyAtomic's s0-(now,a)->s1 becomes s0'-(¬now,a)->s1, and s0-(¬now)->s0 adds s0-(now)->s0'.
	 */
	public static FSA applyNext(Proposition now, FSA aut) {
		AlphabetType atype = AlphabetType.PROPOSITIONAL;
		FSA res = aut.clone();
		Map<State, State> map = new HashMap<State, State>();

		// Copies are created before the loop, so map covers the original states only.
		for (State s : res.getStates()) {
			State t = res.createState();
			map.put(s, t);
		}

		for (Transition tran : res.getTransitions()) {
			Set<Literal> lits = atype.getLiterals(tran.getLabel());
			Literal positive = new Literal(now);
			Literal negative = new Literal(now, true);
			State src, dst;
			// An original non-mark letter is kept, and also becomes the new mark, entering the
			// copy of its target.
			if (lits.contains(negative)) {
				src = tran.getFromState();
				dst = map.get(tran.getToState());
				lits.remove(negative);
				lits.add(positive);
				res.createTransition(src, dst, atype.formatLabel(lits));
			} else if (lits.contains(positive)) {
				res.removeTransition(tran);
				src = map.get(tran.getFromState());
				dst = tran.getToState();
				lits.remove(positive);
				lits.add(negative);
				res.createTransition(src, dst, atype.formatLabel(lits));
			} else {
				// An unconstrained label is split three ways: it stays with now false, acts as the
				// old mark step from the copy, and acts as the new mark into the copy.
				lits.add(negative);
				tran.setLabel(atype.formatLabel(lits));

				src = map.get(tran.getFromState());
				dst = tran.getToState();
				res.createTransition(src, dst, atype.formatLabel(lits));

				src = tran.getFromState();
				dst = map.get(tran.getToState());
				lits.remove(negative);
				lits.add(positive);
				res.createTransition(src, dst, atype.formatLabel(lits));
			}
		}
		// Prunes unreachable and dead states the construction leaves, such as copies no edge
		// leaves.
		StateReducer.removeUnreachable(res);
		StateReducer.removeDead(res);
		res.setCompleteTransitions(true);
		return res;
	}

	/**
	 * Mirror of applyNext that moves the mark one letter later: the original mark step enters the
	 * copy of its target with now false, and from a copy only the now-true versions of non-mark
	 * letters lead back.
	 */
	public static FSA applyPrevious(Proposition now, FSA aut) {
		AlphabetType atype = AlphabetType.PROPOSITIONAL;
		FSA res = aut.clone();
		Map<State, State> map = new HashMap<State, State>();

		for (State s : res.getStates()) {
			State t = res.createState();
			map.put(s, t);
		}

		for (Transition tran : res.getTransitions()) {
			Set<Literal> lits = atype.getLiterals(tran.getLabel());
			Literal positive = new Literal(now);
			Literal negative = new Literal(now, true);
			State src, dst;
			if (lits.contains(negative)) {
				src = map.get(tran.getFromState());
				dst = tran.getToState();
				lits.remove(negative);
				lits.add(positive);
				res.createTransition(src, dst, atype.formatLabel(lits));
			} else if (lits.contains(positive)) {
				res.removeTransition(tran);
				src = tran.getFromState();
				dst = map.get(tran.getToState());
				lits.remove(positive);
				lits.add(negative);
				res.createTransition(src, dst, atype.formatLabel(lits));
			} else {
				lits.add(negative);
				tran.setLabel(atype.formatLabel(lits));

				src = tran.getFromState();
				dst = map.get(tran.getToState());
				res.createTransition(src, dst, atype.formatLabel(lits));

				src = map.get(tran.getFromState());
				dst = tran.getToState();
				lits.remove(negative);
				lits.add(positive);
				res.createTransition(src, dst, atype.formatLabel(lits));
			}
		}
		StateReducer.removeUnreachable(res);
		StateReducer.removeDead(res);
		res.setCompleteTransitions(true);
		return res;
	}

	/**
	 * Copies hold the part of a run after the subformula's mark, and only copies of accepting
	 * states accept, so each accepting run crosses into the copies. Before the crossing now is
	 * unconstrained, the crossing step drops the now literal, and inside the copies now must be
	 * false. The new mark thus sits at or before the subformula's mark.
	 */
	public static FSA applySometime(Proposition now, FSA aut) {
		AlphabetType atype = AlphabetType.PROPOSITIONAL;
		FSA res = aut.clone();

		BuchiAcc acc = new BuchiAcc();
		Map<State, State> map = new HashMap<State, State>();

		for (State s : res.getStates()) {
			State t = res.createState();
			map.put(s, t);
			if (res.getAcc().contains(s)) {
				acc.add(t);
			}
		}
		// Acceptance is replaced only after the loop, because the loop still reads the old
		// accepting set.
		res.setAcc(acc);

		for (Transition tran : res.getTransitions()) {
			Set<Literal> lits = atype.getLiterals(tran.getLabel());
			Literal positive = new Literal(now);
			Literal negative = new Literal(now, true);
			State src, dst;
			// A non-mark letter is kept with now false inside the copies, and loses its now
			// literal in the original part.
			if (lits.contains(negative)) {
				src = map.get(tran.getFromState());
				dst = map.get(tran.getToState());
				res.createTransition(src, dst, atype.formatLabel(lits));

				lits.remove(negative);
				tran.setLabel(atype.formatLabel(lits));
			} else if (lits.contains(positive)) {
				// The mark step becomes the crossing into the copies, with now unconstrained.
				res.removeTransition(tran);

				src = tran.getFromState();
				dst = map.get(tran.getToState());
				lits.remove(positive);
				res.createTransition(src, dst, atype.formatLabel(lits));
			} else {
				src = tran.getFromState();
				dst = map.get(tran.getToState());
				res.createTransition(src, dst, atype.formatLabel(lits));

				src = map.get(tran.getFromState());
				dst = map.get(tran.getToState());
				lits.add(negative);
				res.createTransition(src, dst, atype.formatLabel(lits));
			}
		}
		StateReducer.removeUnreachable(res);
		StateReducer.removeDead(res);
		res.setCompleteTransitions(true);
		return res;
	}

	/**
	 * Mirror of applySometime: in original states now must be false, the subformula's mark step
	 * crosses into the copies with now free, and the copies leave now free. The new mark thus sits
	 * at or after the subformula's mark, and only copies of accepting states accept.
	 */
	public static FSA applyOnce(Proposition now, FSA aut) {
		AlphabetType atype = AlphabetType.PROPOSITIONAL;
		FSA res = aut.clone();

		BuchiAcc acc = new BuchiAcc();
		Map<State, State> map = new HashMap<State, State>();

		for (State s : res.getStates()) {
			State t = res.createState();
			map.put(s, t);
			if (res.getAcc().contains(s)) {
				acc.add(t);
			}
		}
		res.setAcc(acc);

		for (Transition tran : res.getTransitions()) {
			Set<Literal> lits = atype.getLiterals(tran.getLabel());
			Literal positive = new Literal(now);
			Literal negative = new Literal(now, true);
			State src, dst;
			if (lits.contains(negative)) {
				src = map.get(tran.getFromState());
				dst = map.get(tran.getToState());
				lits.remove(negative);
				res.createTransition(src, dst, atype.formatLabel(lits));
			} else if (lits.contains(positive)) {
				res.removeTransition(tran);
				src = tran.getFromState();
				dst = map.get(tran.getToState());
				lits.remove(positive);
				res.createTransition(src, dst, atype.formatLabel(lits));
			} else {
				lits.add(negative);
				tran.setLabel(atype.formatLabel(lits));

				src = tran.getFromState();
				dst = map.get(tran.getToState());
				lits.remove(negative);
				res.createTransition(src, dst, atype.formatLabel(lits));

				src = map.get(tran.getFromState());
				dst = map.get(tran.getToState());
				res.createTransition(src, dst, atype.formatLabel(lits));
			}
		}
		StateReducer.removeUnreachable(res);
		StateReducer.removeDead(res);
		res.setCompleteTransitions(true);
		return res;
	}

	/**
	 * A universal function to translate a quantified temporal formula to an NBW
	 * in a tree structure. We use caches to indicate a DAG structure for the
	 * formula.
	 * 
	 * @param formula
	 *            an input QPTL formula
	 * @return an NBW
	 */
	private FSA tran(QPTL formula) {
		FSA res = null;
		// A repeated subformula returns the shared automaton without rebuilding it.
		if (cache.containsKey(formula)) {
			return cache.get(formula);
		}
		if (formula.equals(QPTL.TRUE)) {
			res = applyTrue(now);
		} else if (formula.equals(QPTL.FALSE)) {
			res = applyFalse();
		}

		else if (formula instanceof QPTLAtomic) {
			QPTLAtomic f = (QPTLAtomic) formula;
			res = applyAtomic(now, f.getProposition());
		} else if (formula instanceof QPTLNegation) {
			QPTLNegation f = (QPTLNegation) formula;
			FSA aut = tran(f.getSubFormula());
			// The complement of the child automaton.
			res = Complementation.complement(aut);
		} else if (formula instanceof QPTLAnd) {
			QPTLAnd f = (QPTLAnd) formula;
			// And is reduced by De Morgan to the complement of the union of the negated children.
			res = tran(new QPTLNegation(new QPTLOr(f.getLeftSubFormula()
					.pushNegation(), f.getRightSubFormula().pushNegation())));
		} else if (formula instanceof QPTLOr) {
			QPTLOr f = (QPTLOr) formula;
			FSA aut1 = tran(f.getLeftSubFormula());
			FSA aut2 = tran(f.getRightSubFormula());
			res = applyOr(aut1, aut2);
		} else if (formula instanceof QPTLNext) {
			QPTLNext f = (QPTLNext) formula;
			FSA aut = tran(f.getSubFormula());
			res = applyNext(now, aut);
		} else if (formula instanceof QPTLSometime) {
			QPTLSometime f = (QPTLSometime) formula;
			FSA aut = tran(f.getSubFormula());
			res = applySometime(now, aut);
		} else if (formula instanceof QPTLAlways) {
			QPTLAlways f = (QPTLAlways) formula;
			// Always, Before, Sofar and Forall are each rewritten as the negation of their dual
			// applied to the negated argument.
			res = tran(new QPTLNegation(new QPTLSometime(f.getSubFormula()
					.pushNegation())));
		} else if (formula instanceof QPTLPrevious) {
			QPTLPrevious f = (QPTLPrevious) formula;
			FSA aut = tran(f.getSubFormula());
			res = applyPrevious(now, aut);
		} else if (formula instanceof QPTLBefore) {
			QPTLBefore f = (QPTLBefore) formula;
			res = tran(new QPTLNegation(new QPTLPrevious(f.getSubFormula()
					.pushNegation())));
		} else if (formula instanceof QPTLOnce) {
			QPTLOnce f = (QPTLOnce) formula;
			FSA aut = tran(f.getSubFormula());
			res = applyOnce(now, aut);
		} else if (formula instanceof QPTLSofar) {
			QPTLSofar f = (QPTLSofar) formula;
			res = tran(new QPTLNegation(new QPTLOnce(f.getSubFormula()
					.pushNegation())));
		} else if (formula instanceof QPTLExists) {
			QPTLExists f = (QPTLExists) formula;
			// The clone keeps the cached child intact for other parents before the quantified
			// variable is contracted away.
			res = tran(f.getSubFormula()).clone();
			res.contractAlphabet(f.getQuantification().toString());
		} else if (formula instanceof QPTLForall) {
			QPTLForall f = (QPTLForall) formula;
			res = tran(new QPTLNegation(new QPTLExists(f.getQuantification(),
					f.getSubFormula().pushNegation())));
		}

		// Optional simplification runs before caching, so the cache holds the simplified automata.
		if (TranslationConstants.isSimplifyIntermediateNBW(getOptions())) {
			new SimulationOptimizer().optimize(res);
		}
		cache.put(formula, res);
		return res;
	}

	@Override
	public FSA translate(QPTL formula) throws UnsupportedException {
		// now is fresh for each call, so automata cached for an earlier formula would carry a
		// different mark proposition.
		cache.clear();
		// getIntermediateResult returns this empty automaton over the formula's free variables
		// until tran finishes.
		aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		aut.expandAlphabet(formula.getFreeVariables()
				.toArray(new Proposition[0]));
		now = Proposition.newInstance("t");
		fireReferenceChangedEvent();

		stagePause("Preprocessing the formula " + formula + ".\n");
		formula = preprocess(formula);
		appendStageMessage("The preprocessed formula is " + formula + ".\n");
		aut = tran(formula);
		// With the congruent option off, which is the default, the mark is fixed to the first
		// letter and removed.
		if (!getOptions().getPropertyAsBoolean(O_CONGRUENT)) {
			aut = deCongruent(now, aut);
		}
		// Optional final simulation-based simplification of the result.
		if (TranslationConstants.isSimplifyNBW(getOptions())) {
			new SimulationOptimizer().optimize(aut);
		}
		return aut;
	}

	@Override
	public Translator<QPTL, FSA> newInstance() {
		return new KP02();
	}

	/**
	 * Option keys; their defaults are registered in the static block below.
	 */
	public static final String O_SIMPLIFY_FORMULA = "KP02SimplifyFormula";
	public static final String O_SIMPLIFY_INTERMEDIATE_NBW = "KP02SimplifyIntermediateNBW";
	public static final String O_SIMPLIFY_NBW = "KP02SimplifyNBW";
	public static final String O_CONGRUENT = "KP02Congruent";

	static {
		// Registered once at class load: only intermediate simplification is on by default.
		Preference.setDefault(O_SIMPLIFY_FORMULA, false);
		Preference.setDefault(O_SIMPLIFY_INTERMEDIATE_NBW, true);
		Preference.setDefault(O_SIMPLIFY_NBW, false);
		Preference.setDefault(O_CONGRUENT, false);
	}
}
