/*
 * Builds an explicit state graph from an LTL formula. The formula yields system variables, an
 * initial condition, a transition relation and justice formulas. States are every combination of
 * each variable or its negation. Initial states satisfy the initial condition. A transition joins
 * each ordered pair whose relation holds, with primed variables read in the target state. Each
 * justice formula gives one set of satisfying states. The constructor runs these steps in order:
 * later steps read states, and addTransitionAndMap needs the adjacency lists that createState
 * registers.
 */
package org.pelrenex.goal.core.tran.tester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.util.HashSet;

public class FDS {

	private final Logger log = Logger.getLogger(getClass().toString());
	private SystemVariable systemVariable;
	private InitialCondition initialCondition;
	private TransitionRelation transitionRelation;
	private FairnessRequirement fairnessRequirement;
	/**
	 * Raw labels produced by powerSet, one per state that translateStates creates.
	 */
	private Set<Set<LTL>> stateSet;
	private Set<FDSState> states = new HashSet<>();
	private Set<FDSState> initialStates;
	private Set<FDSTransition> transitions = new HashSet<>();
	private Set<Set<FDSState>> finalStateSet = new HashSet<>();
	/**
	 * Keyed by state, each list starts empty from createState. A state not made by createState has
	 * no entry, so adding a transition that touches it throws NullPointerException.
	 */
	private HashMap<FDSState, List<FDSTransition>> transitionFromStateMap = new HashMap<>();
	private HashMap<FDSState, List<FDSTransition>> transitionToStateMap = new HashMap<>();


	/**
	 * Stays null until the end of the building constructor.
	 */
	private LTL formula = null;


	/**
	 * Takes the same object references the getters return, so both instances share states,
	 * transitions and conditions. The two adjacency maps are not taken over and start empty, so
	 * lookups by state on the copy return null.
	 */
	public FDS(FDS fds) {
		systemVariable = fds.getSystemVariable();
		initialCondition = fds.getInitialCondition();
		transitionRelation = fds.getTransitionRelation();
		fairnessRequirement = fds.getFairnessRequirement();
		stateSet = fds.getStateSet();
		states = fds.getStates();
		initialStates = fds.getInitialStates();
		transitions = fds.getTransitions();
		finalStateSet = fds.getFinalStateSet();
		formula = fds.getFormula();
	}

	public FDS(LTL ltl) {

		systemVariable = new SystemVariable(ltl);

		initialCondition = new InitialCondition(ltl);

		transitionRelation = new TransitionRelation(systemVariable);


		fairnessRequirement = new FairnessRequirement(ltl);


		// powerSet empties the set it is given; buildStateSet passes a fresh set, so
		// systemVariable is untouched.
		stateSet = buildStateSet(systemVariable);
		translateStates(stateSet);
		log.fine("States:" + states.toString());
		initialStates = generateInitialStates();
		log.fine("System Variable: " + systemVariable.toString());
		log.fine("Initial Condition:" + initialCondition.toString());
		log.fine("Transition Relation:" + transitionRelation.toString());
		log.fine("Fairness Requirement:" + fairnessRequirement.toString());
		log.fine("Initial States:" + initialStates.toString());

		buildTransitions();
		log.fine("Transitions:" + transitions.toString());
		log.fine("transitions.size() = " + transitions.size());

		generateFinalStateSet();
		log.fine("Final State Sets" + finalStateSet.toString());
		formula = ltl;

	}

	public LTL getFormula() {
		return formula;
	}

	private void buildTransitions() {
		// Tests every ordered pair, self-loops included. Three variables give 8 states and 64
		// relation checks.
		Object[] stateArray = states.toArray();

		for (int i = 0; i < stateArray.length; i++) {
			FDSState from = (FDSState) stateArray[i];
			for (int j = 0; j < stateArray.length; j++) {
				FDSState to = (FDSState) stateArray[j];
				if (evaluate(transitionRelation.getRelation(), from, to)) {
					FDSTransition t = new FDSTransition(from, to);
					addTransitionAndMap(t);
				}
			}
		}
		log.fine("buildTransitions() finished");
	}

