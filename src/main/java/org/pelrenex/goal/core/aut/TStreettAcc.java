/*
 * Transition Streett acceptance over pairs: whenever a run repeats a transition of the right set,
 * it must also repeat one of the left set.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collections;

import org.pelrenex.goal.core.util.Pair;

/**
 * The class representing a set of accepting transition sets in NTRW-like
 * (transition Streett) automata.
 * 
 *
 */
public class TStreettAcc extends AbstractNTRWLikeAcc<TStreettAcc> {

	/**
	 * The universal serialization id.
	 * 
	 */
	private static final long serialVersionUID = 22781113692391411L;

	@Override
	public String getASCIIName() {
		return "Transition Streett";
	}
	
	@Override
	public TStreettAcc newInstance() {
		return new TStreettAcc();
	}

	@Override
	public boolean isAccepting(TransitionRun run) {
		TransitionList suffix = run.getSuffix();
		// Rejects on the first pair whose right set is hit while its left set is missed; with no
		// pairs, the run is accepted.
		for (Pair<TransitionSet, TransitionSet> pair : this.get()) {
			if (Collections.disjoint(pair.getLeft(), suffix) &&
					!Collections.disjoint(pair.getRight(), suffix)) {
				return false;
			}
		}
		return true;
	}
	
	public boolean isAccepting(StateRun run) {
		return isAccepting(run.getSuffix());
	}
	
	public boolean isAccepting(StateList cycle) {
		Automaton aut = this.getAutomaton();
		int size = cycle.size();
		
		for (Pair<TransitionSet, TransitionSet> pair : this.get()) {
			TransitionSet E = pair.getLeft();
			TransitionSet F = pair.getRight();
			
			boolean e_inf = false;
			boolean f_inf = false;
			
			// Scans steps until one touches E; f_inf marks a step that is forced into F because
			// all of its transitions lie there.
			for (int i = 0; i < size && !e_inf; i++) {
				State pred = cycle.get(i);
				State succ = cycle.get((i+1) % size);
				TransitionSet trans = new TransitionSet(aut.getTransitionsFromStateToState(pred, succ));
				
				if (F.containsAll(trans)) {
					f_inf = true;
				}
				
				if (!Collections.disjoint(E, trans)) {
					e_inf = true;
				}
			}
			
			// A step forced into F, with E absent from every scanned step, rejects; when the loop
			// stops early on E, the pair passes.
			if (f_inf && !e_inf) {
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
