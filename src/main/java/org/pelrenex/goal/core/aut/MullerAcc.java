/*
 * A Muller condition: a run is accepting when the set of states in its suffix equals one of the
 * listed sets exactly, which is checked as containment in both directions.
 */
package org.pelrenex.goal.core.aut;

public class MullerAcc extends AbstractNGBWLikeAcc<MullerAcc> {
	private static final long serialVersionUID = -4807004490865733110L;

	@Override
	public String getASCIIName() {
		return "Muller";
	}

	@Override
	public MullerAcc newInstance() {
		return new MullerAcc();
	}

	@Override
	public boolean isInfinite() {
		return true;
	}

	public boolean isAccepting(StateSet infinite) {
		for (StateSet acc_set : get()) {
			if (acc_set.containsAll(infinite) && infinite.containsAll(acc_set)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isAccepting(StateRun run) {
		return isAccepting(new StateSet(run.getSuffix()));
	}
}
