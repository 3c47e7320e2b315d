package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeSet;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.BinaryMap;

/**
 * Translating NPW (min-even parity) to NBW. The NBW holds a guessing copy of the NPW, which is
 * never accepting, and one copy per nonempty even parity 2i, restricted to the states of parity
 * at least 2i, whose states of parity 2i are accepting. A run stays in the guessing copy until it
 * guesses the least parity it will visit infinitely often and then moves into that copy for good.
 */
public class NPW2NBW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	/**
	 * Merges the states of the NBW that have the same acceptance and the same successors on every
	 * symbol; the default is true.
	 */
	public static final String O_MERGE_EQUIVALENT_STATES;

	/**
	 * Lets a run move from the guessing copy into a parity copy only along a transition inside a
	 * strongly connected component of the NPW; the default is true.
	 */
	public static final String O_REDUCE_TRANSITIONS;

	/**
	 * Removes the unreachable and dead states of the NBW; the default is true.
	 */
	public static final String O_REDUCE_STATES;

	static {
		O_MERGE_EQUIVALENT_STATES = "NPW2NBWMergeEquivalentStates";
		O_REDUCE_TRANSITIONS = "NPW2NBWReduceTransitions";
		O_REDUCE_STATES = "NPW2NBWReduceStates";

		Preference.setDefault(O_MERGE_EQUIVALENT_STATES, true);
		Preference.setDefault(O_REDUCE_TRANSITIONS, true);
		Preference.setDefault(O_REDUCE_STATES, true);
	}

	/**
	 * The level of the guessing copy; the other levels are the even parities.
	 */
	private static final int GUESS = -1;

	/**
	 * These fields hold the state of one convert call, so an instance must not run two conversions
	 * at once.
	 */
	private FSA npw = null;
	private ParityAcc pacc = null;

	private FSA nbw = null;
	private BuchiAcc acc = null;

	/**
	 * Maps an NPW state and a level to its NBW state.
	 */
	private BinaryMap<State, Integer, State> map = null;

	public NPW2NBW() {
		super();
	}

	public NPW2NBW(Properties options) {
		super(options);
	}

	private boolean hasState(State s, int level) {
		return map.contains(s, level);
	}

	/**
	 * Creates the NBW state only on the first request for a pair; hasState tells a caller
	 * beforehand whether this call will create it.
	 */
	private State getState(State s, int level) {
		State t = map.get(s, level);
		if (t == null) {
			t = nbw.createState();
			t.setDescription("(" + s.getDisplayName() + ", "
					+ (level == GUESS ? "-" : String.valueOf(level)) + ")");
			// Only the states of a parity copy whose parity is that of the copy are accepting.
			if (level != GUESS && pacc.getParity(s) == level) {
				acc.add(t);
			}
			map.put(s, level, t);
		}
		return t;
	}

	@Override
	public FSA convert(FSA aut) {
		if (!OmegaUtil.isNPW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(ParityAcc.class));
		}

		// Work on a copy with one transition per symbol.
		npw = aut.clone();
		npw.completeTransitions();
		pacc = (ParityAcc) npw.getAcc();

		nbw = new FSA(npw.getAlphabetType(), npw.getLabelPosition());
		nbw.expandAlphabet(npw.getAtomicPropositions());
		acc = new BuchiAcc();
		nbw.setAcc(acc);
		map = new BinaryMap<State, Integer, State>();

		// The even parities that some state has; an empty set gives no copy.
		List<Integer> levels = new ArrayList<Integer>();
		// Only even indexes are levels, e.g. with parities 0 to 4 where no state has parity 4, the
		// levels are 0 and 2.
		for (int i = 0; i < pacc.size(); i += 2) {
			if (!pacc.getAt(i).isEmpty()) {
				levels.add(i);
			}
		}

		// A run accepted with least parity 2i stays in one component from some point on, so it
		// can as well enter the copy of 2i along a transition of that component.
		boolean reduce_trans = getOptions().getPropertyAsBoolean(O_REDUCE_TRANSITIONS);
		// Stays empty when the option is off; the test below then never reads it.
		Map<State, StateSet> scc = new HashMap<State, StateSet>();
		if (reduce_trans) {
			for (StateSet mscc : OmegaUtil.getMSCCs(npw)) {
				for (State s : mscc) {
					scc.put(s, mscc);
				}
			}
		}

		Stack<State> stack = new Stack<State>();
		// Record the NPW state and the level of each NBW state, since the stack holds only NBW
		// states.
		Map<State, State> source = new HashMap<State, State>();
		Map<State, Integer> level_of = new HashMap<State, Integer>();

		for (State init : npw.getInitialStates()) {
			State t = getState(init, GUESS);
			nbw.addInitialState(t);
			source.put(t, init);
			level_of.put(t, GUESS);
			stack.push(t);
		}

		while (!stack.isEmpty()) {
			State nbw_s = stack.pop();
			State npw_s = source.get(nbw_s);
			int level = level_of.get(nbw_s);

			for (Transition tran : npw.getTransitionsFromState(npw_s)) {
				State npw_t = tran.getToState();
				String label = tran.getLabel();
				// The parity of the target decides which copies may hold it.
				int parity = pacc.getParity(npw_t);

				// The successor levels: the same copy, and from the guessing copy also every
				// parity copy that admits the successor.
				List<Integer> succ_levels = new ArrayList<Integer>();
				if (level == GUESS) {
					succ_levels.add(GUESS);
					for (int l : levels) {
						// With the option on, a source in no strongly connected component offers
						// no move into a copy. A target of parity 3 may enter copies 0 and 2 but
						// not 4.
						if (parity >= l && (!reduce_trans
								|| (scc.containsKey(npw_s) && scc.get(npw_s).contains(npw_t)))) {
							succ_levels.add(l);
						}
					}
				} else if (parity >= level) {
					succ_levels.add(level);
				}

				for (int l : succ_levels) {
					// Read before getState, which creates the state, so that each new NBW state is
					// pushed exactly once.
					boolean added = !hasState(npw_t, l);
					State nbw_t = getState(npw_t, l);
					if (added) {
						source.put(nbw_t, npw_t);
						level_of.put(nbw_t, l);
						stack.push(nbw_t);
					}
					// The same NBW transition can be reached more than once, so it is added only
					// if absent.
					if (!nbw.containsTransition(nbw_s, nbw_t, label)) {
						nbw.createTransition(nbw_s, nbw_t, label);
					}
				}
			}
		}

		// Unreachable and dead states are dropped before merging, so fewer states take part in it.
		if (getOptions().getPropertyAsBoolean(O_REDUCE_STATES)) {
			StateReducer.removeUnreachable(nbw);
			StateReducer.removeDead(nbw);
		}

		if (getOptions().getPropertyAsBoolean(O_MERGE_EQUIVALENT_STATES)) {
			mergeEquivalentStates();
		}

		nbw.setName(npw.getName());
		return nbw;
	}

	/**
	 * The acceptance of a state and its outgoing transitions, with self loops written as such, so
	 * that two states with the same signature accept the same words.
	 */
	private String signature(State s) {
		TreeSet<String> succs = new TreeSet<String>();
		for (Transition tran : nbw.getTransitionsFromState(s)) {
			State t = tran.getToState();
			// Self loops are written as "self" rather than by ID, so two states that each loop to
			// themselves on a label can have equal signatures.
			succs.add(tran.getLabel() + " -> " + (t == s ? "self" : String.valueOf(t.getID())));
		}
		return (acc.contains(s) ? "1 " : "0 ") + succs;
	}

	/**
	 * Merges states of equal signature until none is left; a merge may give further states the
	 * same signature.
	 */
	private void mergeEquivalentStates() {
		boolean changed = true;
		while (changed) {
			changed = false;
			Map<String, State> sigs = new HashMap<String, State>();
			// The first state seen with a signature is kept, and each later one with that
			// signature is merged into it.
			for (State s : nbw.getStates()) {
				String sig = signature(s);
				State t = sigs.get(sig);
				if (t == null) {
					sigs.put(sig, s);
				} else {
					OmegaUtil.mergeEquivalentStates(nbw, t, s);
					changed = true;
				}
			}
		}
	}
}
