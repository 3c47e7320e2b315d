/*
 * Streett acceptance over pairs of state sets, judged on the states a run visits infinitely often.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collections;

import org.pelrenex.goal.core.util.Pair;

/**
 * The class representing a set of accepting state pairs in NRW-like
 * automata.
 *
 */
public class StreettAcc extends AbstractNRWLikeAcc<StreettAcc> {

	/**
	 * The serialization id.
	 * 
	 */
	private static final long serialVersionUID = 22781113692391411L;

	@Override
	public String getASCIIName() {
		return "Streett";
	}

	@Override
	public StreettAcc newInstance() {
		return new StreettAcc();
	}

	/**
	 * Rejects as soon as a pair's right set meets the infinite states while its left set does not;
	 * an empty pair list accepts.
	 */
	public boolean isAccepting(StateSet infinite) {
		for (Pair<StateSet, StateSet> pair : this.get()) {
			if (Collections.disjoint(pair.getLeft(), infinite) &&
			!Collections.disjoint(pair.getRight(), infinite)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public boolean isAccepting(StateRun run) {
		// The suffix states stand for the states seen infinitely often.
		return isAccepting(new StateSet(run.getSuffix()));
	}

	@Override
	public boolean isInfinite() {
		return true;
	}

}
