package org.pelrenex.goal.core.tran.tester;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSAState;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Strings;

public class JDS2GBA {
	private final Logger log = Logger.getLogger(this.getClass().toString());
	private FDS jds;
	// the set of initial states in the JDS
	private Set<FDSState> initJDSStates;
	// All states in the JDS
	private Set<FDSState> jdsStates = new HashSet<FDSState>();
	private Set<Set<FDSState>> jdsFinalStateSet = new HashSet<Set<FDSState>>();
	// The GBA to be generated from the JDS
	private FSA omega;

	/**
	 * The alphabet is expanded with the formula's free variables before states are built, so state
	 * labels formatted later can refer to them.
	 */
	public JDS2GBA(FDS jds) {
		this.jds = jds;
		this.initJDSStates = jds.getInitialStates();
		this.jdsStates = jds.getStates();
		this.jdsFinalStateSet = jds.getFinalStateSet();
		this.omega = new FSA(AlphabetType.PROPOSITIONAL,
				Position.OnState);
		omega.setAcc(new GeneralizedBuchiAcc());
		// add propositions of LTL to the generated GBA
		Iterator<Proposition> props = jds.getFormula().getFreeVariables()
				.iterator();
		while(props.hasNext()) {
			Proposition prop = props.next();
			omega.expandAlphabet(prop.toString());
		}
		initialize();
	}

	private void initialize() {
		// build up an automaton
		buildAutomaton();
		// set acceptance condition
		setACC();
		log.fine("InitialStates after set ACC:"
				+ this.omega.getInitialStates().toString());
	}

	public FSA getGBA() {
		return this.omega;
	}

	/*
	 * build the automaton from the JDS
	 */
	private void buildAutomaton() {
		AlphabetType type = omega.getAlphabetType();
		Object[] states = jdsStates.toArray();
		for (int i = 0; i < states.length; i++) {
			FDSState fdsFromState = (FDSState) states[i];
			State fromState;
			// if the BA state does not exist, create it
			if (omega.getStateByID(fdsFromState.getID()) != null) {
				fromState = omega.getStateByID(fdsFromState.getID());
			} else {
				fromState = new FSAState(fdsFromState.getID());
				omega.addState(fromState);
				fromState.setLabel(type.formatLabel(fdsFromState.getLiterals()));
				fromState.setDescription(Strings.concat(fdsFromState.getLabel(),
						", "));
			}
			// Every ordered pair of JDS states is tested, so the cost is quadratic in the number
			// of states; self-loops are included when i equals j.
			for (int j = 0; j < states.length; j++) {
				FDSState fdsToState = (FDSState) states[j];
				State toState;
				if (omega.getStateByID(fdsToState.getID()) != null) {
					toState = omega.getStateByID(fdsToState.getID());
				} else {
					toState = new FSAState(fdsToState.getID());
					omega.addState(toState);
					toState.setLabel(type.formatLabel(fdsToState.getLiterals()));
					toState.setDescription(Strings.concat(fdsToState.getLabel(),
							", "));
				}
				// if there is a transition in the JDS from source state to
				// destination state, a transition should also exist in the
				// generated automaton
				if (jds.getTransitionFromStateToState(fdsFromState, fdsToState) != null) {
					// Labels sit on states, so transitions carry no symbol.
					omega.createTransition(fromState, toState, null);
				}
			}
		}

		// set the initial states of the automaton
		Iterator<FDSState> it = initJDSStates.iterator();
		while (it.hasNext()) {
			FDSState fState = it.next();
			// Every initial JDS state is also in the state set, so this lookup finds a state
			// created in the loop above.
			State initState = omega.getStateByID(fState.getID());
			omega.addInitialState(initState);
		}
	}

	/*
	 * This function is to transfer a set of JDS states to a vector of states in
	 * the BA
	 */
	private Vector<Vector<State>> setOfStatesToVector(Set<Set<FDSState>> s) {
		Iterator<Set<FDSState>> it = s.iterator();
		Vector<Vector<State>> vector = new Vector<Vector<State>>();
		while (it.hasNext()) {
			Set<FDSState> innerSet = it.next();
			Iterator<FDSState> innerIt = innerSet.iterator();
			Vector<State> innerVector = new Vector<State>();
			while (innerIt.hasNext()) {
				// This relies on buildAutomaton having already added a state for every JDS ID;
				// setACC must therefore run after it.
				State state = omega.getStateByID(innerIt.next().getID());
				innerVector.add(state);
			}
			vector.add(innerVector);
		}
		return vector;
	}

	/*
	 * This function is to set Buchi acceptance condition in the generated GBA
	 */
	private void setACC() {
		Vector<Vector<State>> finalStateVectors = setOfStatesToVector(jdsFinalStateSet);
		// A JDS without fairness sets accepts every infinite run; one set holding all states gives
		// the same result, because every run visits such a set infinitely often.
		if (finalStateVectors.isEmpty()) {
			Vector<State> allStates = new Vector<State>();
			State[] states = omega.getStates();
			for(int i=0; i<states.length; i++) {
				allStates.add(states[i]);
			}
			finalStateVectors.add(allStates);
		}
		GeneralizedBuchiAcc acc = (GeneralizedBuchiAcc) omega.getAcc();
		Iterator<Vector<State>> finalIt = finalStateVectors.iterator();
		while (finalIt.hasNext()) {
			acc.add(new StateSet(finalIt.next()));
		}
	}

}
