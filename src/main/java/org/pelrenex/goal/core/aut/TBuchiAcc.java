/*
 * Transition Büchi acceptance: a run is accepted when its repeated part uses at least one
 * transition from the accepting set.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collections;

public class TBuchiAcc extends AbstractNTBWLikeAcc<TBuchiAcc> {

	/**
	 * The universal serialization id.
	 * 
	 */
	private static final long serialVersionUID = 4919929909508925288L;
	
	@Override
	public String getDisplayName() {
		return "Transition Büchi";
	}
	
	@Override
	public String getASCIIName() {
		return "Transition Buchi";
	}

	@Override
	public TBuchiAcc newInstance() {
		return new TBuchiAcc();
	}

	@Override
	public boolean isAccepting(TransitionRun run) {
		return !Collections.disjoint(this.get(), run.getSuffix());
	}

	/**
	 * The suffix is a StateList, so this call goes to the cycle overload, not to the
	 * transition-run one.
	 */
	public boolean isAccepting(StateRun run) {
		return isAccepting(run.getSuffix());
	}

	/**
	 * Gathers the cycle's transitions through OmegaUtil and accepts if any of them is accepting.
	 */
	public boolean isAccepting(StateList cycle) {
		Automaton aut = this.getAutomaton();
		TransitionSet trans = OmegaUtil.getTransitionsInCycle(aut, cycle);
		return !Collections.disjoint(this.get(), trans);
	}

	@Override
	public boolean isInfinite() {
		return true;
	}

}
