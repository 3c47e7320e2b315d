/*
 * Transition Rabin acceptance over pairs of transition sets: a run is accepted when, for some
 * pair, it repeats no transition of the left set and some transition of the right set.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collections;

import org.pelrenex.goal.core.util.Pair;

/**
 * The class representing a set of accepting transition pairs in NTRW-like
 * (transition Rabin) automata.
 * 
 *
 */
public class TRabinAcc extends AbstractNTRWLikeAcc<TRabinAcc> {

	/**
	 * The universal serialization id.
	 * 
	 */
	private static final long serialVersionUID = 7923707458798172145L;

	@Override
	public String getASCIIName() {
		return "Transition Rabin";
	}
	
	@Override
	public TRabinAcc newInstance() {
		return new TRabinAcc();
	}

	@Override
	public boolean isAccepting(TransitionRun run) {
		TransitionList suffix = run.getSuffix();
		for (Pair<TransitionSet, TransitionSet> pair : this.get()) {
			if (Collections.disjoint(pair.getLeft(), suffix) &&
					!Collections.disjoint(pair.getRight(), suffix)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Routes the state suffix to the cycle overload.
	 */
	public boolean isAccepting(StateRun run) {
		return isAccepting(run.getSuffix());
	}

	public boolean isAccepting(StateList cycle) {
		Automaton aut = this.getAutomaton();
		int size = cycle.size();
		
		for (Pair<TransitionSet, TransitionSet> pair : this.get()) {
			TransitionSet E = pair.getLeft();
			TransitionSet F = pair.getRight();
			TransitionSet accum_trans = new TransitionSet();
			boolean complete = true;
			for (int i = 0; i < size; i++) {
				State pred = cycle.get(i);
				State succ = cycle.get((i+1) % size);
				TransitionSet trans = new TransitionSet(aut.getTransitionsFromStateToState(pred, succ));
				// A step whose transitions all lie in E cannot avoid E, so this pair fails;
				// otherwise the step's non-E transitions are kept as candidates to hit F.
				if (E.containsAll(trans)) {
					complete = false;
					break;
				}
				
				trans.removeAll(E);
				accum_trans.addAll(trans);
			}
			
			// The pair accepts when every step had an escape from E and one of those escapes is in
			// F.
			if (complete && !Collections.disjoint(F, accum_trans)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isInfinite() {
		return true;
	}
	
}
