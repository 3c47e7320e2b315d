/*
 * Transition co-Büchi acceptance: the repeated part of a run must avoid every transition in the
 * set.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collections;

/**
 * The class representing a set of transition sets in NTCoBuchi-like 
 * (transition co-Buechi) automata.
 * 
 *
 */
public class TCoBuchiAcc extends AbstractNTBWLikeAcc<TCoBuchiAcc> {

	/**
	 * The serialization id.
	 * 
	 */
	private static final long serialVersionUID = 8981036535123780205L;

	@Override
	public String getDisplayName() {
		return "Transition co-Büchi";
	}
	
	@Override
	public String getASCIIName() {
		return "Transition co-Buchi";
	}
	
	@Override
	public TCoBuchiAcc newInstance() {
		return new TCoBuchiAcc();
	}

	@Override
	public boolean isAccepting(TransitionRun run) {
		return Collections.disjoint(this.get(), run.getSuffix());
	}

	/**
	 * Routes the state suffix to the cycle overload below.
	 */
	public boolean isAccepting(StateRun run) {
		return isAccepting(run.getSuffix());
	}

	public boolean isAccepting(StateList cycle) {
		Automaton aut = this.getAutomaton();
		int size = cycle.size();
		// Each step i to i+1 is checked, with the last step wrapping to the first; a step whose
		// transitions all lie in the set rejects the cycle, and a step with no transitions counts
		// as one, since an empty set is contained.
		for (int i = 0; i < size; i++) {
			TransitionSet trans = new TransitionSet(aut.getTransitionsFromStateToState(
					cycle.get(i), 
					cycle.get((i+1) % size)));
			if (this.get().containsAll(trans)) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public boolean isInfinite() {
		return true;
	}

}
