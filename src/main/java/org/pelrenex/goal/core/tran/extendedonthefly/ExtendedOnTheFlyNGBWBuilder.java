package org.pelrenex.goal.core.tran.extendedonthefly;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.aut.opt.SupersetReduction;
import org.pelrenex.goal.core.aut.opt.WringOptimizer;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.util.Filter;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.LTLFilterRules;
import org.pelrenex.goal.core.util.Relation;
import org.pelrenex.goal.core.util.Strings;

/**
 * Constructing an NGBW for a formula in negation normal form
 * by on-the-fly forward tracing and backtracing.
 *
 */

public class ExtendedOnTheFlyNGBWBuilder extends AbstractTranslator<LTL, FSA> {
	/**
	 * The logger is named after the runtime class, so subclasses log under their own name.
	 */
	private final Logger log =
		Logger.getLogger(this.getClass().toString());
	
	/**
	 * The builder that computes covers and checks satisfaction.
	 */
	private ExtendedOnTheFly instance = null;
	
	/**
	 * The formula to be converted.
	 */
	protected LTL ltl = null;
	
	/**
	 *  A map from LTL set to finite state automaton state (Q).
	 */
	private Map<Set<LTL>, State> ltl2state = new HashMap<Set<LTL>, State>();
	
	/**
	 * The inverse of ltl2state; both maps are filled only in createState and must stay in step.
	 */
	private Map<State, Set<LTL>> state2ltl = new HashMap<State, Set<LTL>>();
	
	/**
	 *  I is the set of initial states
	 */
	private Set<Set<LTL>> setI = new HashSet<Set<LTL>>();
	
	/**
	 *  (s1, s2) means s1 is refined and being labeled by formulas in s2,
	 *  used to ensure that s2 is not missed by some state
	 */
	private Relation<Set<LTL>> refined_by = new Relation<Set<LTL>>();
	
	/**
	 * Used to dynamically compute the set U
	 */
	private Set<Set<LTL>> toBeSetU = new HashSet<Set<LTL>>();
			
	/**
	 * Store which state is refined by what states,
	 * and states which are duplicated from what state
	 */
	private Map<Set<LTL>, Set<Set<LTL>>> refinementMap =
		new HashMap<Set<LTL>, Set<Set<LTL>>>();
	
	/**
	 * NGBW
	 */
	private FSA omega = 
		new FSA(AlphabetType.PROPOSITIONAL, Position.OnState);
	
	/**
	 * Cached unexpanded states
	 */
	private HashSet<Set<LTL>> unexpanded = 
		new HashSet<Set<LTL>>();
	
	/**
	 * Steps are named after the runner, and newInstance reuses the same runner.
	 */
	protected ExtendedOnTheFlyNGBWBuilder(ExtendedOnTheFly runner) {
		super(runner.getName());
		this.instance = runner;
	}
	
	@Override
	public FSA getIntermediateResult() {
		return omega;
	}
	
	private void outputMessage(String msg) {
		log.fine(msg);
		this.appendStepMessage(msg);
	}
	
	private String stateToString(Set<LTL> s) {
		// A set with no state yet is printed without a state name.
		String name = (ltl2state.get(s) == null)? "" : 
			ltl2state.get(s).getDisplayName() + ": ";
	    String set  = s.isEmpty()? "{True}" : s.toString();
		return name + set;
	}
	
	private String setToString(Set<? extends Set<LTL>> s) {
		String ret = null;
		if ( !s.isEmpty() ) {
			String[] strs = new String[s.size()];
			int i = 0;
			for ( Set<LTL> t : s )
				strs[i++] = stateToString(t);
			ret = "{" + Strings.concat(strs, ", ") + "}";
		} else {
			ret = "{ }";
		}
		return ret;
	}
	
