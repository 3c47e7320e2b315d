/*
 * Builds a co-Büchi alternating automaton from a pure-future LTL formula in negation normal form,
 * with one AltState per subformula reached, kept in map, and promising formulas placed in the
 * acceptance set. translate checks and optionally simplifies the formula and creates the
 * automaton; expand then walks formulas depth-first, asking getSuccessors for the (label, next)
 * pairs of each and turning each pair into one transition to the states of the next formulas.
 * getSuccessors works recursively by operator, joining pairs for conjunctions and dropping
 * inconsistent or subsumed pairs. Afterwards, states with equal acceptance and equal successors
 * are merged, and dead and unreachable states are removed.
 */
package org.pelrenex.goal.core.tran.ltl2ba;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSet;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.util.Pair;

/**
* Translates a pure-future LTL formula into a co-Büchi very weak alternating automaton.
* 
*/
public class LTL2VWAA extends AbstractTranslator<LTL, AltAutomaton> {
	public static final String NAME = "LTL2VWAA (GO)";
	
	private LTL formula;
	private AltAutomaton vwaa = null;
	private CoBuchiAcc acc = null;
	/**
	 * Keys are formulas that already have a state; getState fills it lazily, and expand checks it
	 * with hasState so each new formula is pushed only once.
	 */
	private Map<LTL, AltState> map = new HashMap<LTL, AltState>();
	private Set<Successor> successors = new HashSet<Successor>();
	
	/**
	 * <tt>Successor</tt> represents the <tt>(label, next)</tt> tuple. In
	 * <tt>LTL2BA</tt> <tt>Successor</tt> is <tt>label /\ X(next)</tt>.
	 * 
	 *
	 */
	private class Successor extends Pair<LTLSet, LTLSet> {
		public Successor(LTLSet label, LTLSet next) {
			super(label, next);
			// TRUE is removed from any set that has other members, so {TRUE, p} is stored as {p},
			// while a set holding only TRUE keeps it as the unconstrained case. The passed sets
			// are edited in place, and every caller hands in freshly built sets.
			if (label.size() > 1) {
				label.remove(LTL.TRUE);
			}
			if (next.size() > 1) {
				next.remove(LTL.TRUE);
			}
			// An inconsistent set of next obligations collapses to {FALSE}.
			if (next.isInconsistent()) {
				next.clear();
				next.add(LTL.FALSE);
			}
		}
		
		public LTLSet getLabel() {
			return this.getLeft();
		}
		
		public LTLSet getNext() {
			return this.getRight();
		}
	}

	public LTL2VWAA() {
		super(NAME);
	}
	
	@Override
	public Editable getIntermediateResult() {
		return vwaa;
	}

	@Override
	public Translator<LTL, AltAutomaton> newInstance() {
		return new LTL2VWAA();
	}

	private boolean hasState(LTL f) {
		return map.containsKey(f);
	}
	
	/**
	 * Creates the state on first request, naming it by the formula text and adding it to the
	 * co-Büchi set when the formula is promising; later calls with an equal formula return the
	 * same state.
	 */
	private AltState getState(LTL f) {
		AltState state = map.get(f);
		if (state == null) {
			state = vwaa.createState();
			state.setDescription(f.toString());
			if (f.isPromising()) {
				acc.add(state);
			}
			map.put(f, state);
		}
		return state;
	}
	
