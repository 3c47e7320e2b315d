package org.pelrenex.goal.core.aut.opt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * Implementation for computing the Rabin index and the corresponding parity
 * condition of the given automaton.
 * 
 */
public class RabinIndex extends AbstractAlgorithm implements
		AutomatonOptimizer<FSA> {

	private static Logger log = Logger.getLogger(RabinIndex.class.toString());

	/**
	 * Splits the subgraph induced by set into MSCCs, then removes those states and repeats on what
	 * remains, so one state may never be listed twice.
	 */
	private List<StateSet> getMaximalEssentialSubsets(FSA aut, StateSet set) {
		List<StateSet> msccs = new ArrayList<StateSet>();

		FSA tmp = aut.clone();
		for (State s : tmp.getStates()) {
			if (!set.contains(s)) {
				tmp.removeState(s);
			}
		}

		// Every state is made initial so MSCC search reaches all states of the subgraph.
		for (State s : tmp.getStates()) {
			tmp.addInitialState(s);
		}
		log.fine("Finding MSCCs in: " + set);
		log.fine("  Automaton states: " + new StateSet(tmp.getStates()));
		while (tmp.getStateSize() != 0) {
			Collection<StateSet> tmp_msccs = OmegaUtil.getMSCCs(tmp);
			// Stops when no MSCC is found but states remain, which would otherwise loop forever.
			if (tmp_msccs.size() == 0) {
				break;
			}
			for (StateSet tmp_mscc : tmp_msccs) {
				log.fine("  MSCC: " + tmp_mscc);
				StateSet mscc = new StateSet();
				for (State s : tmp_mscc) {
					// Maps states of the clone back to the original automaton by ID.
					mscc.add(aut.getStateByID(s.getID()));
				}
				msccs.add(mscc);
			}
			for (StateSet sts : tmp_msccs) {
				for (State s : sts) {
					tmp.removeState(s);
				}
			}
		}

		return msccs;
	}

	private int getParity(ParityAcc acc, StateSet set) {
		// Empty set gives parity 0.
		int max = 0;
		for (State s : set) {
			max = Math.max(max, acc.getParity(s));
		}

		return max;
	}

	/**
	 * The states below the set's highest parity; the recursion works on this smaller set.
	 */
	private StateSet getDerivative(ParityAcc acc, StateSet set) {
		StateSet derivative = new StateSet();

		int parity = getParity(acc, set);
		for (State s : set) {
			if (acc.getParity(s) < parity) {
				derivative.add(s);
			}
		}

		return derivative;
	}

	/**
	 * Converts <tt>acc</tt> between min-even and max-odd by reversing the
	 * order of its sets. If the number of sets is odd, an empty first set is
	 * removed or an empty set is inserted at the front. Trailing empty sets are
	 * dropped.
	 * 
	 * @param acc
	 *            The parity condition to be converted.
	 */
	private void dualParityCondition(ParityAcc acc) {
		Collections.reverse(acc.get());
		// Odd size shifts the parities by one position, so a blank set is padded or dropped to
		// keep parity meaning intact.
		if (acc.size() % 2 == 1) {
			if (acc.getAt(0).size() == 0) {
				acc.removeAt(0);
			} else {
				acc.addAt(new StateSet(), 0);
			}
		}
		while ((acc.size() > 0) && (acc.getAt(acc.size() - 1).isEmpty())) {
			acc.removeAt(acc.size() - 1);
		}
	}

	/**
	 * Get the index M(<i>A</i>, <i>c</i>) of the subset <i>P</i> of <i>A</i> of
	 * the automaton <i>A</i> and the max-odd condition, and assign each state
	 * with its correspondence index.
	 * 
	 * @param aut
	 *            the automaton.
	 * @param set
	 *            the subset of states.
	 * @param acc
	 *            max-odd condition.
	 * @param accp
	 *            compute the index for each state
	 * @return the index.
	 */
	private int M(FSA aut, StateSet set, ParityAcc acc, Map<Integer, StateSet> accp) {
		int max = 0;
		for (StateSet mscc : getMaximalEssentialSubsets(aut, set)) {
			StateSet derivative = getDerivative(acc, mscc);

			int parity = getParity(acc, mscc);
			int m;
			if (parity == 0) {
				m = 0;
			} else {
				m = M(aut, derivative, acc, accp);
				// m is raised when its parity differs from the MSCC's: parity 3 with m 2 gives 1,
				// so m becomes 3.
				if ((parity - m) % 2 == 1) {
					m += 1;
				}
			}

			log.fine("P: " + set.toString() + "\n" + "  MSCC: " + mscc.toString()
							+ "\n" + "  Parity: " + parity + "\n" + "  Derivative: "
							+ derivative.toString() + "\n" + "  m: " + m + "\n"
							+ "  Ret: " + Math.max(max, m));

			// States at the top parity of this MSCC receive index m.
			StateSet diff = new StateSet(mscc);
			diff.removeAll(derivative);
			StateSet acc_set = accp.get(m);
			if (acc_set == null) {
				acc_set = new StateSet();
				accp.put(m, acc_set);
			}
			acc_set.addAll(diff);
			max = Math.max(max, m);
		}

		return max;
	}

	@Override
	public void optimize(FSA aut) {
		// check precondition
		if (!OmegaUtil.isNPW(aut)
				|| !OmegaUtil.isValidParityAcc((ParityAcc) aut.getAcc())) {
			throw new IllegalArgumentException();
		}

		ParityAcc acc = (ParityAcc) aut.getAcc();

		Map<Integer, StateSet> map = new HashMap<Integer, StateSet>();
		appendStageMessage("Converting the parity condition from min-even to max-odd.\n");
		dualParityCondition(acc);

		appendStageMessage("Computing the Rabin index.\n");
		int index = M(aut, new StateSet(aut.getStates()), acc, map);

		StateSet unassigned = new StateSet(aut.getStates());
		ParityAcc accp = new ParityAcc();
		// Indices without states still get an empty set, keeping set i at position i.
		for (int i = 0; i <= index; i++) {
			StateSet assigned = map.get(i);
			if (assigned == null) {
				assigned = new StateSet();
			}
			accp.add(assigned);
			unassigned.removeAll(assigned);
		}
		
		// States in no MSCC have no cycle; placing them in set 0 does not change acceptance.
		accp.getAt(0).addAll(unassigned);

		appendStageMessage("Converting the parity condition from max-odd to min-even.\n");
		dualParityCondition(accp);

		aut.setAcc(accp);
		
		appendStageMessage("Finished simplification by Rabin index.\n");
	}

}
