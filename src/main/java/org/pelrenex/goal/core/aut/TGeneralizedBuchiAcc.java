package org.pelrenex.goal.core.aut;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.Sets;

/**
 * The class representing a set of transition sets in TGBW-like
 * (transition Generalized Buechi) automata.
 * 
 *
 */
public class TGeneralizedBuchiAcc extends AbstractNTGBWLikeAcc<TGeneralizedBuchiAcc> {

	/**
	 * The universal serialization id.
	 * 
	 */
	private static final long serialVersionUID = -4651319168585514267L;

	@Override
	public String getDisplayName() {
		return "Transition Generalized Büchi";
	}
	
	@Override
	public String getASCIIName() {
		return "Transition Generalized Buchi";
	}
	
	@Override
	public TGeneralizedBuchiAcc newInstance() {
		return new TGeneralizedBuchiAcc();
	}

	@Override
	public boolean isInfinite() {
		return true;
	}

	@Override
	public boolean isAccepting(TransitionRun run) {
		TransitionList suffix = run.getSuffix();
		// Every acceptance set must meet the suffix, so an empty list of sets accepts every run.
		for (TransitionSet acc_set : this.get()) {
			if (Collections.disjoint(acc_set, suffix)) {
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
		// Uses all transitions inside the area of the given states, not only those along their
		// order.
		TransitionSet trans = OmegaUtil.getTransitionsInArea(aut, cycle);
		for (TransitionSet accepting : this.get()) {
			if (Collections.disjoint(accepting, trans)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Enlarges the acceptance sets so that
	 * 
	 * 1) transitions outside every MSCC go into all acceptance sets
	 * 2) a transition inside an MSCC goes into an acceptance set if its
	 *    source cannot be reached from its target without the transitions
	 *    of that set
	 *
	 */
	public void maximize() {
		Automaton aut = this.getAutomaton();
		
		if (!(aut instanceof FSA)) {
			return;
		}
		
		StateSet[] msccs = 
				OmegaUtil.getMSCCs(aut).toArray(new StateSet[0]);

		// Maps each MSCC index to the transitions whose both ends lie in that MSCC.
		Map<Integer, TransitionSet> mscc_trans = new HashMap<Integer, TransitionSet>();

		for (int i = 0; i < msccs.length; i++) {
			TransitionSet ts = new TransitionSet();

			for (State s : msccs[i]) {
				for (State t : Sets.intersect(aut.getSuccessors(s), msccs[i])) {
					ts.addAll(aut.getTransitionsFromStateToState(s, t));
				}
			}

			mscc_trans.put(i, ts);
		}

		for (Transition t : aut.getTransitions()) {

			StateSet mscc = null;
			int mscc_i;
			// The loop increments once more after the match, so the index is stepped back below.
			for (mscc_i = 0; mscc_i < msccs.length && mscc == null; mscc_i++) {
				if (mscc_trans.get(mscc_i).contains(t)) {
					mscc = msccs[mscc_i];
				}
			}
			
			mscc_i--;
			
			if (mscc == null) {
				// NOT belong to any MSCC
				for (int i = 0; i < this.size(); i++) {
					this.getAt(i).add(t);
				}
			} else {
				for (int i = 0; i < this.size(); i++) {
					TransitionSet trans = new TransitionSet(mscc_trans.get(mscc_i));
					trans.removeAll(this.getAt(i));
					
					// The transition is added when its source is unreachable from its target using
					// only transitions of its MSCC outside this set.
					if (!OmegaUtil.hasPath(aut, trans, t.getToState(), t.getFromState())) {
						this.getAt(i).add(t);
					}
				}
			}

		}
	}
	
	/**
	 * Shrinks the acceptance sets so that
	 * 
	 * 1) transitions outside every MSCC are removed from all acceptance sets
	 * 2) a transition inside an MSCC is removed from an acceptance set if its
	 *    source cannot be reached from its target without the transitions
	 *    of that set
	 * 
	 * Self-loops are kept.
	 *
	 */
	public void minimize() {
		Automaton aut = this.getAutomaton();

		if (!(aut instanceof FSA)) {
			return;
		}
		
		StateSet[] msccs = 
				OmegaUtil.getMSCCs(aut).toArray(new StateSet[0]);

		Map<Integer, TransitionSet> mscc_trans = new HashMap<Integer, TransitionSet>();

		for (int i = 0; i < msccs.length; i++) {
			TransitionSet ts = new TransitionSet();

			for (State s : msccs[i]) {
				for (State t : Sets.intersect(aut.getSuccessors(s), msccs[i])) {
					ts.addAll(aut.getTransitionsFromStateToState(s, t));
				}
			}

			mscc_trans.put(i, ts);
		}

		for (int i = 0; i < this.size(); i++) {
			// Iterates over a copy because transitions are removed from the set while looping.
			for (Transition t : this.getAt(i).toArray(new Transition[0])) {
				//Skip self-loops
				if (t.getFromState() == t.getToState()) {
					continue;
				}
				
				StateSet mscc = null;
				int mscc_i;
				// As in maximize, the index overshoots by one and is corrected below.
				for (mscc_i = 0; mscc_i < msccs.length && mscc == null; mscc_i++) {
					if (mscc_trans.get(mscc_i).contains(t)) {
						mscc = msccs[mscc_i];
					}
				}

				mscc_i--;

				if (mscc == null) {
					// NOT belong to any MSCC
					//Transitions not on any cycle should not be 
					//in any acceptance set.
					this.getAt(i).remove(t);
				} else {
					TransitionSet trans = new TransitionSet(mscc_trans.get(mscc_i));
					trans.removeAll(this.getAt(i));
					
					if (!OmegaUtil.hasPath(aut, trans, t.getToState(), t.getFromState())) {
						this.getAt(i).remove(t);
					}
				}

			}
		}
	}
}