	@SuppressWarnings({"rawtypes", "unchecked" })
	@Override
	public AltAutomaton translate(LTL f) throws UnsupportedException {
		if (!f.isPureFuture()) {
			throw new UnsupportedException(Message.pastOperatorsNotSupported(NAME));
		}
		
		// The propositions are collected before simplification, so the alphabet keeps every
		// proposition of the input even if simplifying drops one.
		Proposition[] props = f.getFreeVariables().toArray(new Proposition[0]);
		if (TranslationConstants.isSimplifyFormula(this.getOptions())) {
			this.appendStageMessage("Simplifying formula.\n");
			f = (LTL) LogicSimplifier.simplify(f);
			this.stagePause("Simplified formula: " + f + ".\n");
		}
		// getSuccessors accepts negation only on literals, so the formula is brought into negation
		// normal form first; a negated compound subformula would otherwise reach its
		// IllegalArgumentException branch.
		formula = f.getNegationNormalForm();
		this.stagePause("Converted the formula to negation normal form.\n");
		
		vwaa = new AltAutomaton(AlphabetType.PROPOSITIONAL, 
				Position.OnTransition, AltStyle.DNF);
		vwaa.expandAlphabet(props);
		acc = new CoBuchiAcc();
		vwaa.setAcc(acc);
		
		this.fireReferenceChangedEvent();
		
		State init = getState(formula);
		vwaa.addInitialState(init);
		this.appendStepMessage("The initial state is created.\n");
		
		this.stagePause("Expanding the co-Büchi VWAA from the initial state.\n");
		expand(formula);
		
		vwaa.setCompleteTransitions(true);
		
		// Merging runs before the cleanup, so any state the merge leaves without a path from the
		// initial state is removed as well.
		this.mergeStates();
		this.stagePause("Equivalent states are merged.\n");
		
		StateReducer.removeDead(vwaa);
		StateReducer.removeUnreachable(vwaa);
		this.stagePause("Finished translation from LTL to co-Büchi VWAA.\n");
		
		return vwaa;
	}

	/**
	 * A formula is pushed only while it has no state, and getState creates that state right after
	 * the check, so each formula is pushed and expanded once; the initial formula already has its
	 * state from translate and is pushed here directly.
	 */
	private void expand(LTL init) {
		Stack<LTL> stack = new Stack<LTL>();
		stack.push(init);
		while (!stack.isEmpty()) {
			LTL pred_formula = stack.pop();
			AltState pred = getState(pred_formula);
			
			this.appendStepMessage("Creating successors for " + pred_formula + ".\n");
			
			for (Successor s: this.getSuccessors(pred_formula)) {
				String symbol = AlphabetType.PROPOSITIONAL.formatLabel(
						s.getLabel().toArray(new LTL[0]));
				
				LTLSet succ_clause = s.getNext();
				// A next set of {TRUE} leads to the state for TRUE, whose only pair
				// ({TRUE},{TRUE}) loops back to itself.
				Set<AltState> succs = new HashSet<AltState>();
				for (LTL succ_formula: succ_clause) {
					if (!hasState(succ_formula)) stack.push(succ_formula);
					succs.add(getState(succ_formula));
				}
				
				vwaa.createTransition(pred, succs, symbol);
				this.successors.add(s);
				
				this.pause("Created transition from " + pred + " to " + succs + 
						" with label " + symbol + ".\n");
			}
		}	
	}
	
	/**
	 * For each pair si, sj with equal acceptance and the same successors on every letter, si's
	 * incoming transitions are copied to sj, sj becomes initial if si was, and si is removed. The
	 * break moves on to the next i, so a removed state is never compared again. Example: with
	 * states A, B, C where A matches C, A merges into C at i = 0, and i = 1 then compares B with
	 * C.
	 */
	private void mergeStates() {
		AltState[] states = vwaa.getAltStates();
		
		for (int i = 0; i < states.length - 1; ++i) {
			AltState si = states[i];
			for (int j = i + 1; j < states.length; ++j) {
				AltState sj = states[j];
				if (acc.contains(si) == acc.contains(sj) && 
						OmegaUtil.hasSameAlphaSuccessors(si, sj)) {
					OmegaUtil.copyInTransitions(si, sj, 
						OmegaUtil.AcceptanceAction.NONE);
					if (vwaa.containsInitialState(si)) {
						vwaa.addInitialState(sj);
					}
					vwaa.removeState(si);
					break;
				}
			}
		}
	}
	