	private void addTransitionAndMap(FDSTransition t) {
		transitions.add(t);
		List<FDSTransition> list = transitionToStateMap.get(t.getToState());
		list.add(t);
		list = transitionFromStateMap.get(t.getFromState());
		list.add(t);
	}

	public HashMap<FDSState, List<FDSTransition>> getTransitionFromStateMap() {
		return transitionFromStateMap;
	}

	public HashMap<FDSState, List<FDSTransition>> getTransitionToStateMap() {
		return transitionToStateMap;
	}

	public List<FDSTransition> getTransitionsFromState(FDSState from) {
		return transitionFromStateMap.get(from);
	}

	public List<FDSTransition> getTransitionsToState(FDSState to) {
		return transitionToStateMap.get(to);
	}

	/**
	 * Scans the outgoing list of from and returns the first edge whose target equals to, or null
	 * when none matches.
	 */
	public FDSTransition getTransitionFromStateToState(FDSState from, FDSState to) {
		List<FDSTransition> transitions = getTransitionsFromState(from);
		for (int i = 0; i < transitions.size(); i++) {
			if (transitions.get(i).getToState().equals(to)) {
				return transitions.get(i);
			}
		}
		return null;
	}


	/**
	 * Evaluates a relation over a pair of states. A null formula or TRUE gives true, and FALSE
	 * gives false. Unknown unary or binary operators are logged and give false, and any other
	 * formula type throws.
	 */
	public boolean evaluate(LTL qptl, FDSState from, FDSState to) throws UnsupportedOperationException {
		if (qptl == null) {
			return true;
		} else if (qptl.equals(LTL.FALSE)) {
			return false;
		} else if (qptl.equals(LTL.TRUE)) {
			return true;
		}

		boolean result = false;
		if (qptl instanceof LTLAtomic) {
			LTLAtomic atomic = (LTLAtomic) qptl;
			Proposition proposition = atomic.getProposition();
			if (proposition instanceof AuxVariable) {
				// A primed variable reads its subformula in the target state.
				if (((AuxVariable) proposition).getType() == AuxVariable.TYPE_PRIMED) {
					result = evaluate(((AuxVariable) proposition).getSubScript(), to);
				}
				else if (((AuxVariable) proposition).getType() == AuxVariable.TYPE_BOTH) {
					// Type 0 is TYPE_AUX, so this checks whether X_ of the same subformula holds
					// in the target state.
					result = evaluate(new LTLAtomic(new AuxVariable(((AuxVariable) proposition).getSubScript(), 0)), to);
				}
				else if (((AuxVariable) proposition).getType() == AuxVariable.TYPE_AUX) {
					// Unprimed auxiliary variables and plain propositions are read in the source
					// state.
					result = evaluate(qptl, from);
				}
			} else if (proposition instanceof Proposition) {
				result = evaluate(qptl, from);
			} else {
				log.fine("problems in evaluate 3 arg");
			}
		} else if (qptl instanceof LTLBinary) {
			if (qptl instanceof LTLAnd) {
				LTLAnd and = (LTLAnd) qptl;
				result = evaluate(and.getLeftSubFormula(), from, to) && evaluate(and.getRightSubFormula(), from, to);
			}
			else if (qptl instanceof LTLOr) {
				LTLOr or = (LTLOr) qptl;
				result = evaluate(or.getLeftSubFormula(), from, to) || evaluate(or.getRightSubFormula(), from, to);
			} else if (qptl instanceof LTLEquivalence) {
				result = (evaluate(((LTLBinary) qptl).getLeftSubFormula(), from, to) == evaluate(
						((LTLBinary) qptl).getRightSubFormula(), from, to));
			} else if (qptl instanceof LTLImplication) {
				result = !evaluate(((LTLBinary) qptl).getLeftSubFormula(), from, to)
						|| evaluate(((LTLBinary) qptl).getRightSubFormula(), from, to);
			} else {
				log.fine("Something wrong in evaluate 3 arguments");
			}
		} else if (qptl instanceof LTLUnary) {

			if (qptl instanceof LTLNegation) {
				result = !evaluate(((LTLUnary) qptl).getSubFormula(), from, to);
			} else {
				log.fine("qptl.toString(): " + qptl.toString());
				log.fine("require another type LTLUnary");
			}

		} else {
			throw new UnsupportedOperationException("Unsupported Operator");
		}

		return result;
	}

