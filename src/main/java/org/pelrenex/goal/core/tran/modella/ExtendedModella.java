/*
 * Translates an LTL formula into a generalized Buchi automaton whose states are built from cover
 * elements, which are sets of formulae. A state is split into refined states when a predecessor
 * does not meet a successor's past requirements. translate normalizes the formula and fills the
 * alphabet, then calls expand, which works through a stack of cover elements. Each successor link
 * goes through addTransition, which on backward inconsistency calls backtrace; backtrace splits
 * the predecessor and copies its incoming edges to the refinements. refined_by, refinementMap and
 * unexpanded are shared by these methods during a run, and the last four overrides group, postpone
 * and merge cover elements for the base class.
 */
package org.pelrenex.goal.core.tran.modella;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.aut.opt.WringOptimizer;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Relation;

/**
 * Implements the translation algorithm of LTL to Buchi automaton.
 * 
 */
/**
 * This class implement the improved version of MoDeLLa algorithm.
 *
 */
public class ExtendedModella extends Modella {
	public static String NAME = "Extended MoDeLLa (ST)";
	
	/* Differential Setting */
	
	public static final String O_POSTPONED_EXPANSION;
	
	static {
		O_POSTPONED_EXPANSION = "ModellaPostponeRefinedExpansion";
				
		// Postponed expansion is on unless the option is set otherwise; backtrace reads it once
		// for each refined element it creates.
		Preference.setDefault(O_POSTPONED_EXPANSION, true);
	}
	
	/**
	 * Holds (predecessor element, successor element) pairs already backtraced, so backtrace
	 * refines each pair at most once even when addTransition and copyPredecessors lead back to it.
	 */
	private Relation<Set<LTL>> refined_by = new Relation<Set<LTL>>();
	/**
	 * Maps an original state to every refined state split from it; addTransition follows it so
	 * that each edge made into an original is also tried into its refinements.
	 */
	private Map<State, Set<State>> refinementMap = new HashMap<State, Set<State>>();
	/**
	 * Refined elements already linked to a successor inside backtrace; expand pushes such an
	 * element again when it next appears as a successor, and removes it from this set at that
	 * point.
	 */
	private Set<CoverElement> unexpanded = new HashSet<CoverElement>();
	private static final boolean DEBUG = false;

	public ExtendedModella() {
		super(NAME);
	}
	
	
	/**
	 * For debug purpose.
	 * @param msg
	 */
	private void debug(String msg) {
		if (DEBUG) {
			System.out.println(msg);
		}
	}
	
	@Override
	public Translator<LTL, FSA> newInstance() {
		return new ExtendedModella();
	}
	
	@Override
	public FSA translate(LTL f) throws UnsupportedException {
		if (TranslationConstants.isSimplifyFormula(getOptions())) {
			this.appendStepMessage("Simplifying the formula.\n");
			f = (LTL) LogicSimplifier.simplify(f);
			this.stagePause("Simplified formula: " + f + ".\n");
		}
		
		// All later steps read the negation normal form kept in formula, not the argument f.
		formula = f.getNegationNormalForm();
		stagePause("Converted the formula to negation normal form.\n");
		
		/* Build the alphabet from the free variables. */
		for (Proposition prop : formula.getFreeVariables()) {
			// Each free proposition becomes both an alphabet symbol and an atomic literal in
			// props.
			aut.expandAlphabet(prop.toString());
			props.add(new LTLAtomic(prop));
		}
		
		// canMerge compares elements on these promising formulae and on the formulae they promise.
		promising_formulae = getPromisingFormulae(formula);

		GeneralizedBuchiAcc acc = new GeneralizedBuchiAcc();
		aut.setAcc(acc);
		
		expand();
		
		imposeFairness();
		
		StateReducer.removeDead(aut);
		StateReducer.removeUnreachable(aut);
		stagePause("Finished reducing dead and unreachable states.\n");

		
		if (TranslationConstants.isSimplifyNGBW(getOptions())) {
			(new WringOptimizer()).optimize(aut);
			stagePause("Simplified the NGBW by the Wring approach.");
		}
		
		return aut;
	}
	
