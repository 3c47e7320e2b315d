/*
 * Converts an FSA with state-based acceptance into a DNF-style alternating automaton by copying
 * states, initial markings, transitions and the acceptance condition one to one. The copy is made
 * from a clone whose transitions were completed first, so the result has a transition for every
 * state and symbol the completion adds. A state map from source to new states links the state,
 * transition and acceptance copies.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.AltTransition;

public class FSA2AltAutomaton extends AbstractAlgorithm implements
		Conversion<FSA, AltAutomaton> {

	@Override
	public AltAutomaton convert(FSA aut) {
		// Only acceptance on states is accepted; any other acceptance position is rejected before
		// the input is cloned.
		if (aut.getAcc().getAcceptanceOn() != Position.OnState) {
			throw new IllegalArgumentException(
					"An automaton with acceptance on states is required.");
		}

		// The later alphabet expansion and transition completion mutate the automaton, so they run
		// on a clone.
		aut = aut.clone();

		// If the automaton has no atomic propositions, an auxiliary proposition
		// "aux" is added before completing the transitions; it is removed from
		// the resulting automaton at the end.
		boolean expand = aut.getAtomicPropositions().length == 0;
		if (expand) {
			aut.expandAlphabet("aux");
		}

		aut.completeTransitions();

		AltAutomaton alt = new AltAutomaton(aut.getAlphabetType(), aut
				.getLabelPosition(), AltStyle.DNF);
		alt.expandAlphabet(aut.getAtomicPropositions());

		// Maps each source state to its new copy; both the transition loop and the acceptance
		// clone look states up here.
		Map<State, State> smap = new HashMap<State, State>();
		for (State s : aut.getStates()) {
			AltState as = alt.createState();
			as.copyInfo(s);

			if (aut.containsInitialState(s)) {
				alt.addInitialState(as);
			}

			smap.put(s, as);
		}

		for (Transition t : aut.getTransitions()) {
			State src = smap.get(t.getFromState());
			State dst = smap.get(t.getToState());

			AltTransition at = alt.createTransition(src, dst, t.getLabel());
			at.copyInfo(t);
		}

		// The acceptance condition is rebuilt over the new states through the same state map.
		alt.setAcc(aut.getAcc().clone(smap, null));

		if (expand) {
			alt.contractAlphabet("aux");
		}
		return alt;
	}

}
