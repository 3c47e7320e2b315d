package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;

/**
 * Translating NGBW to NBW by tracking one level per acceptance set.
 */
public class NGBW2NBW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	// Local cache for all the intermediate metrics.
	// A series of maps to record the relation between
	// 1. NGBW state (per level) and NBW state
	// 2. NBW state and NGBW state
	// 3. NBW state and its level
	private HashMap<Integer, State>[] record;

	/**
	 * lmap maps an NBW state ID to its level, rmap maps it to its NGBW state.
	 */
	private HashMap<Integer, Integer> lmap = new HashMap<Integer, Integer>();
	private HashMap<Integer, State> rmap = new HashMap<Integer, State>();

	// Whether to skip levels whose acceptance sets already contain the
	// current state. Can be disabled for comparison/testing.
	private boolean index_jump = true;

	public NGBW2NBW() {

	}

	public NGBW2NBW(Properties options) {
		super(options);
	}

	/**
	 * With labels on states the NGBW label is copied; otherwise the label combines the NGBW state
	 * ID and level, e.g. state 3 at level 2 gives prefix plus "3, 2".
	 */
	private State createNBWState(FSA ngbw, FSA nbw, State s, int level) {
		// Create the corresponding NBW state
		State t = nbw.createState();

		// Add label to NBW target state
		if (ngbw.getLabelPosition() == Position.OnState) {
			t.setLabel(s.getLabel());
		} else {
			t.setLabel(Preference.getStatePrefix() + s.getID() + ", " + level);
		}

		// Update the name translation map
		record[level].put(s.getID(), t);
		lmap.put(t.getID(), level);
		rmap.put(t.getID(), s);

		return t;
	}

	// Find the next level
	private int findNext(int i, State s, GeneralizedBuchiAcc acc) {
		// Example with 4 sets: from level 1, i becomes 2; if the state is in sets 2 and 3, j
		// reaches 4 and wraps to 0.
		i = (i + 1) % acc.size();
		if (i == 0) {// The next one is 0, of course we should return 0.
			return 0;
		}

		// Skip the levels whose acceptance sets contain the state.
		int j = i;
		while (j < acc.size()) {
			if (!acc.containsAt(s, j)) {
				break;
			} else {
				j++;
			}
		}

		// The index to jump to.
		return j % acc.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public FSA convert(FSA ngbw) {
		if (!OmegaUtil.isNGBW(ngbw) && !OmegaUtil.isLOSNGBW(ngbw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(GeneralizedBuchiAcc.class));
		}

		// Work on a copy of the input
		ngbw = ngbw.clone();

		// Make the transition system complete
		ngbw.completeTransitions();

		// Initialize the name translation map
		lmap.clear();
		rmap.clear();

		GeneralizedBuchiAcc acc = (GeneralizedBuchiAcc) ngbw.getAcc();
		// One map per acceptance set, so an NGBW state appears at most once per level.
		record = new HashMap[acc.size()];
		for (int i = 0; i < record.length; i++) {
			record[i] = new HashMap<Integer, State>();
		}

		// Corner case
		if (acc.size() == 0) {
			// Without acceptance sets every run is accepting, so the result
			// is an NBW whose every state is accepting.
			FSA nbw = ngbw.clone();
			BuchiAcc ba = new BuchiAcc();
			for (State s : nbw.getStates()) {
				ba.add(s);
			}
			nbw.setAcc(ba);
			return nbw;
		}

		// The returned NBW to be constructed.
		FSA nbw = new FSA(ngbw.getAlphabetType(), ngbw.getLabelPosition());
		nbw.expandAlphabet(ngbw.getAtomicPropositions());

		// The working queue of NBW states whose outgoing transitions
		// remain to be created.
		List<State> queue = new ArrayList<State>();

		for (State s : ngbw.getInitialStates()) {
			State t = createNBWState(ngbw, nbw, s, 0);
			queue.add(t);
			nbw.addInitialState(t);
		}

		// Main loop -- from every NBW state to drive the generation of
		// transitions
		while (!queue.isEmpty()) {

			// The source state in NBW.
			State nbw_s = queue.remove(0);

			// The corresponding source state in the NGBW
			State ngbw_s = rmap.get(nbw_s.getID());

			// The corresponding level
			int level = lmap.get(nbw_s.getID());

			// Advance the level if the NGBW state is in the acceptance set
			// of the current level.
			if (acc.containsAt(ngbw_s, level)) {
				if (index_jump) {
					level = findNext(level, ngbw_s, acc);
				} else {
					level = (level + 1) % acc.size();
				}
			}

			for (Transition tran : ngbw.getTransitionsFromState(ngbw_s)) {
				// The successor state in the original NGBW.
				State ngbw_t = tran.getToState();
				String label = tran.getLabel();

				// Resolve, or lookup the target state based on the level,
				// and NGBW projection table (NGBW --> NBW)
				State nbw_t = record[level].get(ngbw_t.getID());
				if (nbw_t == null) {
					// The resolved NBW target state.
					nbw_t = createNBWState(ngbw, nbw, ngbw_t, level);

					// Add the mapping table once the target state is created,
					// so that we can run to the next state
					record[level].put(ngbw_t.getID(), nbw_t);

					queue.add(nbw_t);
				}

				// Add the transition to the NBW unless it already exists
				if (!nbw.containsTransition(nbw_s, nbw_t, label)) {
					nbw.createTransition(nbw_s, nbw_t, label);
				}
			}
		}

		// Generate the accepting states in NBW
		BuchiAcc nbwacc = new BuchiAcc();
		for (State s : nbw.getStates()) {
			// Level 0 states containing the accepting states in NGBW are always
			// accepted
			if (lmap.get(s.getID()) == 0 && acc.containsAt(rmap.get(s.getID()), 0)) {
				nbwacc.add(s);
			}
		}
		nbw.setAcc(nbwacc);
		nbw.setName(ngbw.getName());

		// Clean the dead states that do not contribute to acceptance
		StateReducer.removeDead(nbw);

		// Return the NBW.
		return nbw;
	}
}
