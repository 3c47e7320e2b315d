package org.pelrenex.goal.core.aut;

import java.util.Collections;

import org.pelrenex.goal.core.util.Pair;

/**
 * The Rabin acceptance condition.
 */
public class RabinAcc extends AbstractNRWLikeAcc<RabinAcc> {

	private static final long serialVersionUID = 7317918979422672511L;

	/**
	 * Constructs an empty Rabin acceptance condition.
	 */
	public RabinAcc() {

	}

	@Override
	public String getASCIIName() {
		return "Rabin";
	}

	@Override
	public RabinAcc newInstance() {
		return new RabinAcc();
	}

	/**
	 * Returns true if and only if there exists a pair <code>p</code> such that:
	 * <ul>
	 * <li><code>infinite</code> and <code>p.getLeft()</code> has empty
	 * intersection.</li>
	 * <li><code>infinite</code> and <code>p.getRight()</code> has non-empty
	 * intersection.</li>
	 * </ul>
	 * 
	 * @param infinite
	 *            the states have infinite visits.
	 * @return whether <code>infinite</code> is accepted by this Rabin
	 *         acceptance condition.
	 */
	public boolean isAccepting(StateSet infinite) {
		// Accepting means some pair has a left set that none of the infinite states hit and a
		// right set that at least one of them hits. An empty condition never accepts.
		for (Pair<StateSet, StateSet> pair : get()) {
			if (Collections.disjoint(pair.getLeft(), infinite)
					&& !Collections.disjoint(pair.getRight(), infinite)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isAccepting(StateRun run) {
		// Only the states in the repeated suffix count as visited infinitely often.
		return isAccepting(new StateSet(run.getSuffix()));
	}

	@Override
	public boolean isInfinite() {
		return true;
	}

}
