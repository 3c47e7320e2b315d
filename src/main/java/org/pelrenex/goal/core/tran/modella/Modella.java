/*
 * Translates a pure-future LTL formula into a generalized Büchi automaton whose labels sit on
 * states. translate puts the formula in negation normal form and registers its propositions. It
 * then collects the promising subformulae, builds states with expand and adds acceptance sets with
 * imposeFairness. Last it removes dead and unreachable states. The maps s2e_map and e2s_map pair
 * each state with its cover element, and getState fills both. getCover refines a tableau cover by
 * each proposition and its negation, then may postpone and merge elements, depending on the
 * options.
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

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Message;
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
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.util.PowerSet;
import org.pelrenex.goal.core.util.Strings;

public class Modella extends AbstractTranslator<LTL, FSA> {
	
	public static String NAME = "MoDeLLa (ST)";
	
	protected LTL formula;
	
	/**
	 * Filled in translate; getCover branches every cover on each of these and on its negation.
	 */
	protected Set<LTLAtomic> props = new HashSet<LTLAtomic>();
	
	/**
	 * Set before expand runs, because postponement safety, merging and the fairness sets all read
	 * it.
	 */
	protected Set<LTL> promising_formulae = new HashSet<LTL>();
	
	protected FSA aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnState);
	
	private Map<State, CoverElement> s2e_map = new HashMap<State, CoverElement>();
	
	private Map<CoverElement, State> e2s_map = new HashMap<CoverElement, State>();
	
	/**
	 * Selects which of the two safety tests isPostponementSafe applies; true takes the first
	 * branch.
	 */
	private boolean postpone_safe_original = true;
	
	public Modella() {
		this(NAME);
	}
	
	protected Modella(String name) {
		super(name);
	}
	
	private static final boolean DEBUG = false;
	
	private void debug(String msg) {
		if (DEBUG) {
			System.out.println(msg);
		}
	}
	
	@Override
	public Editable getIntermediateResult() {
		return aut;
	}
	
	@Override
	public Translator<LTL, FSA> newInstance() {
		return new Modella();
	}
	
	@Override
	public FSA translate(LTL f) throws UnsupportedException {
		
		if (!f.isPureFuture()) {
			throw new UnsupportedException(Message.pastOperatorsNotSupported(NAME));
		}
		
		if (TranslationConstants.isSimplifyFormula(getOptions())) {
			appendStepMessage("Simplifying the formula.\n");
			f = (LTL) LogicSimplifier.simplify(f);

			stagePause("Simplified formula: " + f + ".\n");
		}
		
		this.formula = f.getNegationNormalForm();
		stagePause("Converted the formula to negation normal form.\n");
		
		// Each free variable both widens the alphabet and becomes a literal used for semantic
		// branching in getCover.
		for (Proposition prop : this.formula.getFreeVariables()) {
			aut.expandAlphabet(prop.toString());
			props.add(new LTLAtomic(prop));
		}
		
		// Must come before expand, since getCover consults these formulae when postponing or
		// merging elements.
		promising_formulae = getPromisingFormulae(this.formula);
		
		GeneralizedBuchiAcc acc = new GeneralizedBuchiAcc();
		aut.setAcc(acc);
		
		expand();
		imposeFairness();
		
		StateReducer.removeDead(aut);
		StateReducer.removeUnreachable(aut);
		stagePause("Finished reducing dead and unreachable states.\n");
		
		if (TranslationConstants.isSimplifyNGBW(getOptions())) {
			new WringOptimizer().optimize(aut);
			stagePause("Simplified the NGBW by the Wring approach.");
		}
		
		return aut;
	}
	
	protected boolean hasState(CoverElement e) {
		return e2s_map.containsKey(e);
	}
	
	/**
	 * Returns the state already mapped to an equal cover element, or creates one. The new state's
	 * label joins one formatted literal set per substate with commas. Equal elements therefore
	 * share one state, which is how expand recognizes revisits.
	 */
	protected State getState(CoverElement e) {
		State s = e2s_map.get(e);
		if (s == null) {
			s = aut.createState();
			
			AlphabetType type = aut.getAlphabetType();
			
			Set<Set<LTL>> set = e.getSubStatesLiterals();
			String[] labels = new String[set.size()];
			int i = 0;
			for (Set<LTL> literals : set) {
				labels[i] = type.formatLabel(literals.toArray(new LTL[0]));
				i++;
			}
			s.setLabel(Strings.concat(labels, ","));
			s.setDescription(e.toString());
			
			s2e_map.put(s, e);
			e2s_map.put(e, s);
			
			pause("Created state " + s + " for cover element " + e + ".\n");
			return s;
		}
		return s;
	}
	
	protected CoverElement getCoverElement(State s) {
		return s2e_map.get(s);
	}
	
	/**
	 * Depth-first worklist: each popped element's successors are the cover elements of its next
	 * obligation. A new element is pushed at most once.
	 */
	protected void expand() {
		Stack<CoverElement> stack = new Stack<CoverElement>();
		
		Cover cover = getCover(this.formula);
		pause("Cover of formula " + this.formula + " is " + cover + ".\n");
		
		for (CoverElement e : cover) {
			State init = getState(e);
			aut.addInitialState(init);
			stack.push(e);
			
			debug("Initial: " + e);
		}
		
		stagePause("Finiahed creating initial states.\n");
		
		while (!stack.isEmpty()) {
			CoverElement pred_element = stack.pop();
			
			State pred = getState(pred_element);
			appendStepMessage("Creating successors for state " + pred + 
					" with cover element " + pred_element + ".\n");
			
			debug(pred_element + " ==> ");
			
			LTL obligation = pred_element.getNextObligation();
			cover = this.getCover(obligation);
			pause("The cover of " + obligation + " is " + cover + ".\n");
			
			for (CoverElement succ_element : cover) {
				// Tested before getState, because getState would register the element and hide
				// that it is new.
				if (!this.hasState(succ_element)) {
					stack.push(succ_element);
				}
				State succ = getState(succ_element);
				// The transition label is empty because letters are carried by states
				// (Position.OnState).
				aut.createTransition(pred, succ, "");
				
				pause("Created transition from " + pred + " to " + succ + ".\n");
				debug("  " + succ_element);
			}
			
			stagePause("Finished creating successors for state " + pred + ".\n");
		}
	}
	
	/**
	 * Adds one acceptance set for every nonempty subset H of the promising formulae: the states
	 * whose element fulfills at least one member of H. With promising {a, b} the sets come from
	 * {a}, {b} and {a, b}, so the number of sets grows as 2^n - 1.
	 */
	protected void imposeFairness() {
		GeneralizedBuchiAcc acc = (GeneralizedBuchiAcc) aut.getAcc();
		
		PowerSet<LTL> power = new PowerSet<LTL>(promising_formulae);
		while (power.hasNext()) {
			Set<LTL> H = power.next();
			
			if (H.isEmpty()) {
				continue;
			}
			
			StateSet set = new StateSet();
			for (State s : aut.getStates()) {
				CoverElement e = getCoverElement(s);
				for (LTL promising : H) {
					if (e.fulfill(promising)) {
						set.add(s);
						break;
					}
				}
			}
			
			acc.add(set);
		}
		
		if (getOptions().getPropertyAsBoolean(ModellaOptions.O_PRUNING_FAIR_SETS)) {
			StateSet states = new StateSet(aut.getStates());
			// Pruning drops a set that holds every state, and a set that contains some later set.
			// The i-- together with the loop's i++ re-examines the index that the removal shifted.
			for (int i = 0; i < acc.size(); i++) {
				StateSet Fi = acc.getAt(i);
				
				if (Fi.containsAll(states)) {
					acc.removeAt(i--);
				} else {
					for (int j = i + 1; j < acc.size(); j++) {
						StateSet Fj = acc.getAt(j);
						if (Fi.containsAll(Fj)) {
							acc.removeAt(i--);
							break;
						}
					}
				}
			}
		}
		
		stagePause("Finished imposing fairness constraints.\n");
	}
	
	/**
	 * Walks the formula tree through unary and binary nodes; the set merges repeated subformulae.
	 */
	protected Set<LTL> getPromisingFormulae(LTL f) {
		Set<LTL> set = new HashSet<LTL>();
		
		if (f.isPromising()) {
			set.add(f);
		}
		
		if (f instanceof LTLUnary) {
			LTLUnary g = (LTLUnary) f;
			set.addAll(getPromisingFormulae(g.getSubFormula()));
		} else if (f instanceof LTLBinary) {
			LTLBinary g = (LTLBinary) f;
			set.addAll(getPromisingFormulae(g.getLeftSubFormula()));
			set.addAll(getPromisingFormulae(g.getRightSubFormula()));
		}

		return set;
	}
	
	/**
	 * Empty input becomes TRUE, a single formula is used as is, and several are joined in one
	 * conjunction.
	 */
	protected Cover getCover(Collection<LTL> fs) {
		LTL f = null;
		if (fs.isEmpty()) {
			f = LTL.TRUE;
		} else if (fs.size() == 1) {
			f = fs.iterator().next();
		} else {
			f = LTLAnd.construct(fs.toArray(new LTL[0]));
		}
		return getCover(f);
	}
	
	protected Cover getCover(LTL f) {
		Cover cover = Cover.getTableauCover(f);
		
		// Each proposition splits every element on itself and then on its negation, with a
		// simplification after each pair.
		for (LTLAtomic prop : props) {
			cover = cover.semanticBranching(prop);
			cover = cover.semanticBranching(prop.pushNegation());
			cover.simplify();
		}
		
		Cover ret;
		if (getOptions().getPropertyAsBoolean(ModellaOptions.O_POSTPONEMENT)) {
			ret = new Cover();
			// Only groups of two or more elements that pass the safety test collapse into one
			// postponed element; the rest are kept as they are.
			for (Cover c : groupCoverElementsForPostponement(cover)) {
				if (c.size() > 1 && isPostponementSafe(c)) {
					ret.add(postpone(c));
				} else {
					ret.addAll(c);
				}
			}
		} else {
			ret = cover;
		}
		
		if (getOptions().getPropertyAsBoolean(ModellaOptions.O_MERGE_STATES)) {
			ret = mergeStates(ret);
		}
		
		return ret;
	}
	
	/**
	 * Groups elements whose literal sets are equal, using set equality as the map key.
	 */
	protected Collection<Cover> groupCoverElementsForPostponement(Cover cover) {
		Map<Set<LTL>, Cover> map = new HashMap<Set<LTL>, Cover>();
		
		for (CoverElement e : cover) {
			Set<LTL> literals = e.getLiterals();
			Cover c = map.get(literals);
			if (c == null) {
				c = new Cover();
				map.put(literals, c);
			}
			c.add(e);
		}

		return map.values();
	}
	
	/**
	 * For each nonempty subset H of promising formulae: in the first branch, if the combined
	 * element fulfills no member of H, any single element fulfilling a member makes the group
	 * unsafe. In the second branch, either every element must fulfill every member of H, or none
	 * may fulfill any.
	 */
	protected boolean isPostponementSafe(Cover cover) {
		PowerSet<LTL> power = new PowerSet<LTL>(promising_formulae);
		
		if (postpone_safe_original) {
			CoverElement postponed = new CoverElement();
			postponed.setSubStates(cover);
			
			while (power.hasNext()) {
				Set<LTL> H = power.next();
				
				if (H.isEmpty()) {
					continue;
				}
				
				boolean postponed_fulfilled = false;
				for (LTL promising : H) {
					if (postponed.fulfill(promising)) {
						postponed_fulfilled = true;
						break;
					}
				}
				
				if (postponed_fulfilled) {
					continue;
				} else {
					for (LTL promising : H) {
						for (CoverElement e : cover) {
							if (e.fulfill(promising)) {
								return false;
							}
						}
					}
				}
			}
			return true;
		} else {
			boolean safe = true;
			while (power.hasNext() && safe) {
				Set<LTL> H = power.next();
				
				if (H.isEmpty()) {
					continue;
				}
				
				boolean in = true;
				boolean out = true;
				
				for (CoverElement e : cover) {
					for (LTL promising : H) {
						boolean fulfill = e.fulfill(promising);
						in = in && fulfill;
						out = out && !fulfill;
					}
				}
				
				safe = safe && (in || out);
			}
			
			return safe;
		}
	}
	
	/**
	 * Each element's next formulae must be LTLNext, since they are cast to it here.
	 */
	protected CoverElement postpone(Cover cover) {
		/**
		 * For each element, 
		 *   the literals should be the same, and
		 *   get the conjunction of the formulae in its next formula.
		 */
		
		Set<LTL> literals = null;
		List<Set<LTL>> disj = new ArrayList<Set<LTL>>();
		
		for (CoverElement e : cover) {
			Set<LTL> lits = e.getLiterals();
			if (literals == null) {
				literals = lits;
			} else if (!literals.containsAll(lits) || !lits.containsAll(literals)) {
				throw new IllegalArgumentException("Elements in " + cover + 
						" does not have the same literals.");
			}
			
			Set<LTL> conj = new HashSet<LTL>();
			for (LTL f : e.getNextFormulae()) {
				LTLNext g = (LTLNext) f;
				conj.add(g.getSubFormula());
			}
			// Elements without next formulae add nothing. If any element lacks them, the sizes
			// differ below and the result gets no next formula.
			if (conj.size() > 0) {
				disj.add(conj);
			}
		}
		
		CoverElement e = new CoverElement();
		e.addAll(literals);
		// Example in cover order: {p, q, r} then {p, q}. The first contains the second and is
		// dropped, which leaves X(p ∧ q). In the opposite order neither set is dropped, because
		// only a set that contains a later one is removed.
		if (disj.size() == cover.size()) {
			for (int i = 0; i < disj.size(); i++) {
				Set<LTL> si = disj.get(i);
				for (int j = i + 1; j < disj.size(); j++) {
					Set<LTL> sj = disj.get(j);
					
					// A conjunction that contains another one implies it, so it adds nothing
					// to the disjunction and is removed. The i-- keeps the index aligned after the
					// removal.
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
		
		e.setSubStates(cover);
		
		return e;
	}
	
	/**
	 * Returns the right operand of an until, the operand of a sometime, and null for any other
	 * formula.
	 */
	public static LTL getPromisedFormula(LTL formula) {
		LTL promised = null;
		if (formula instanceof LTLUntil) {
			promised = ((LTLUntil) formula).getRightSubFormula();
		} else if (formula instanceof LTLSometime) {
			promised = ((LTLSometime) formula).getSubFormula();
		}
		return promised;
	}
	
	/**
	 * Two elements can merge only if their next sets are equal and they agree on satisfying each
	 * promising formula and its promised formula.
	 */
	protected boolean canMerge(CoverElement e1, CoverElement e2) {
		Set<LTL> next1 = e1.getNextFormulae();
		Set<LTL> next2 = e2.getNextFormulae();
		
		if (next1.containsAll(next2) && next2.containsAll(next1)) {
			for (LTL promising : promising_formulae) {
				boolean b1 = e1.satisfy(promising);
				boolean b2 = e2.satisfy(promising);
				
				if ((b1 && !b2) || (!b1 && b2)) {
					return false;
				} 
				
				LTL promised = getPromisedFormula(promising);
				
				b1 = e1.satisfy(promised);
				b2 = e2.satisfy(promised);
				
				if ((b1 && !b2) || (!b1 && b2)) {
					return false;
				}
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * Flattens the substates: an element with no substates counts as itself. The result carries
	 * both elements' next formulae plus one disjunction over the conjoined literals of each
	 * substate.
	 */
	protected CoverElement merge(CoverElement e1, CoverElement e2) {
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
		
		CoverElement e = new CoverElement();
		e.setSubStates(substates);
		e.addAll(e1.getNextFormulae());
		e.addAll(e2.getNextFormulae());
		

		Set<LTL> disj = new HashSet<LTL>();
		for (Set<LTL> set : e.getSubStatesLiterals()) {
			disj.add(LTLAnd.construct(set.toArray(new LTL[0])));
		}
		e.add(LTLOr.construct(disj.toArray(new LTL[0])));
		
		return e;
	}
	
	/**
	 * Greedy pairing: each element merges with at most the first later element it can merge with,
	 * and the merged result is not merged again. For example, with a, b and c all mergeable the
	 * output is (a+b), c.
	 */
	protected Cover mergeStates(Cover cover) {
		Cover c = new Cover();
		List<CoverElement> es = new ArrayList<CoverElement>();
		es.addAll(cover);
		
		while (!es.isEmpty()) {
			CoverElement ei = es.remove(0);
			
			boolean merged = false;
			for (int j = 0; j < es.size() && !merged; j++) {
				CoverElement ej = es.get(j);
				merged = canMerge(ei, ej);
				
				if (merged) {
					CoverElement e = merge(ei, ej);
					c.add(e);
					es.remove(j);
				}
			}
			if (!merged) {
				c.add(ei);
			}
		}
		
		return c;
	}
}
