/*
 * Transition Muller acceptance: a run is accepted when the transitions it repeats match one of the
 * listed sets exactly.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collections;

public class TMullerAcc extends AbstractNTGBWLikeAcc<TMullerAcc> {

	/**
	 * The universal serialization id.
	 * 
	 */
	private static final long serialVersionUID = -5939973849807952201L;

	@Override
	public String getASCIIName() {
		return "Transition Muller";
	}
	
	@Override
	public TMullerAcc newInstance() {
		return new TMullerAcc();
	}

	@Override
	public boolean isInfinite() {
		return true;
	}

	@Override
	public boolean isAccepting(TransitionRun run) {
		TransitionList suffix = run.getSuffix();
		for (TransitionSet acc_set : this.get()) {
			//Here acc_set is equal to suffix iff acc_set contains suffix
			//and suffix contains acc_set.
			if (acc_set.containsAll(suffix) && suffix.containsAll(acc_set)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Goes to the cycle overload with the state suffix.
	 */
	public boolean isAccepting(StateRun run) {
		return isAccepting(run.getSuffix());
	}

	/**
	 * For each listed set, every step of the cycle must offer a transition from that set, or the
	 * set is skipped; the union of all step transitions must then cover the set. Steps offering
	 * {t1,t2} and {t3} accept the set {t1,t3} but not {t1,t4}.
	 */
	public boolean isAccepting(StateList cycle) {
		Automaton aut = this.getAutomaton();
		int size = cycle.size();
		for (TransitionSet accepting : this.get()) {
			TransitionSet accum_trans = new TransitionSet();
			boolean complete = true;
			for (int i = 0; i < size; i++) {
				State pred = cycle.get(i);
				State succ = cycle.get((i+1) % size);
				TransitionSet trans = new TransitionSet(aut.getTransitionsFromStateToState(pred, succ));
				if (Collections.disjoint(accepting, trans)) {
					complete = false;
					break;
				}
				
				accum_trans.addAll(trans);
			}
			
			if (complete && accum_trans.containsAll(accepting)) {
				return true;
			}
		}
		return false;
	}

}
