/*
 * A run is accepted when any accepting state appears anywhere in it, in the prefix or the suffix;
 * isInfinite reports false.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collections;

/**
 * The reachability acceptance condition for FSA.
 */
public class ReachabilityAcc extends AbstractNBWLikeAcc<ReachabilityAcc> {

	private static final long serialVersionUID = 32976673931578765L;

	/**
	 * Constructs a new empty reachability acceptance condition.
	 */
	public ReachabilityAcc() {
	}

	@Override
	public String getASCIIName() {
		return "Reachability";
	}

	@Override
	public ReachabilityAcc newInstance() {
		return new ReachabilityAcc();
	}

	@Override
	public boolean isAccepting(StateRun run) {
		// Rejects only when both the prefix and the suffix are disjoint from the accepting set;
		// one shared state in either part is enough to accept.
		if (Collections.disjoint(run.getPrefix(), get())
				&& Collections.disjoint(run.getSuffix(), get())) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isInfinite() {
		return false;
	}

}