	/**
	 * Evaluates a formula in a single state. An atomic formula is true only if the label contains
	 * it, so a variable missing from the label reads as false. Negation recurses on the
	 * subformula.
	 */
	private boolean evaluate(LTL qptl, FDSState state) throws UnsupportedOperationException {
		if (qptl == null) {
			return true;
		} else if (qptl.equals(LTL.FALSE)) {
			return false;
		} else if (qptl.equals(LTL.TRUE)) {
			return true;
		}

		boolean result = false;
		if (qptl instanceof LTLAtomic) {
			result = state.getLabel().contains(qptl);
		} else if (qptl instanceof LTLUnary) {
			if (qptl instanceof LTLNegation) {
				result = !evaluate(((LTLUnary) qptl).getSubFormula(), state);
			} else {
				log.fine("require other Unary operator in evaluate 2 arg to process: " + qptl.toString());
			}
		} else if (qptl instanceof LTLBinary) {
			if (qptl instanceof LTLAnd) {
				LTLAnd and = (LTLAnd) qptl;
				result = evaluate(and.getLeftSubFormula(), state) && evaluate(and.getRightSubFormula(), state);
			}
			else if (qptl instanceof LTLOr) {
				LTLOr or = (LTLOr) qptl;
				result = evaluate(or.getLeftSubFormula(), state) || evaluate(or.getRightSubFormula(), state);
			} else if (qptl instanceof LTLEquivalence) {
				result = (evaluate(((LTLBinary) qptl).getLeftSubFormula(), state) == evaluate(
						((LTLBinary) qptl).getRightSubFormula(), state));
			} else if (qptl instanceof LTLImplication) {
				result = !(evaluate(((LTLBinary) qptl).getLeftSubFormula(), state))
						|| evaluate(((LTLBinary) qptl).getRightSubFormula(), state);
			} else {

				log.fine("require other Binary operator in evaluate 2 arg to process: " + qptl.toString());

			}
		}

		else {
			throw new UnsupportedOperationException("Unsupported Operator");
		}

		return result;
	}

	/**
	 * Keeps each state in which the initial condition evaluates to true.
	 */
	private Set<FDSState> generateInitialStates() {
		Set<FDSState> initStates = new HashSet<FDSState>();
		Iterator<FDSState> iterator = states.iterator();
		while (iterator.hasNext()) {
			FDSState state = iterator.next();
			if (evaluate(initialCondition.getInitCondition(), state)) {
				initStates.add(state);
			}
		}
		return initStates;
	}

	// Every resulting set holds each element of the input, either as is or negated.
	private Set<Set<LTL>> powerSet(Set<LTL> set) {

		Set<Set<LTL>> resultSet = new HashSet<>();

		if (set.isEmpty()) {

			resultSet.add(new HashSet<LTL>());
			return resultSet;
		}

		Iterator<LTL> elementIterator = set.iterator();
		// The cast requires every element of the input to be LTLAtomic; any other type throws
		// ClassCastException.
		LTLAtomic x = (LTLAtomic) elementIterator.next();


		// Removes the element from the caller's set in place, which shrinks the recursion by one
		// element per level.
		set.remove(x);


		Set<Set<LTL>> subsets = powerSet(set);

		Iterator<Set<LTL>> subsetIterator = subsets.iterator();
		while (subsetIterator.hasNext()) {

			Set<LTL> subset = subsetIterator.next();

			Set<LTL> copy = new HashSet<>(subset);

			// The subset itself is changed in place to take ¬x, while the copy takes x, so each
			// smaller label gives two results.
			subset.add(new LTLNegation(x));

			copy.add(x);
			resultSet.add(subset);
			resultSet.add(copy);
		}
		return resultSet;
	}

