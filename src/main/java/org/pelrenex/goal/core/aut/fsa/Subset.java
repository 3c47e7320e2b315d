/*
 * Subset construction for automata labelled on transitions. The constructor clones the input and
 * caches its successor map, and getResult builds the output once: it starts from the set of
 * initial states and explores successor sets with a stack, adding one transition per alphabet
 * symbol. Each output state stores its subset under SUBSET_KEY. The output becomes visible through
 * getIntermediateResult as soon as it is created, and later getResult calls return that same
 * object.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractEditableAlgorithm;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.BinaryMap;

public class Subset extends AbstractEditableAlgorithm {

	public static final String SUBSET_KEY = "Subset";

	private FSA input = null;
	private FSA output = null;
	private Map<StateSet, State> map = new HashMap<StateSet, State>();
	private BinaryMap<State, String, StateSet> smap = null;

	public Subset(FSA aut) {
		input = aut.clone();
		if (!input.getLabelPosition().equals(Position.OnTransition)) {
			throw new IllegalArgumentException(
					"The subset construction is only available for automata with labels on transitions.");
		}
		// The successor map is taken here, before getResult calls setCompleteTransitions on the
		// clone.
		smap = input.dumpSuccessorMap();
	}

	@Override
	public FSA getIntermediateResult() {
		return output;
	}

	private boolean hasState(StateSet set) {
		return map.containsKey(set);
	}

	private State getState(StateSet set) {
		State state = map.get(set);
		if (state == null) {
			state = output.createState();
			state.setLabel(set.toString());
			map.put(set, state);
			state.getProperties().put(SUBSET_KEY, set);
		}
		return state;
	}

	/**
	 * Union of each member's successors under the symbol; an empty pred gives an empty set, which
	 * becomes an ordinary output state looping to itself on every symbol.
	 */
	private StateSet getSuccessor(StateSet pred, String symbol) {
		StateSet succ = new StateSet();
		for (State s : pred) {
			succ.addAll(smap.get(s, symbol));
		}
		return succ;
	}

	public FSA getResult() {
		// A second call returns the first result without rebuilding it.
		if (output != null) {
			return output;
		}

		input.setCompleteTransitions(true);
		String alphabet[] = input.getAlphabet();

		output = new FSA(input.getAlphabetType(), input.getLabelPosition());
		output.expandAlphabet(input.getAtomicPropositions());

		fireReferenceChangedEvent();

		appendStageMessage("Creating the initial state.\n");
		StateSet inits = input.getInitialStates();

		// The whole initial-state set becomes one state, e.g. {q0,q1} gives a single initial state
		// labelled with that set.
		State init = getState(inits);
		output.setInitialState(init);

		appendStepMessage("The initial state is created.\n");
		appendStageMessage("Expanding the automaton from the initial state.\n");

		Stack<StateSet> stack = new Stack<StateSet>();
		stack.push(inits);

		while (!stack.isEmpty()) {
			StateSet pred_set = stack.pop();
			State pred = getState(pred_set);

			for (String symbol : alphabet) {
				StateSet succ_set = getSuccessor(pred_set, symbol);

				// Only unseen subsets are pushed; getState below registers the subset, so each
				// subset is expanded once.
				if (!hasState(succ_set)) {
					stack.push(succ_set);
				}

				State succ = getState(succ_set);
				output.createTransition(pred, succ, symbol);

				appendStepMessage("Created a transition from "
						+ pred.getDisplayName() + " " + pred_set.toString()
						+ " to " + succ.getDisplayName() + " "
						+ succ_set.toString() + " labeled with " + symbol
						+ "\n");
			}

		}

		appendStepMessage("Finished expanding the automaton.\n");
		appendStageMessage("Setting the acceptance condition.\n");
		// Only a newInstance of the input condition is attached; this method adds no output states
		// to it.
		output.setAcc(input.getAcc().newInstance());
		appendStageMessage("Setting the acceptance condition.\n");

		return output;
	}

}
