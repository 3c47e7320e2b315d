/*
 * Removes unreachable and dead states first. For generalized Büchi acceptance it then alternates
 * fair-set pruning with simulation until a round leaves the state and transition counts unchanged.
 * Any other acceptance gets one simulation pass.
 */
package org.pelrenex.goal.core.aut.opt;

import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class WringOptimizer implements AutomatonOptimizer<FSA> {

	public void optimize(FSA aut) {
		SimulationOptimizer sim = new SimulationOptimizer();

		StateReducer.removeUnreachable(aut);
		StateReducer.removeDead(aut);

		if (aut.getAcc() instanceof GeneralizedBuchiAcc) {
			int snum, tnum;

			do {
				snum = aut.getStateSize();
				tnum = aut.getTransitionSize();

				PruningFairSets pfs = new PruningFairSets();
				pfs.optimize(aut);

				sim.optimize(aut);

			} while (aut.getStateSize() != snum
					|| aut.getTransitionSize() != tnum);
		} else {
			sim.optimize(aut);
		}
	}

}
