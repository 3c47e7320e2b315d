/*
 * Drops redundant generalized Büchi acceptance sets, either state-based or transition-based. A set
 * that contains another set goes, because visiting the smaller set infinitely often already visits
 * the larger one.
 */
package org.pelrenex.goal.core.aut.opt;

import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.TransitionSet;

public class SupersetReduction implements AutomatonOptimizer<Automaton> {

	@Override
	public void optimize(Automaton aut) {
		Acc<?> a = aut.getAcc();

		if (a instanceof GeneralizedBuchiAcc) {
			GeneralizedBuchiAcc acc = (GeneralizedBuchiAcc) a;

			for (int i = 0; i < acc.size(); i++) {
				StateSet ai = acc.getAt(i);

				for (int j = 0; j < acc.size(); j++) {
					if (i == j) {
						continue;
					}
					
					StateSet aj = acc.getAt(j);
					
					if (ai.containsAll(aj)) {
						// Stepping i back re-checks the set that slid into index i. Of two equal
						// sets, the earlier is removed, so [{a,b},{a},{a}] becomes [{a}].
						acc.removeAt(i);
						i--;
						break;
					}
				}
			}
		} else if (a instanceof TGeneralizedBuchiAcc) {
			TGeneralizedBuchiAcc acc = (TGeneralizedBuchiAcc) a;

			for (int i = 0; i < acc.size(); i++) {
				TransitionSet ai = acc.getAt(i);

				for (int j = 0; j < acc.size(); j++) {
					if (i == j) {
						continue;
					}
					
					TransitionSet aj = acc.getAt(j);
					
					if (ai.containsAll(aj)) {
						acc.removeAt(i);
						i--;
						break;
					}
				}
			}			
		}
		
		
	}

}