	/**
	 * Returns the pairs for f, each read as label ∧ X(conjunction of next); f is the disjunction
	 * of its pairs.
	 */
	@SuppressWarnings("unchecked")
	private Set<Successor> getSuccessors(LTL f) {
		Set<Successor> succs = new HashSet<Successor>();
	
		if (LTL.TRUE.equals(f)) {
			succs.add(new Successor(new LTLSet(LTL.TRUE), new LTLSet(LTL.TRUE)));
		} else if (f instanceof LTLAtomic) {
			succs.add(new Successor(new LTLSet(f), new LTLSet(LTL.TRUE)));
		} else if (f instanceof LTLNegation && f.isLiteral()) {
			succs.add(new Successor(new LTLSet(f), new LTLSet(LTL.TRUE)));
		} else if (f instanceof LTLAnd) {
			LTLAnd and = (LTLAnd) f;
			Set<Successor> succs1 = getSuccessors(and.getLeftSubFormula());
			Set<Successor> succs2 = getSuccessors(and.getRightSubFormula());
			succs.addAll(cross(succs1, succs2));
		} else if (f instanceof LTLOr) {
			LTLOr or = (LTLOr) f;
			succs.addAll(getSuccessors(or.getLeftSubFormula()));
			succs.addAll(getSuccessors(or.getRightSubFormula()));
		} else if (f instanceof LTLImplication) {
			LTLImplication imp = (LTLImplication) f;
			succs.addAll(getSuccessors(new LTLNegation(imp.getLeftSubFormula())));
			succs.addAll(getSuccessors(imp.getRightSubFormula()));
		} else if (f instanceof LTLEquivalence) {
			LTLEquivalence iff = (LTLEquivalence) f;
			
			Set<Successor> succs1 = new HashSet<Successor>();
			succs1.addAll(getSuccessors(new LTLNegation(iff.getLeftSubFormula())));
			succs1.addAll(getSuccessors(iff.getRightSubFormula()));
			
			Set<Successor> succs2 = new HashSet<Successor>();
			succs2.addAll(getSuccessors(iff.getLeftSubFormula()));
			succs2.addAll(getSuccessors(new LTLNegation(iff.getRightSubFormula())));
			
			succs.addAll(cross(succs1, succs2));
		} else if (f instanceof LTLNext) {
			LTLNext next = (LTLNext) f;
			for (LTLSet clause: getDNFFormula(next.getSubFormula())) {
				succs.add(new Successor(new LTLSet(LTL.TRUE), clause));
			}
		} else if (f instanceof LTLSometime) {
			LTLSometime sometime = (LTLSometime) f;
			succs.addAll(getSuccessors(sometime.getSubFormula()));
			succs.add(new Successor(new LTLSet(LTL.TRUE), new LTLSet(f)));
		} else if (f instanceof LTLAlways) {
			LTLAlways always = (LTLAlways) f;
			Set<Successor> succs1 = getSuccessors(always.getSubFormula());
			Successor succ2 = new Successor(new LTLSet(LTL.TRUE), new LTLSet(f));
			succs.addAll(cross(succs1, succ2));
		} else if (f instanceof LTLUntil) {
			LTLUntil until = (LTLUntil) f;
			succs.addAll(getSuccessors(until.getRightSubFormula()));
			succs.addAll(cross(getSuccessors(until.getLeftSubFormula()),
					new Successor(new LTLSet(LTL.TRUE), new LTLSet(f))));
		} else if (f instanceof LTLUnless) {
			LTLUnless unless = (LTLUnless) f;
			succs.addAll(getSuccessors(unless.getRightSubFormula()));
			succs.addAll(cross(getSuccessors(unless.getLeftSubFormula()),
					new Successor(new LTLSet(LTL.TRUE), new LTLSet(f))));
		} else if (f instanceof LTLRelease) {
			// Expands g R h as h ∧ (g ∨ X(g R h)): the pairs of h are crossed with the pairs of g
			// plus the self-pair.
			LTLRelease release = (LTLRelease) f;
			Set<Successor> succs1 = getSuccessors(release.getRightSubFormula());
			Set<Successor> succs2 = getSuccessors(release.getLeftSubFormula());
			succs2.add(new Successor(new LTLSet(LTL.TRUE), new LTLSet(f)));
			succs.addAll(cross(succs1, succs2));
		} else {
			throw new IllegalArgumentException(f.toString());
		}
		
		// Pairs with contradictory labels are dropped. Among the rest, a pair is kept only if no
		// kept pair implies it, and a new pair evicts the kept pairs it implies. Example:
		// ({p},{q}) implies ({p,r},{q,s}), so only ({p},{q}) stays, whichever comes first. The
		// loop iterates over an array copy so that removing from ret is allowed.
		Set<Successor> ret = new HashSet<Successor>();
	    for (Successor succ: succs) {
	    	if (succ.getLabel().isInconsistent()) {
	    		/*
	    		 * We throw away all the transitions with inconsistent label.
	    		 */
			} else {
				loop: {
					for (Successor other: ret.toArray(new Successor[0])) {
						if (implies(other, succ)) break loop;
						if (implies(succ, other)) ret.remove(other);
					}
					ret.add(succ);
				}
			}
	    }
	    return ret;
	}
	