	private Set<Set<LTL>> buildStateSet(SystemVariable systemVariable) {
		Set<LTL> s = new HashSet<>();
		s.addAll(systemVariable.getAuxVarSet());
		s.addAll(systemVariable.getPropSet());
		return powerSet(s);
	}

	/**
	 * Linear scan; returns null when no state carries the ID.
	 */
	public FDSState getStateWithID(int id) {
		if (!states.isEmpty()) {
			Iterator<FDSState> it = states.iterator();
			while (it.hasNext()) {
				FDSState state = it.next();
				if (state.getID() == id) {
					return state;
				}
			}
		}
		return null;
	}

	/**
	 * Picks the smallest ID not used by a state in states. The new state is not added to states
	 * here, so the caller must add it before the next call, or the same ID is handed out again.
	 * translateStates does this, giving IDs 0, 1, 2 and so on.
	 */
	public FDSState createState() {
		int i = 0;

		while (getStateWithID(i) != null) {
			i++;
		}
		FDSState state = new FDSState(i, this);
		transitionFromStateMap.put(state, new ArrayList<FDSTransition>());
		transitionToStateMap.put(state, new ArrayList<FDSTransition>());
		return state;
	}

	private void translateStates(Set<Set<LTL>> set) {

		Iterator<Set<LTL>> iterator1 = set.iterator();
		while (iterator1.hasNext()) {
			// Each label is copied into a fresh set rather than kept as the powerSet result.
			Set<LTL> label = new HashSet<LTL>();
			Iterator<LTL> iterator2 = iterator1.next().iterator();
			while (iterator2.hasNext()) {
				label.add(iterator2.next());
			}
			FDSState state = createState();
			state.setLabel(label);
			states.add(state);
		}

	}

	/**
	 * For each justice formula, collects the states that satisfy it. A formula satisfied by no
	 * state adds no set.
	 */
	private void generateFinalStateSet() {
		Object[] qptls = fairnessRequirement.getJusticeSet().toArray();
		Object[] stateArray = states.toArray();
		log.fine("F size: " + fairnessRequirement.getJusticeSet().size());

		for (int i = 0; i < qptls.length; i++) {
			LTL qptl = (LTL) qptls[i];

			Set<FDSState> satisfying = new HashSet<>();
			for (int j = 0; j < stateArray.length; j++) {
				FDSState state = (FDSState) stateArray[j];
				if (evaluate(qptl, state)) {
					satisfying.add(state);
				}
			}

			if (!satisfying.isEmpty()) {
				finalStateSet.add(satisfying);
			}
		}

	}

	public SystemVariable getSystemVariable() {
		return systemVariable;
	}

	public InitialCondition getInitialCondition() {
		return initialCondition;

	}

	public TransitionRelation getTransitionRelation() {
		return transitionRelation;
	}

	public FairnessRequirement getFairnessRequirement() {
		return fairnessRequirement;
	}

	public Set<Set<LTL>> getStateSet() {
		return stateSet;
	}

	public Set<FDSState> getStates() {
		return states;
	}

	public Set<FDSState> getInitialStates() {
		return initialStates;
	}

	public Set<FDSTransition> getTransitions() {
		return transitions;
	}

	public Set<Set<FDSState>> getFinalStateSet() {
		return finalStateSet;
	}

	/**
	 * Replaces only the reference; states and transitions built from the old value are not
	 * rebuilt.
	 */
	public void setSystemVariable(SystemVariable sysVar) {
		systemVariable = sysVar;
	}
}
