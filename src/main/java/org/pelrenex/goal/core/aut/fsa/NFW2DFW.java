package org.pelrenex.goal.core.aut.fsa;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;

/**
 * Translating NFW to DFW by using the "subset construction" method.
 * 
 */
public class NFW2DFW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	// Auxiliary proposition used when the NFW has no propositions.
	private static final String AUX = "aux";

	// The local cache for all the intermediate metrics.
	private FSA nfw = null;
	/**
	 * These fields hold per-call state, so one instance must not run two conversions at once.
	 */
	private ClassicAcc nfw_acc = null;
	private FSA dfw = null;
	private ClassicAcc dfw_acc = null;

	// The mapping between subsets of NFW states and DFW states.
	private Map<StateSet, State> to_dfw_map = new HashMap<StateSet, State>();
	private Map<State, StateSet> to_nfw_map = new HashMap<State, StateSet>();

	public NFW2DFW() {
		super();
	}

	public NFW2DFW(Properties options) {
		super(options);
	}

	// Check if the state (N.B., the subset of NFW states) exists in the DFW,
	// return true if the state has been created in DFW.
	private boolean hasState(StateSet subset) {
		return to_dfw_map.containsKey(subset);
	}

	// Return the DFW state for the subset.
	// N.B., if the subset has already been created, return the created state.
	private State getState(StateSet subset) {
		State state = to_dfw_map.get(subset);

		// A new DFW state is accepting if at least one NFW state in its subset is accepting.
		if (state == null) { // Not exists -- create a new state for it
			state = dfw.createState();
			state.setLabel(subset.toString());

			for (State s : subset) {
				if (nfw_acc.contains(s)) {
					dfw_acc.add(state);
					break;
				}
			}

			// Add record in the mapping tables
			to_dfw_map.put(subset, state);
			to_nfw_map.put(state, subset);
			return state;
		} else {
			return state;
		}
	}

	@Override
	public FSA convert(FSA _nfw) {
		if (!OmegaUtil.isNFW(_nfw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(ClassicAcc.class));
		}

		// Clear all the caches
		to_dfw_map.clear();
		to_nfw_map.clear();

		// Work on a copy, since the NFW gets its transitions completed
		// and its alphabet possibly expanded.
		nfw = _nfw.clone();
		// Completing transitions splits every label into full letters; a missing successor gives the
		// empty subset, which becomes a rejecting sink state.
		nfw.completeTransitions();
		nfw_acc = (ClassicAcc) nfw.getAcc();

		dfw = new FSA(nfw.getAlphabetType(), nfw.getLabelPosition());
		dfw_acc = new ClassicAcc();
		dfw.setAcc(dfw_acc);

		// expand the DFW with all propositions in the NFW
		String[] props = nfw.getAtomicPropositions();
		// With no propositions the alphabet would be empty and no transitions could be built, so a
		// temporary proposition is added and removed at the end.
		boolean aux = props.length == 0;
		if (aux) {
			nfw.expandAlphabet(AUX);
			dfw.expandAlphabet(AUX);
		} else {
			dfw.expandAlphabet(props);
		}
		String[] alphabet = dfw.getAlphabet();

		// Get the set of initial states in the NFW form
		StateSet inits = nfw.getInitialStates();

		// Then calculate its epsilon successors to determine the initial states
		// in DFW.

		for (State init : inits.toArray(new State[0])) {
			// Iterating over a snapshot array avoids modifying inits while looping over it; only
			// direct epsilon successors of each original initial state are added.
			inits.addAll(nfw.getEpsilonSuccessors(init));
		}

		// Then map it into the DFW initial state
		State init = getState(inits);
		dfw.addInitialState(init);

		// Do the subset construction, implemented in a DFS manner.
		Stack<StateSet> stack = new Stack<StateSet>();
		stack.push(inits);

		while (!stack.isEmpty()) {

			// The current state in NFW (in the form of epsilon-closure).
			StateSet pred_subset = stack.pop();
			State pred = getState(pred_subset);

			for (String symbol : alphabet) {

				// Find the successors by the epsilon-successor aware method
				// provided by FSA object
				StateSet succ_subset = nfw.getSuccessorsWithEpsilon(pred_subset, symbol);

				// The subset to be created
				if (!hasState(succ_subset)) {
					stack.push(succ_subset);
				}

				// Maintain the mapping
				State succ = getState(succ_subset);

				// Finish the successor
				dfw.createTransition(pred, succ, symbol);
			}
		}

		        if (aux) { // restore
                nfw.contractAlphabet(AUX);
                dfw.contractAlphabet(AUX);
        }

		return dfw;
	}
}