	@Override
	protected void expand() {
		// Depth-first worklist of elements whose successors are still to be computed; an element
		// can be pushed more than once through backtrace or unexpanded.
		Stack<CoverElement> stack = new Stack<CoverElement>();
		
		/* Create initial states. */
		Cover cover = getCover(formula);
		pause("Cover of formula " + formula + " is " + cover + ".\n");
		for (CoverElement e : cover) {
			State init = getState(e);
			// Only elements without previous formulae become initial, but every cover element is
			// still expanded.
			if (e.getPreviousFormulae().isEmpty()) {
				this.aut.addInitialState(init);
			}
			stack.push(e);
			debug("Initial: " + e);
		}
		stagePause("Finiahed creating initial states.\n");
		
		while (!stack.isEmpty()) {
			CoverElement pred_element = stack.pop();
			State pred = getState(pred_element);
			appendStepMessage("Creating successors for state " + pred + " with cover element " + pred_element + ".\n");
			debug("" + pred_element + " ==> ");
			
			/* Create successors */
			LTL obligation = pred_element.getNextObligation();
			// Successors are the cover of the element's combined next obligation.
			cover = getCover(obligation);
			pause("The cover of " + obligation + " is " + cover + ".\n");
			
			for (CoverElement succ_element : cover) {
				// hasState is false only before getState first creates the state, so successors
				// that were already known are not expanded again.
				if (!hasState(succ_element)) {
					stack.push(succ_element);
				}
				
				State succ = getState(succ_element);
				
				addTransition(stack, pred_element, pred, succ_element, succ);
				
				// Under postponed expansion, a refined element whose link was made in backtrace is
				// expanded the first time it appears here as a successor.
				if (unexpanded.contains(succ_element)) {
					unexpanded.remove(succ_element);
					stack.push(succ_element);
				}
			}
			stagePause("Finished creating successors for state " + pred + ".\n");
		}
	}
	
	/**
	 * Adds the edge only when pred satisfies succ's previous and before subformulae, then
	 * recursively tries the same pred against every refinement recorded for succ; an inconsistent
	 * pair goes to backtrace instead.
	 */
	private void addTransition(Stack<CoverElement> stack, CoverElement pred, State pred_state, CoverElement succ, State succ_state) {
		if (satPred(pred, succ)) {
			aut.createTransition(pred_state, succ_state, "");
			pause("Created transition from " + pred_state + " to " + succ_state + ".\n");
			if (refinementMap.containsKey(succ_state)) {
				// Iterates over a snapshot because the recursive calls can reach addRefinedState,
				// which adds to these sets.
				for (State r_state : refinementMap.get(succ_state).toArray(new State[0])) {
					CoverElement r = getCoverElement(r_state);
					appendStepMessage("Trying to add a transition to refined state.\n"
							+ "  From " + pred_state + " (" + pred + ")" + "\n"
							+ "  To   " + r_state + " (" + r + ")" + "\n");
					addTransition(stack, pred, pred_state, r, r_state);
				}
			}
		} else {
			backtrace(stack, pred, pred_state, succ, succ_state);
		}
	}
	
	private void backtrace(Stack<CoverElement> stack, CoverElement pred, State pred_state, CoverElement succ, State succ_state) {
		
		// Recording the pair before any recursion stops copyPredecessors and addTransition from
		// refining the same pair again.
		if (isRefinedByPastIn(pred, succ)) {
			return;
		}
		addRefinedByPastIn(pred, succ);
		
		appendStepMessage("The transition from " + pred_state + " (" + pred + ")" + " to " + succ_state + " (" + succ + ")" + " is backward inconsistent.\n"
				+ "Backtrace started: " + pred_state + " -> " + succ_state + "\n");
		
		// A postponed or merged element is refined through its substates, and all of them keep
		// pred_state as the state whose incoming edges are copied.
		if (pred.getSubStates() != null) {
			for (CoverElement sub : pred.getSubStates()) {
				backtrace(stack, sub, pred_state, succ, succ_state);
			}
			return;
		}
		
		// The set to refine is pred plus the past subformulae that succ requires of its
		// predecessor, so the new cover carries succ's requirements.
		Set<LTL> tbc = new HashSet<LTL>();
		tbc.addAll(pred);
		tbc.addAll(succ.getPreviousBeforeSubFormulae());
		
		
		Cover newCover = getCover(tbc);
		for (CoverElement r : newCover) {
			// Read before getState, because getState creates the state on its first call.
			boolean new_refine = !hasState(r);
			State r_state = getState(r);
			
			appendStepMessage("Refined state of " + pred_state + " (" + pred + ")" + ": " + r_state + " (" + r + ")" + "\n");
			
			// A refinement of an initial state is itself initial only if it has no previous
			// formulae.
			if (aut.getInitialStates().contains(pred_state) && r.getPreviousFormulae().isEmpty()) {
				aut.addInitialState(r_state);
			}
			
			addRefinedState(pred_state, r_state);
			// Every predecessor of the original is offered an edge to the refinement, and that
			// edge passes the same consistency test in addTransition.
			copyPredecessors(stack, pred_state, r_state);
			
			// With postponement, a refinement whose next obligations succ satisfies is linked to
			// succ at once and parked in unexpanded; any other refinement is pushed, even one that
			// already existed.
			if (this.getOptions().getPropertyAsBoolean(O_POSTPONED_EXPANSION)) {
				if (satSucc(r, succ)) {
					unexpanded.add(r);
					addTransition(stack, r, r_state, succ, succ_state);
				} else {
					stack.push(r);
				}
			} else {
				// Without postponement, only refinements created by this call are pushed.
				if (new_refine) {
					stack.push(r);
				}
			}
		}
		
		appendStepMessage("Backtrace done: " + pred_state + " (" + pred + ")" + " -> " + succ_state + " (" + succ + ")" + "\n");
		
		pause();
	}
	