	/**
	 * succ1 implies succ2 when succ1's label is weaker (it is TRUE, or its literals are a subset
	 * of succ2's) and its next set is a subset of succ2's; any letter and run meeting succ2 then
	 * meets succ1.
	 */
	private boolean implies(Successor succ1, Successor succ2) {
		LTLSet label1 = succ1.getLabel();
		LTLSet label2 = succ2.getLabel();
		LTLSet next1 = succ1.getNext();
		LTLSet next2 = succ2.getNext();
		if (label1.contains(LTL.TRUE) || label2.containsAll(label1)) {
			if (next2.containsAll(next1)) {
				/*
				 * succ2 is subsumed by succ1
				 */
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @param succs1
	 * @param succ2
	 * @return A new set of successors each of which is simply a conjunction
	 * of succ2 with a successor from succs1.
	 */
	private Set<Successor> cross(Set<Successor> succs1, Successor succ2) {
		Set<Successor> succs = new HashSet<Successor>();
		for (Successor succ1: succs1) {
			succs.add(join(succ1, succ2));
		}
		return succs;
	}

	/**
	 * @return succs1 * succs2.
	 */
	private Set<Successor> cross(Set<Successor> succs1, Set<Successor> succs2) {
		// Every pair of succs1 is joined with every pair of succs2, so 2 and 3 pairs give at most
		// 6, and an empty set on either side gives no pairs.
		Set<Successor> succs = new HashSet<Successor>();
		for (Successor succ2: succs2) {
			succs.addAll(cross(succs1, succ2));
		}
		return succs;
	}
	
	/**
	 * Builds the unions in new sets, so the joined pairs are not modified; the constructor then
	 * removes redundant TRUE and turns an inconsistent next set into {FALSE}.
	 */
	private Successor join(Successor succ1, Successor succ2) {
		LTLSet label = new LTLSet();
		label.addAll(succ1.getLabel());
		label.addAll(succ2.getLabel());
		LTLSet next = new LTLSet();
		next.addAll(succ1.getNext());
		next.addAll(succ2.getNext());
		return new Successor(label, next);
	}
	
	/**
	 * Splits only top-level ∧ and ∨ into clauses, and any other subformula stays a single member;
	 * for example, (a ∨ b) ∧ c gives {a,c} and {b,c}.
	 */
	@SuppressWarnings("unchecked")
	private Set<LTLSet> getDNFFormula(LTL formula) {
		Set<LTLSet> clauses = new HashSet<LTLSet>();
		
		if (formula instanceof LTLAnd) {
			LTLAnd f = (LTLAnd) formula;
			Set<LTLSet> clauses1 = getDNFFormula(f.getLeftSubFormula());
			Set<LTLSet> clauses2 = getDNFFormula(f.getRightSubFormula());
			for (LTLSet clause1: clauses1) {
				for (LTLSet clause2: clauses2) {
					LTLSet clause = new LTLSet();
					clause.addAll(clause1);
					clause.addAll(clause2);
					clauses.add(clause);
				}
			}
			return clauses;
		} else if (formula instanceof LTLOr) {
			LTLOr f = (LTLOr) formula;
			Set<LTLSet> clauses1 = getDNFFormula(f.getLeftSubFormula());
			Set<LTLSet> clauses2 = getDNFFormula(f.getRightSubFormula());
			clauses.addAll(clauses1);
			clauses.addAll(clauses2);
		} else {
			clauses.add(new LTLSet(formula));
		}
		return clauses;
	}
}
