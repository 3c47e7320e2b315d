/*
 * Büchi acceptance: a run is accepted when the states repeated in its suffix share at least one
 * state with the acceptance set.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collections;

public class BuchiAcc extends AbstractNBWLikeAcc<BuchiAcc> {

	private static final long serialVersionUID = -362616471137043064L;

	@Override
	public String getDisplayName() {
		return "B\u00fcchi";
	}
	
	@Override
	public String getASCIIName() {
		return "Buchi";
	}
	
    @Override
	public BuchiAcc newInstance() {
		return new BuchiAcc();
	}

	public boolean isAccepting(final StateSet infinite) {
		//Check if the repeated states contain any state of the acceptance set.
		return !Collections.disjoint(get(), infinite);
	}
	
	@Override
	public boolean isAccepting(final StateRun run) {
		// Only the suffix's states are checked, so states seen only in the prefix never make a run
		// accepting.
		StateSet infinite = new StateSet(run.getSuffix());
		return isAccepting(infinite);
	}
	
	@Override
	public boolean isInfinite() {
		return true;
	}
}