	/**
	 * Checking the requirement of past formulas
	 */
	private boolean satPred
	  (Set<LTL> pred, Set<LTL> succ) {
		// Collects what the previous and before formulas of succ demand of its predecessor; with
		// no such demands any predecessor fits.
		Set<LTL> requirements = new HashSet<LTL>();
		requirements.addAll(ExtendedOnTheFlyUtil
				.getPreviousLTLMinusPrevious(succ));
		requirements.addAll(ExtendedOnTheFlyUtil
				.getBeforeLTLMinusBefore(succ));
		if ( requirements.isEmpty() || 
				instance.isSatisfy(pred, requirements) ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checking the requirement from "Next" modal operator
	 */
	private boolean satSucc
	  (Set<LTL> pred, Set<LTL> succ) {
		// The next formulas of pred must hold in succ; with none, any successor fits.
		Set<LTL> requirements = new HashSet<LTL>();
		requirements.addAll(ExtendedOnTheFlyUtil
				.getNextLTLMinusNext(pred));
		if ( requirements.isEmpty() || 
				instance.isSatisfy(succ, requirements) ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Add transition into NGBW after checking the consistence of past formulas.
	 * (In case that pred doesn't satisfy succ, trigger trace back).
	 * Note that in case that succ is a refined state of some state q, we will try to add
	 * transitions into q also.
	 */
	private void addTransition(Set<LTL> s, Set<LTL> t) {
		// Both sets must already have states from createState, or the lookups give null.
		State s_state = ltl2state.get(s);
		State t_state = ltl2state.get(t);
		int num_of_trans =
			omega.getTransitionsFromStateToState(s_state, t_state).length;
		// An existing edge ends the call, which stops the recursion through refined states from
		// repeating.
		if ( num_of_trans > 0 )
			return;
		
		if ( satPred(s, t) ) {
			omega.createTransition(s_state, t_state, null);

			outputMessage("Add transition.\n" + 
					"  From " + stateToString(s) + "\n" +
					"  To   " + stateToString(t) + "\n"
			);
			
			// A transition into a state is also tried into every refinement of it, so refined
			// copies keep the predecessors gained later.
			if ( refinementMap.containsKey(state2ltl.get(t_state)) ) {
				Set<LTL>[] needToDuplicate =
					refinementMap.get(state2ltl.get(t_state)).toArray(new Set[0]);
				for ( int i = 0; i < needToDuplicate.length; i++ ) {
					Set<LTL> r = needToDuplicate[i];
					outputMessage("Trying to add a transition to refined state.\n" + 
							"  From " + stateToString(s) + "\n" +
							"  To   " + stateToString(r) + "\n"
					);
					addTransition(s, r);
				}
			}
			pause();
		} else {
			// A predecessor failing the past requirements of t is not linked; it is split into
			// refined states instead.
			backTrace(s, t);
		}
	}
	
	/**
	 * Add refinement pair
	 */
	private void addRefinedState
	  (Set<LTL> s, Set<LTL> t) {
		outputMessage("Add refinement relation.\n" +
				"  Original: " + stateToString(s) + "\n" +
				"  Refined : " + stateToString(t) + "\n"
		);
		
		// Creates the entry on the first refinement of s; the set ignores a duplicate refinement.
		if ( refinementMap.containsKey(s) ) {
			refinementMap.get(s).add(t);
		} else {
			Set<Set<LTL>> set =
				new HashSet<Set<LTL>>();
			set.add(t);
			refinementMap.put(s, set);
		}
	}
	
	
	/**
	 * Add a pair (s, t), s is refined and being labeled by formulas in t,
	 * to make sure that we do not miss future formulas in t.
	 * "s refined by past formulas in t"
	 */
	private void addRefinedByPastIn
	  (Set<LTL> s, Set<LTL> t) {
		// Recorded before the refined states are created, so a later backtrace of the same pair
		// returns at once.
		refined_by.addRelation(s, t);
		outputMessage("Refining " + stateToString(s) + 
				" by the past formulae in " + stateToString(t) +
				"\n");
		pause();
	}
	
	/**
	 * Check whether s is refined by past formulas in t
	 */
	private boolean isRefinedByPastIn
	  (Set<LTL> s, Set<LTL> t) {
		return refined_by.hasRelation(s, t);
	}
	
	/**
	 * Adds state to initial states
	 */
	private void addToInitial(Set<LTL> s) {
		setI.add(s);
		omega.addInitialState(ltl2state.get(s));
		
		outputMessage("Add to initial: " +
				stateToString(s) + "\n"
		);
		pause();
	}
	
	/**
	 * The state is only queued; translate traces it in a later round of its loop.
	 */
	private void delayForwardTrace(Set<LTL> s) {
		toBeSetU.add(s);
	}
	/**
	 * Trace forward: creates the states of the cover of the
	 * next-requirements of s and links s to them.
	 */
	private void forwardTrace(Set<LTL> s) {
		Set<LTL> next = ExtendedOnTheFlyUtil.getNextLTLMinusNext(s);
		
		Set<? extends Set<LTL>> cover = instance.getCover(next);
		
		outputMessage("Forward trace state: " + stateToString(s) + "\n" +
				"The cover of " + stateToString(next) + " is: \n" +
				"    " + setToString(cover) + "\n"
		);
		pause();
		
		// With PostponedExpansion on, a state is taken out of the unexpanded cache once it is
		// traced.
		boolean opt =
			TranslationConstants.isSuffixEnabled(this.getOptions(), 
					"PostponedExpansion", false);
		if ( opt ) {
			unexpanded.remove(s);
		}
		
		for ( Set<LTL> r : cover ) {
			// Only new states are traced; a known state is traced again only when it is still in
			// the unexpanded cache.
			if ( ! ltl2state.containsKey(r) ) {
				createState(r);
				delayForwardTrace(r);
			} else if ( opt && unexpanded.contains(r) ) {
				delayForwardTrace(r);
			}
			addTransition(s, r);
		}
		
		this.stagePause
		  ("Finished forward trace for " + stateToString(s) + "\n");
	}
	
	/**
	 * t is being backtraced,
	 * pred is the past formulas associated with LABEL(t)
	 */
	private void backTrace
	  (Set<LTL> s, Set<LTL> t) {
		outputMessage("The transition from " + stateToString(s) +
				" to " + stateToString(t) + " is backward inconsistent.\n" + 
				"Backtrace started: " + 
				stateToString(s) + " -> " + stateToString(t) + "\n"
		);
		
		Set<LTL> pred = new HashSet<LTL>();
		pred.addAll(ExtendedOnTheFlyUtil.getPreviousLTLMinusPrevious(t));
		pred.addAll(ExtendedOnTheFlyUtil.getBeforeLTLMinusBefore(t));
		
		// The pair (s, t) is refined at most once, which keeps the mutual recursion with
		// addTransition finite.
		if ( isRefinedByPastIn(s, t) ) {
			return;
		}
				
		addRefinedByPastIn(s, t);
		
		// The refined label is s with the past requirements of t added, e.g. {p} with Y q in t
		// gives {p, q}.
		Set<LTL> tbc = new HashSet<LTL>(); // refine s to "tbc"
		tbc.addAll(s);
		tbc.addAll(pred);
		
		Set<? extends Set<LTL>> newCover = instance.getCover(tbc);
		
		for ( Set<LTL> r : newCover ) {
			if ( ! ltl2state.containsKey(r) ) {
				outputMessage("Create a refined state of " + stateToString(s) + "\n" );
				createState(r);
			}
			
			// if s is initial
			if ( setI.contains(s) ) {
				addToInitial(r);
			}
			
			addRefinedState(s, r);
			// Predecessors of s are linked to r as well, so refining s cuts no path.
			copyPredecessors(s, r);
			
			boolean opt =
				TranslationConstants.isSuffixEnabled(this.getOptions(), 
						"PostponedExpansion", false);
			
			if ( opt ) {
				// When r already meets t's next requirements, r is linked to t and its full
				// expansion is put off; otherwise r is traced forward.
				if ( satSucc(r, t) ) {
					unexpanded.add(r);
					addTransition(r, t);
				} else {
					delayForwardTrace(r);
				}
			} else {
				delayForwardTrace(r);
			}
		}
		
		outputMessage("Backtrace done: " +
				stateToString(s) + " -> " + stateToString(t) + "\n"
		);
		pause();
	}
	
	@Override
	public FSA translate(LTL obj) throws UnsupportedException {
		if ( TranslationConstants.isSimplifyFormula(this.getOptions()) ) {
			outputMessage("Simplifying the formula.\n");
			obj = (LTL)LogicSimplifier.simplify(obj);
			this.stagePause
			  ("Simplified formula: " + obj + ".\n");
		}
		
		// Every later step works on the preprocessed formula in negation normal form.
		ltl = ExtendedOnTheFlyUtil.preprocessFormula(obj).getNegationNormalForm();
		instance.check(ltl);
		
		// The PRIME_IMPLICANT option is only valid for LTL+
		if (instance instanceof ExtendedLTL2AUTPlus) {
			((ExtendedLTL2AUTPlus) instance).setPrimeImplicants(this.getOptions().getPropertyAsBoolean
					(ExtendedLTL2AUTPlusOptions.O_PRIME_IMPLICANTS));
		}
		
		/**
		 * Expanding the alphabet
		 */
		for ( Proposition prop : ltl.getFreeVariables() ) {
			omega.expandAlphabet(prop.toString());
		}
		// Acceptance sets are added only in setACC, after the state space is complete.
		omega.setAcc(new GeneralizedBuchiAcc());

		/**
		 * Calling for the cover of starting formula
		 */
		Set<LTL> phiSet = new HashSet<LTL>();
		phiSet.add(ltl);
		Set<? extends Set<LTL>> cover = instance.getCover(phiSet);
		
		outputMessage("The cover of " + ltl.toString() + " is: \n" +
				"    " + setToString(cover) + "\n"
		);
		pause();
	
		Set<Set<LTL>> setU =
			new HashSet<Set<LTL>>();
		
		// Creating initial states
		for ( Set<LTL> setOfLTL : cover ) {
			createState(setOfLTL);
			setU.add(setOfLTL);
			addToInitial(setOfLTL);
		}
		
		this.stagePause("Finished creating initial states.\n");
		
		// Tracing adds new states to toBeSetU; the loop ends once a round adds none.
		do {
			setU.addAll(toBeSetU);
			toBeSetU.clear();
			Iterator<Set<LTL>> uItr =
				setU.iterator();
			while ( uItr.hasNext() ) {
				Set<LTL> s = uItr.next();
				// Each state is removed before it is traced, so a state queued again during its
				// own trace is not lost.
				uItr.remove();
				forwardTrace(s);
			}
		} while ( !toBeSetU.isEmpty() );
		
		this.pause("Removing states that cannot be initial anymore.\n");
		
		// Removing states that cannot be initial anymore
		Iterator<Set<LTL>> itrI =
			setI.iterator();
		while ( itrI.hasNext() ) {
			Set<LTL> initLTL =
				itrI.next();
			State init = ltl2state.get(initLTL);
			// An initial state whose label holds a previous formula is no longer initial, since
			// the first position has no predecessor.
			if ( ! QPTLUtil.getPreviousLTL(initLTL).isEmpty() ) {
				omega.removeInitialState(init);
				outputMessage("Remove state: " +
						stateToString(state2ltl.get(init)) + 
						"\n"
				);
				itrI.remove();
			}
		}
		
		this.stagePause("Finished removing states that cannot be initial anymore.\n");
		
		// Add ACC
		setACC(omega, ltl2state);
		
		if ( TranslationConstants.isSupersetReduction(this.getOptions()) ) {
			new SupersetReduction().optimize(omega);
		}
		
		// Unreachable and dead states are removed after the acceptance sets are set.
		StateReducer.removeUnreachable(omega);
		StateReducer.removeDead(omega);
		
		// An automaton left without states is turned into the empty automaton.
		if ( omega.getStateSize() == 0 ) {
			OmegaUtil.empty(omega);
		}
		
		this.stagePause("Finished removing unreachable and dead states.\n");
		
		if ( TranslationConstants.isSimplifyNGBW(this.getOptions()) ) {
			new WringOptimizer().optimize(omega);
			this.stagePause("Simplified the NGBW by the Wring approach.");
		}
		
		this.stagePause
		  ("Finished translation by " + instance.getName() + ".\n");
		
		return omega;
	}
	
	private void createState(Set<LTL> s) {
		Set<LTL> r = new HashSet<LTL>();
		r.addAll(s);
		// TRUE is left out of the displayed label unless nothing else is present; the map key
		// keeps the original set s.
		r.remove(LTL.TRUE);
		
		if ( r.isEmpty() ) {
			r.add(LTL.TRUE);
		}
		
		// build a new state with LABEL s
		State stateR = omega.createState();
		// The label holds only the literals of the set; the description lists all its formulas.
		stateR.setLabel
		  (omega.getAlphabetType().formatLabel
		  (Filter.filter(LTLFilterRules.LTL_LITERAL, r.toArray(new LTL[0]))));
		stateR.setDescription(Strings.concat(r, ", "));
		ltl2state.put(s, stateR);
		state2ltl.put(stateR, s);
		outputMessage("Create state: " +
				stateToString(s) + "\n"
		);
		pause();
	}
	
	/**
	 * Adds a transition from every predecessor of p
	 * to the refined state r.
	 */
	private void copyPredecessors(Set<LTL> p, Set<LTL> r) {
		// Predecessor label sets are gathered first, so duplicate transitions from one source give
		// one addTransition call.
		Set<Set<LTL>> statesToP =
			new HashSet<Set<LTL>>();
		Transition[] transToP = 
			omega.getTransitionsToState(ltl2state.get(p));
		for ( int i = 0; i < transToP.length; i++ ) {
			statesToP.add(state2ltl.get(transToP[i].getFromState()));
		}
		for ( Set<LTL> toP : statesToP ) {
			addTransition(toP, r);
		}
	}
	
	/**
	 * Adds one acceptance set for each Until or Sometime fairness formula:
	 * the states that either do not satisfy the formula or
	 * already satisfy its promised subformula.
	 */
	private void setACC(FSA omega, Map<Set<LTL>, State> mapQ) {
		GeneralizedBuchiAcc acc =
			(GeneralizedBuchiAcc)omega.getAcc();
		
		Set<LTL> fairLTLSet =
			QPTLUtil.getFairnessLTL(ltl);
		
		for ( LTL fair_formula : fairLTLSet ) {
			// Only Sometime and Until formulas add acceptance sets; other fairness formulas are
			// skipped.
			if ( !(fair_formula instanceof LTLSometime) && 
					!(fair_formula instanceof LTLUntil)) {
				continue;
			}
			
			StateSet inner =
				new StateSet();
			LTL promised =
				fair_formula instanceof LTLUntil ?
						((LTLUntil)fair_formula).getRightSubFormula() :
						fair_formula instanceof LTLSometime ?
								((LTLSometime)fair_formula).getSubFormula() :
								null;
			
			for ( Set<LTL> s : mapQ.keySet() ) {
				// A state is accepting for the formula when it does not claim it or already meets
				// the promise, e.g. for p U q a state satisfying q.
				if ( !instance.isSatisfy(s, fair_formula) || 
						instance.isSatisfy(s, promised) )
					inner.add(mapQ.get(s));
			}
			
			acc.add(inner);
		}
		
		String msg =
			"Imposing the acceptance condition: \n";
		// With no Until or Sometime formula, the acceptance condition has no sets and the log
		// shows None.
		if ( !acc.get().isEmpty() ) {
			ArrayList<String> al = 
				new ArrayList<String>();
			for ( StateSet acc_set : acc.get() ) {
				al.clear();
				for ( State s : acc_set )
					al.add(stateToString(state2ltl.get(s)));
				msg += "    " + al.toString();
			}
		} else {
			msg += "    " + "None";
		}
		outputMessage(msg + "\n");
		
		this.stagePause
		  ("Finished imposing the acceptance condition.\n");
	}
	
	@Override
	public Translator<LTL, FSA> newInstance() {
		// A fresh builder starts with empty maps and automaton, but it shares the same runner.
		return new ExtendedOnTheFlyNGBWBuilder(instance);
	}
}
