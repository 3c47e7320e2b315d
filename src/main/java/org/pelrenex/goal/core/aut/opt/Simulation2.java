/*
 * Smaller variant with the same compute and query pairs plus an isSimulated flag.
 */
package org.pelrenex.goal.core.aut.opt;

import org.pelrenex.goal.core.aut.State;

public interface Simulation2 {
	boolean isDirectSimulated(State p, State q);
	boolean isReverseSimulated(State p, State q);
	boolean isSimulated();
	void computeDirectSimulationRelation();
	void computeReverseSimulationRelation();
}