	private void copyPredecessors(Stack<CoverElement> stack, State p, State r) {
		// Source states are gathered into a set, so a predecessor with several transitions into p
		// is tried only once.
		Set<State> statesToP = new HashSet<State>();
		CoverElement r_elem = getCoverElement(r);
		
		Transition[] transToP = aut.getTransitionsToState(p);
		
		for (int i = 0; i < transToP.length; i++) {
			statesToP.add(transToP[i].getFromState());
		}
		
		for (State toP : statesToP) {
			addTransition(stack, getCoverElement(toP), toP, r_elem, r);
		}
	}
	
	/**
	 * True when succ satisfies the next subformulae of pred.
	 */
	private boolean satSucc(CoverElement pred, CoverElement succ) {
		return succ.satisfy(pred.getNextSubFormulae());
	}
	
	/**
	 * Backward consistency: pred must satisfy the previous and before subformulae of succ.
	 */
	private boolean satPred(CoverElement pred, CoverElement succ) {
		return pred.satisfy(succ.getPreviousBeforeSubFormulae());
	}
	
	/**
	 * Multimap insert, because one original can gain refinements from several backtraces.
	 */
	private void addRefinedState(State s, State t) {
		appendStepMessage("Add refinement relation.\n"
				+ "  Original: " + s + "\n"
				+ "  Refined : " + t + "\n");
		if (refinementMap.containsKey(s)) {
			refinementMap.get(s).add(t);
		} else {
			Set<State> set = new HashSet<State>();
			set.add(t);
			refinementMap.put(s, set);
		}
	}
	
	private void addRefinedByPastIn(CoverElement s, CoverElement t) {
		refined_by.addRelation(s, t);
		
		appendStepMessage("Refining " + s + " by the past formulae in " + t + "\n");
		pause();
	}
	
	private boolean isRefinedByPastIn(CoverElement s, CoverElement t) {
		return refined_by.hasRelation(s, t);
	}

	
	/**
	 * Groups elements whose literals and whose previous-plus-before formulae are both equal, so
	 * every group meets postpone's requirement of equal literals.
	 */
	@Override
	protected Collection<Cover> groupCoverElementsForPostponement(Cover cover) {
		BinaryMap<Set<LTL>, Set<LTL>, Cover> map = new BinaryMap<Set<LTL>, Set<LTL>, Cover>();
		for (CoverElement e : cover) {
			Set<LTL> literals = e.getLiterals();
			Set<LTL> prevs = e.getPreviousFormulae();
			prevs.addAll(e.getBeforeFormulae());
			Cover c = map.get(literals, prevs);
			if (c == null) {
				c = new Cover();
				map.put(literals, prevs, c);
			}
			c.add(e);
		}
		
		return map.getValues();
	}
	
	/**
	 * Collapses a group into one element with the shared literals, all past formulae and one
	 * obligation X(C1 or ... or Cn), where Ci is the conjunction of the operands of element i's
	 * next formulae.
	 */
	@Override
	protected CoverElement postpone(Cover cover) {
		Set<LTL> literals = null;
		List<Set<LTL>> disj = new ArrayList<Set<LTL>>();
		Set<LTL> prevs = new HashSet<LTL>();
		for (CoverElement e : cover) {
			Set<LTL> lits = e.getLiterals();
			if (literals == null) {
				literals = lits;
			} else {
				// Literal sets are compared as sets through mutual containment; any difference
				// throws.
				if (!literals.containsAll(lits) || !lits.containsAll(literals)) {
					throw new IllegalArgumentException("Elements in " + cover + " does not have the same literals.");
				}
			}
			prevs.addAll(e.getPreviousFormulae());
			prevs.addAll(e.getBeforeFormulae());
			Set<LTL> conj = new HashSet<LTL>();
			for (LTL f : e.getNextFormulae()) {
				// Every next formula is cast to LTLNext so that its operand can be taken.
				LTLNext g = (LTLNext)f;
				conj.add(g.getSubFormula());
			}
			if (conj.size() > 0) {
				disj.add(conj);
			}
		}
		
		CoverElement e = new CoverElement();
		e.addAll(literals);
		e.addAll(prevs);
		
		// If some element has no next formulae, its disjunct is true, so no next obligation is
		// added at all.
		if (disj.size() == cover.size()) {
			for (int i = 0; i < disj.size(); i++) {
				Set<LTL> si = disj.get(i);
				for (int j = i + 1; j < disj.size(); j++) {
					Set<LTL> sj = disj.get(j);
					// A set containing a later one is the stronger conjunction and is dropped, and
					// i-- revisits the shifted index; for example [{a,b},{a}] leaves [{a}] and
					// yields X a.
					if (si.containsAll(sj)) {
						disj.remove(i--);
						break;
					}
				}
			}
			
			Set<LTL> set = new HashSet<LTL>();
			for (Set<LTL> conj : disj) {
				if (conj.size() == 1) {
					set.add(conj.iterator().next());
				} else {
					set.add(LTLAnd.construct(conj.toArray(new LTL[0])));
				}
			}
			
			e.add(new LTLNext(LTLOr.construct(set.toArray(new LTL[0]))));
		}
		
		// The grouped elements are kept as substates for backtrace to refine one by one.
		e.setSubStates(cover);
		
		return e;
	}
	
	/**
	 * Elements merge only if their next, previous and before sets are equal and each promising
	 * formula, and the formula it promises, holds in both or in neither.
	 */
	@Override
	protected boolean canMerge(CoverElement e1, CoverElement e2) {
		Set<LTL> next1 = e1.getNextFormulae();
		Set<LTL> next2 = e2.getNextFormulae();
		
		boolean b1;
		boolean b2;
		Iterator<LTL> iter;
		LTL promising, promised;
		
		if (next1.containsAll(next2) && next2.containsAll(next1)) {
			Set<LTL> prev1 = e1.getPreviousFormulae();
			Set<LTL> prev2 = e2.getPreviousFormulae();
			if (prev1.containsAll(prev2) && prev2.containsAll(prev1)) {
				Set<LTL> before1 = e1.getBeforeFormulae();
				Set<LTL> before2 = e2.getBeforeFormulae();
				if (before1.containsAll(before2) && before2.containsAll(before1)) {
					iter = promising_formulae.iterator();
					
					while (iter.hasNext()) {
						promising = iter.next();
						b1 = e1.satisfy(promising);
						b2 = e2.satisfy(promising);
						
						if ((b1 && !b2) || (!b1 && b2)) {
							return false;
						}
						
						promised = getPromisedFormula(promising);
						b1 = e1.satisfy(promised);
						b2 = e2.satisfy(promised);
						
						if ((b1 && !b2) || (!b1 && b2)) {
							return false;
						}
					}
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * A merged input contributes its substates rather than itself, so merging repeatedly does not
	 * nest covers.
	 */
	@Override
	protected CoverElement merge(CoverElement e1, CoverElement e2) {
		CoverElement e = new CoverElement();
		
		Cover substates1 = e1.getSubStates();
		Cover substates2 = e2.getSubStates();
		Cover substates = new Cover();
		
		if (substates1 == null && substates2 == null) {
			substates.add(e1);
			substates.add(e2);
		} else if (substates1 == null) {
			substates.add(e1);
			substates.addAll(substates2);
		} else if (substates2 == null) {
			substates.addAll(substates1);
			substates.add(e2);
		} else {
			substates.addAll(substates1);
			substates.addAll(substates2);
		}
		
		e.setSubStates(substates);
		
		e.addAll(e1.getNextFormulae());
		e.addAll(e2.getNextFormulae());
		e.addAll(e1.getPreviousBeforeFormulae());
		e.addAll(e2.getPreviousBeforeFormulae());
		
		// The substates' literals become one disjunction of conjunctions; substates with {a} and
		// {b, c} give a or (b and c).
		Set<LTL> disj = new HashSet<LTL>();
		for (Set<LTL> literals : e.getSubStatesLiterals()) {
			disj.add(LTLAnd.construct(literals.toArray(new LTL[0])));
		}
		e.add(LTLOr.construct(disj.toArray(new LTL[0])));	
		
		return e;
	}
	
}
