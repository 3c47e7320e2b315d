/*
 * Translates a very weak two-way alternating automaton with co-Büchi acceptance into a
 * nondeterministic automaton with transition-based generalized Büchi acceptance, building it on
 * the fly. Each result state is a pair (previous set, current set) of input states, and each
 * transition carries a backward set, current set, forward set and symbol. saturate grows states
 * and transitions from the initial pair until a round adds neither, using per-pair timestamps so
 * later rounds only revisit new transitions. convert then prunes the result and optionally applies
 * the true-sink reductions. Every call to convert resets the shared maps and counters first.
 */
package org.pelrenex.goal.core.tran.pltl2ba;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.aut.alt.twoway.Direction;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltTransition;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWaySuccessor;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSAState;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.tran.ltl2ba.NTGBWStateReducer;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Sets;
import org.pelrenex.goal.core.util.Strings;

/**
 * 
 * This algorithm implements a TW VWAA to NTGBW translation using LTL2BA-like
 * style (On the Fly expansion).
 * 
 */
public class TWVWAA2NTGBW extends AbstractAlgorithm implements
		Conversion<TwoWayAltAutomaton, FSA> {

	public static final String O_CheckVeryWeak;
	public static final String O_ADVANCED_REDUCE_NTGBW_TRANSITIONS;
	public static final String O_TRUE_SINK_OPT;

	public static final String PROP_2VWAA_PREDECESSORS = "2VWAA Predecessors";
	public static final String PROP_2VWAA_STATES = "2VWAA States";

	private static final boolean internal_merge = false;

	static {
		O_ADVANCED_REDUCE_NTGBW_TRANSITIONS = "TWVWAA2NTGBWReduceNTGBWTransitions";
		O_CheckVeryWeak = "TWVWAA2NTGBWCheckVeryWeak";
		O_TRUE_SINK_OPT = "TWVWAA2NTGBWTrueSinkOpt";

		// These defaults apply whenever the options passed to the constructor do not set the keys.
		Preference.setDefault(O_ADVANCED_REDUCE_NTGBW_TRANSITIONS, false);
		Preference.setDefault(O_CheckVeryWeak, true);
		Preference.setDefault(O_TRUE_SINK_OPT, false);
	}

	// input
	private TwoWayAltAutomaton vwaa = null;
	/**
	 * Each state in this co-Büchi set gets its own acceptance set in the result.
	 */
	private CoBuchiAcc vwaa_acc = null;
	/**
	 * Filled by convert after completeTransitions, so the result covers every symbol.
	 */
	private String[] alphabet = null;

	// result
	private FSA ntgbw = null;
	/**
	 * Holds one TransitionSet per accepting input state, in the order of vwaa_acc.get().
	 */
	private TGeneralizedBuchiAcc ntgbw_acc = null;

	// structure
	private BinaryMap<StateSet, StateSet, Set<NTGBWTransition>> tran_map = new BinaryMap<StateSet, StateSet, Set<NTGBWTransition>>();
	/**
	 * Maps each (previous, current) pair to its unique result state, so a repeated pair reuses the
	 * state; tran_map keys transitions by the pair of the target state.
	 */
	private BinaryMap<StateSet, StateSet, State> smap = new BinaryMap<StateSet, StateSet, State>();
	/**
	 * Marks pairs created as initial; getNTGBWTransitions1 uses it to find transitions leaving an
	 * initial state.
	 */
	private BinaryMap<StateSet, StateSet, Boolean> imap = new BinaryMap<StateSet, StateSet, Boolean>();
	/**
	 * Links each accepting input state to its acceptance set so createTransition can file new
	 * transitions.
	 */
	private Map<State, TransitionSet> amap = new HashMap<State, TransitionSet>();

	// timestamp stuff
	private int timestamp = 0;
	/**
	 * Stamp of the last saturate round that visited a pair, or 0 if it has not yet finished a
	 * visit.
	 */
	private BinaryMap<StateSet, StateSet, Integer> timestamp_map = new BinaryMap<StateSet, StateSet, Integer>();

	// unique id creator
	private int gsid = 0;

	public TWVWAA2NTGBW() {
		super();
	}

	public TWVWAA2NTGBW(Properties options) {
		super(options);
	}

	/**
	 * Rejects input that is not co-Büchi or not in DNF, and by default also input that is not very
	 * weak.
	 */
	@Override
	public FSA convert(TwoWayAltAutomaton aut) {
		if (!(aut.getAcc() instanceof CoBuchiAcc)) {
			throw new IllegalArgumentException(
					"The two-way alternating automaton does not have "
							+ "a co-B\u00fcchi acceptance condition.");
		}
		if (!OmegaUtil.isDNFAltAutomaton(aut)) {
			throw new IllegalArgumentException(
					"The two-way alternating automaton is not in DNF.");
		}
		if (getOptions().getPropertyAsBoolean(O_CheckVeryWeak)
				&& !OmegaUtil.isTWLWAA(aut)) {
			throw new IllegalArgumentException(
					"The two-way alternating automaton is not very weak.");
		}

		long time = System.currentTimeMillis();

		// re-config
		gsid = 0;
		// Clears all state from an earlier call, since one instance may convert several automata.
		timestamp = 0;
		tran_map.clear();
		smap.clear();
		imap.clear();
		amap.clear();
		timestamp_map.clear();

		// Works on a copy because the alphabet is expanded and the transitions completed below.
		vwaa = aut.clone();
		vwaa_acc = (CoBuchiAcc) vwaa.getAcc();

		// an alphabet without propositions gets an auxiliary one
		boolean expand = vwaa.getAtomicPropositions().length == 0;
		// Adds a proposition named aux when there are none; it is contracted again after
		// saturation.
		if (expand) {
			vwaa.expandAlphabet("aux");
		}
		// Completing the transitions gives every state a successor on each symbol before the
		// alphabet is read.
		vwaa.completeTransitions();
		alphabet = vwaa.getAlphabet();

		ntgbw = new FSA(vwaa.getAlphabetType(), vwaa.getLabelPosition());
		ntgbw.expandAlphabet(vwaa.getAtomicPropositions());
		ntgbw_acc = new TGeneralizedBuchiAcc();
		ntgbw.setAcc(ntgbw_acc);
		// Registers one acceptance set per accepting input state before any transition is created.
		for (State accepting : vwaa_acc.get()) {
			TransitionSet acc_set = new TransitionSet();
			amap.put(accepting, acc_set);
			ntgbw_acc.add(acc_set);
		}

		// this handles special case where initial states in 2VWLWAA
		// is empty (thus immediately reject every word).
		// this will give rise to an empty NTGBW
		StateSet init_set = vwaa.getInitialStates();
		if (init_set.isEmpty()) {
			OmegaUtil.empty(ntgbw);
		} else {
			// Dead and unreachable states are removed before merging, so the reductions only see
			// useful states.
			saturate();
			StateReducer.removeDead(ntgbw);
			StateReducer.removeUnreachable(ntgbw);
			mergeRec();
		}

		if (expand) {
			ntgbw.contractAlphabet("aux");
		}
		// Runs on both branches, after aux is removed, so states that became equal can share one
		// initial state.
		OmegaUtil.mergeInitialStates(ntgbw);
		StateReducer.removeDead(ntgbw);
		StateReducer.removeUnreachable(ntgbw);

		Loggers.TIMING.fine("Conversion from TWVWAA to NTGBW: "
				+ (System.currentTimeMillis() - time));
		return ntgbw;
	}

	/**
	 * Test if the two states are direct NTGBW equivalence.
	 * 
	 * @param si
	 * @param sj
	 * @return true if two states are direct NTGBW equivalence.
	 */
	private boolean isDirectEquivalent(NTGBWState si, NTGBWState sj) {
		// Two states are interchangeable when their current sets match and, for every symbol and
		// successor of that set, both previous sets satisfy the backward requirement or neither
		// does.
		StateSet prev_i = si.getPrevious();
		StateSet curr_i = si.getCurrent();
		StateSet prev_j = sj.getPrevious();
		StateSet curr_j = sj.getCurrent();

		if (!curr_i.equals(curr_j)) {
			return false;
		}

		for (String symbol : alphabet) {
			for (TwoWaySuccessor succ : vwaa.get2AltSuccessors(curr_i, symbol)) {
				boolean bi = prev_i.containsAll(succ.getBackward());
				boolean bj = prev_j.containsAll(succ.getBackward());

				// Differing results mean one state can take a successor the other cannot.
				if ((bi && !bj) || (!bi && bj)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * merge states
	 */
	private void mergeRec() {
		// With the true-sink option the reductions repeat until a round no longer lowers the state
		// count; otherwise only the NTGBW reducer runs.
		if (getOptions().getPropertyAsBoolean(O_TRUE_SINK_OPT)) {
			int size = 0;
			do {
				size = ntgbw.getStateSize();
				optTrueSinkNTGBWState1();
				optTrueSinkNTGBWState2();
				mergeNTGBWSinkStates();
				new NTGBWStateReducer().optimize(ntgbw);
				StateReducer.removeDead(ntgbw);
				StateReducer.removeUnreachable(ntgbw);
			} while (ntgbw.getStateSize() < size);
		} else {
			new NTGBWStateReducer().optimize(ntgbw);
		}
	}

	/**
	 * For each pair of directly equivalent states, moves the incoming transitions of the earlier
	 * state onto the later one, copies its initial flag, and removes it.
	 */
	private void merge() {
		State[] states = ntgbw.getStates();
		for (int i = 0; i < states.length - 1; ++i) {
			NTGBWState si = (NTGBWState) states[i];
			for (int j = i + 1; j < states.length; ++j) {
				NTGBWState sj = (NTGBWState) states[j];
				if (isDirectEquivalent(si, sj)) {
					OmegaUtil.copyInTransitions(si, sj,
							OmegaUtil.AcceptanceAction.IMPLIES);
					if (ntgbw.containsInitialState(si)) {
						ntgbw.addInitialState(sj);
					}
					ntgbw.removeState(si);
					// The earlier state is gone, so the search continues with the next i.
					break;
				}
			}
		}
	}

	/**
	 * Saturate the automaton
	 */
	private void saturate() {
		// The single starting state pairs the input's final states with its initial states minus
		// true sinks, and it is initial.
		createState(vwaa.getFinalStates(),
				removeTrueSinkState(vwaa.getInitialStates()), true);

		int state_size = 0;
		int tran_size = 0;
		// Repeats full passes until a pass adds neither states nor transitions.
		do {
			state_size = ntgbw.getStateSize();
			tran_size = ntgbw.getTransitionSize();

			for (Pair<StateSet, StateSet> pair : smap.keyPairs()) {
				StateSet X = pair.getLeft();
				StateSet Y = pair.getRight();
				// Each visit gets a fresh stamp, so transitions created during it are newer than
				// the pair's previous stamp.
				timestamp++;
				// A stamp of 0 marks a first visit, which lets the forward step in the
				// five-argument saturate run exactly once per pair.
				if (!timestamp_map.contains(X, Y)) {
					timestamp_map.put(X, Y, 0);
				}

				for (String symbol : alphabet) {
					for (TwoWaySuccessor succ_pair : get2AltSuccessors(Y,
							symbol)) {
						StateSet Xprime = succ_pair.getBackward();
						StateSet Z = succ_pair.getForward();

						saturate(X, Y, Xprime, Z, symbol);
					}
				}
				// Recording the stamp after the visit makes the next pass look only at transitions
				// created since.
				timestamp_map.put(X, Y, timestamp);
			}
		} while (ntgbw.getStateSize() > state_size
				|| ntgbw.getTransitionSize() > tran_size);
	}

	/**
	 * Saturate the automaton
	 */
	private void saturate(StateSet X, StateSet Y, StateSet Xprime, StateSet Z,
			String symbol) {

		// When the previous set X lacks the backward part Xprime, the pair cannot take this
		// successor directly, so states with the larger previous set X ∪ Xprime are made and
		// reached instead.
		if (!X.containsAll(Xprime)) {
			// extend the backward part by Xprime
			StateSet XunionXprime = Sets.union(X, Xprime);
			// Transitions into (X, Y) from an initial state give a new initial state (F, X ∪
			// Xprime).
			for (NTGBWTransition tran : getNTGBWTransitions1(X, Y)) {
				StateSet F = tran.getBackward();
				createState(F, XunionXprime, true);
			}
			// Each transition (V, W) to (W, X) that feeds a transition into (X, Y) is copied to
			// target (W, X ∪ Xprime).
			for (NTGBWTransition tran : getNTGBWTransitions2(X, Y)) {
				StateSet V = tran.getBackward();
				StateSet W = tran.getCurrent();
				String gamma = tran.getSymbol();
				createState(W, XunionXprime, false);
				createTransition(V, W, XunionXprime, gamma);
			}
		} else {
			// The backward part is satisfied, so on the first visit the pair steps forward to (Y,
			// Z).
			if (timestamp_map.get(X, Y) == 0) {
				createState(Y, Z, false);
				createTransition(X, Y, Z, symbol);
			}
		}
	}

	/**
	 * Returns the state for (b, c), making it only if the pair is new; init takes effect only on
	 * creation.
	 */
	private State createState(StateSet b, StateSet c, boolean init) {
		State state = smap.get(b, c);
		if (state == null) {
			state = new NTGBWState(gsid++, b, c);
			ntgbw.addState(state);
			if (init) {
				ntgbw.addInitialState(state);
				imap.put(b, c, true);
			}
			smap.put(b, c, state);
		}
		return state;
	}

	/**
	 * The transition runs from state (b, c) to state (c, n) on s, so both pairs must already be in
	 * smap.
	 */
	private NTGBWTransition createTransition(StateSet b, StateSet c, StateSet n,
			String s) {
		NTGBWTransition tran = new NTGBWTransition(b, c, n, s);

		// Transitions are grouped by target pair (c, n), the key later lookups use.
		Set<NTGBWTransition> set = tran_map.get(c, n);
		if (set == null) {
			set = new HashSet<NTGBWTransition>();
			tran_map.put(c, n, set);
		}
		// Equality over all four fields drops duplicates, so a transition and its acceptance
		// entries are added once and the stored copy keeps its first stamp.
		if (set.add(tran)) {
			Transition t = ntgbw.createTransition(smap.get(b, c),
					smap.get(c, n), s);
			for (State accepting : vwaa_acc.get()) {
				if (isTransitionAccepting(tran, accepting)) {
					amap.get(accepting).add(t);
				}
			}
			// The stamp tells later rounds this transition is new relative to pairs visited
			// earlier.
			tran.setTimestamp(timestamp);
			return tran;
		}
		return tran;
	}

	/**
	 * Returns the stored transitions into pair (c, n), or a fresh empty set that is not stored.
	 */
	private Set<NTGBWTransition> getTransitions(StateSet c, StateSet n) {
		Set<NTGBWTransition> set = tran_map.get(c, n);
		if (set == null) {
			set = new HashSet<NTGBWTransition>();
		}
		return set;
	}

	/**
	 * Returns transitions into (X, Y) that leave an initial state and are no older than the pair's
	 * last visit; on a first visit the stamp is 0, so all of them qualify.
	 */
	private Set<NTGBWTransition> getNTGBWTransitions1(StateSet X, StateSet Y) {
		Set<NTGBWTransition> set = new HashSet<NTGBWTransition>();
		int ts = timestamp_map.get(X, Y);
		for (NTGBWTransition tran : getTransitions(X, Y)) {
			if (tran.getTimestamp() >= ts
					&& imap.contains(tran.getBackward(), X)) {
				set.add(tran);
			}
		}
		return set;
	}

	/**
	 * For each transition into (X, Y) leaving (W, X), collects the transitions into (W, X),
	 * keeping a pair of them whenever either is at least as new as the last visit of (X, Y).
	 */
	private Set<NTGBWTransition> getNTGBWTransitions2(StateSet X, StateSet Y) {
		Set<NTGBWTransition> set = new HashSet<NTGBWTransition>();
		int ts = timestamp_map.get(X, Y);
		for (NTGBWTransition tran2 : getTransitions(X, Y)) {
			StateSet W = tran2.getBackward();
			for (NTGBWTransition tran1 : getTransitions(W, X)) {
				// Example: with ts = 5, stamps 3 and 4 are skipped but 3 and 6 are kept.
				if (tran1.getTimestamp() < ts && tran2.getTimestamp() < ts) {
					continue;
				}
				set.add(tran1);
			}
		}
		return set;
	}

	/**
	 * An empty current set has one successor with empty backward and forward parts, so the empty
	 * pair loops on every symbol.
	 */
	private Set<TwoWaySuccessor> get2AltSuccessors(StateSet set, String symbol) {
		Set<TwoWaySuccessor> succs = new HashSet<TwoWaySuccessor>();

		if (set.isEmpty()) {
			succs.add(new TwoWaySuccessor(new StateSet(), new StateSet()));
		} else {
			succs.addAll(vwaa.get2AltSuccessors(set, symbol));
		}

		// drop true sink states from the forward parts
		for (TwoWaySuccessor succ : succs) {
			removeTrueSinkState(succ.getForward());
		}

		// With this option, successors dominated by a smaller successor with acceptance no worse
		// are dropped.
		if (getOptions().getPropertyAsBoolean(
				PLTL2BAOptions.O_ADVANCED_REDUCE_NTGBW_TRANSITIONS)) {
			return getMinimal(symbol, succs);
		}

		return succs;
	}

	/**
	 * @return true if s1 is smaller than s2 w.r.t. acceptance equivalent
	 */
	private boolean isSmaller(String symbol, TwoWaySuccessor s1,
			TwoWaySuccessor s2) {
		// s1 is smaller only if both its parts are subsets of s2's and, for every accepting state
		// where s2 is accepting, s1 is too.
		if (s2.getBackward().containsAll(s1.getBackward())) {
			if (s2.getForward().containsAll(s1.getForward())) {
				for (State accepting : vwaa_acc.get()) {
					if (isAcceptingAt(accepting, symbol, s2)) {
						if (!isAcceptingAt(accepting, symbol, s1)) {
							return false;
						}
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps only minimal successors: a candidate above a kept one is skipped, and kept ones above
	 * the candidate are removed.
	 */
	private Set<TwoWaySuccessor> getMinimal(String symbol,
			Set<TwoWaySuccessor> succs) {
		Set<TwoWaySuccessor> res = new HashSet<TwoWaySuccessor>();

		OUTER: for (TwoWaySuccessor succ : succs) {
			for (TwoWaySuccessor other : res.toArray(new TwoWaySuccessor[0])) {
				// Equal successors are smaller than each other, so a duplicate is skipped here.
				if (isSmaller(symbol, other, succ)) {
					continue OUTER;
				}
				// Iterating over a copy of res lets this removal happen during the loop.
				if (isSmaller(symbol, succ, other)) {
					res.remove(other);
				}
			}
			res.add(succ);
		}
		return res;
	}

	/**
	 * The transition in NTGBW is accepting for the accepting state t iff the
	 * NTGBW curr set does not contain t, or some two-way successor of t
	 * (with the TRUE SINK states removed from its forward part) satisfies:
	 * 
	 * ** Backward part contained in the NTGBW transition's backward set, AND
	 * the Forward part contained in the NTGBW transition's forward set **
	 * 
	 * AND the successor's forward part does not contain t.
	 * 
	 */
	private boolean isTransitionAccepting(NTGBWTransition ntgbw_tran,
			State accepting) {
		// The accepting state is absent from the current set, so the transition cannot keep it
		// pending.
		if (!ntgbw_tran.getCurrent().contains(accepting)) {
			return true;
		}
		for (TwoWaySuccessor pair : vwaa.get2AltSuccessors(accepting,
				ntgbw_tran.getSymbol())) {
			StateSet backward = pair.getBackward();
			StateSet forward = removeTrueSinkState(pair.getForward());
			if (ntgbw_tran.getBackward().containsAll(backward)) {
				if (ntgbw_tran.getForward().containsAll(forward)) {
					if (!pair.getRight().contains(accepting)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Applies the rule of isTransitionAccepting to a successor alone: the successor's backward and
	 * forward parts stand in for the transition's sets.
	 */
	private boolean isAcceptingAt(State accepting, String symbol,
			TwoWaySuccessor succ) {
		if (!succ.getForward().contains(accepting)) {
			return true;
		}
		// removeTrueSinkState filters the pair's forward set in place, so forward and
		// pair.getForward() are the same set; an accepting state is never a true sink, so the
		// contains test is unaffected.
		for (TwoWaySuccessor pair : vwaa.get2AltSuccessors(accepting, symbol)) {
			StateSet backward = pair.getBackward();
			StateSet forward = removeTrueSinkState(pair.getForward());
			if (!pair.getForward().contains(accepting)) {
				if (succ.getBackward().containsAll(backward)) {
					if (succ.getForward().containsAll(forward)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Removes every true sink state from the given set in place.
	 * 
	 * @param set
	 * @return the same set without true sink states
	 */
	private StateSet removeTrueSinkState(StateSet set) {
		// Iterates over an array copy so elements can be removed while looping; the argument
		// itself is changed.
		for (State s : set.toArray(new State[0])) {
			if (isTrueSink(s)) {
				set.remove(s);
			}
		}
		return set;
	}

	/**
	 * A true sink is non-accepting, entered only by forward moves, and loops forward to itself on
	 * every symbol, so a run in it visits no accepting state again.
	 */
	private boolean isTrueSink(State s) {
		// accepting states are not true sink
		if (vwaa_acc.contains(s)) {
			return false;
		}

		// all incoming transitions must be forward
		for (TwoWayAltTransition tran : vwaa.getTransitionsToState(s)) {
			if (tran.getDirection() != Direction.FORWARD) {
				return false;
			}
		}

		// a single forward self-loop on every symbol
		for (String symbol : alphabet) {
			TwoWayAltTransition[] trans = vwaa.getTransitionsFromState(s,
					symbol);
			if (trans.length != 1) {
				return false;
			}
			if (trans[0].getDirection() != Direction.FORWARD) {
				return false;
			}
			if (trans[0].getToState() != s) {
				return false;
			}
		}

		return true;
	}

	/**
	 * True when the transition is in every acceptance set, including when there are no sets.
	 */
	private boolean isNTGBWTransitionAccepting(Transition tran) {
		// the transition must be in all acceptance...
		for (int i = 0; i < ntgbw_acc.size(); ++i) {
			if (!ntgbw_acc.containsAt(tran, i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A state counts as a sink when it has, on every symbol, a self-loop that is in all acceptance
	 * sets, so from there every word is accepted.
	 */
	private StateSet getTrueSinkNTGBWStates() {
		StateSet sinks = new StateSet();

		outer: for (State s : ntgbw.getStates()) {
			for (String symbol : alphabet) {
				Transition tran = ntgbw
						.getTransitionFromStateToState(s, s, symbol);
				if (tran == null || !isNTGBWTransitionAccepting(tran)) {
					continue outer;
				}
			}
			sinks.add(s);
		}

		return sinks;
	}

	/**
	 * For each transition into a sink, removes the other transitions from its source on the same
	 * label, since taking the sink already accepts every remaining word.
	 */
	private void optTrueSinkNTGBWState1() {
		for (State sink : getTrueSinkNTGBWStates()) {
			for (Transition incoming : ntgbw.getTransitionsToState(sink)) {
				State pred = incoming.getFromState();
				for (Transition outgoing : ntgbw.getTransitionsFromState(pred,
						incoming.getLabel())) {
					if (outgoing.getToState() != sink) {
						ntgbw.removeTransition(outgoing);
					}
				}
			}
		}
	}

	/**
	 * A predecessor with one transition to the sink per symbol is bypassed: its incoming
	 * transitions are redirected to the sink.
	 */
	private void optTrueSinkNTGBWState2() {
		for (State sink : getTrueSinkNTGBWStates()) {
			for (State pred : ntgbw.getPredecessors(sink)) {
				if (pred == sink) {
					continue;
				}
				// The count must equal the alphabet size, for example two transitions for two
				// symbols.
				if (ntgbw.getTransitionsFromStateToState(pred, sink).length != alphabet.length) {
					continue;
				}

				// Each redirected transition keeps its source and label but points at the sink.
				for (Transition incoming : ntgbw.getTransitionsToState(pred)) {
					ntgbw.removeTransition(incoming);
					ntgbw.createTransition(incoming.getFromState(), sink,
							incoming.getLabel());
				}
			}
		}
	}

	/**
	 * All sinks accept every word, so they are merged into the first; with fewer than two there is
	 * nothing to merge.
	 */
	private void mergeNTGBWSinkStates() {
		final State[] sinks = getTrueSinkNTGBWStates().toArray(new State[0]);
		if (sinks.length < 2) {
			return;
		}

		// The surviving sink takes the incoming transitions and initial flag of each removed sink.
		State alive = sinks[0];
		for (int i = 1; i < sinks.length; ++i) {
			State dead = sinks[i];
			OmegaUtil.copyInTransitions(dead, alive,
					OmegaUtil.AcceptanceAction.IMPLIES);
			if (ntgbw.containsInitialState(dead)) {
				ntgbw.addInitialState(alive);
			}
			ntgbw.removeState(dead);
		}
	}

	/**
	 * A result state holding the previous and current input state sets; both sets also appear as
	 * text in its description and properties.
	 */
	private class NTGBWState extends FSAState {

		private static final long serialVersionUID = 4507955625055596855L;
		private StateSet prev;
		private StateSet curr;

		public NTGBWState(int id, StateSet b, StateSet c) {
			super(id);

			prev = b;
			curr = c;

			setDescription("(" + b + ", " + c + ")");
			List<String> pred_desc = new ArrayList<String>();
			List<String> curr_desc = new ArrayList<String>();
			for (State s : b) {
				pred_desc.add(s.getDescription());
			}
			for (State s : c) {
				curr_desc.add(s.getDescription());
			}
			getProperties().setProperty(PROP_2VWAA_PREDECESSORS,
					Strings.concat(pred_desc, ", "));
			getProperties().setProperty(PROP_2VWAA_STATES,
					Strings.concat(curr_desc, ", "));
		}

		public StateSet getPrevious() {
			return prev;
		}

		public StateSet getCurrent() {
			return curr;
		}
	}

	/**
	 * Identifies a candidate transition by backward, current and forward sets and symbol; it goes
	 * from state (backward, current) to state (current, forward).
	 */
	private class NTGBWTransition {
		private StateSet backward;
		private StateSet curr;
		private StateSet forward;
		private String symbol;
		private int code;

		private int timestamp = 0;

		public NTGBWTransition(StateSet b, StateSet c, StateSet f, String s) {
			this.backward = b;
			this.curr = c;
			this.forward = f;
			this.symbol = s;
			// The hash is built from the text form once, so the sets must not change after
			// construction or hashing and equals would no longer agree.
			code = toString().hashCode();
		}

		public StateSet getBackward() {
			return backward;
		}

		public StateSet getCurrent() {
			return curr;
		}

		public StateSet getForward() {
			return forward;
		}

		public String getSymbol() {
			return symbol;
		}

		public void setTimestamp(int i) {
			timestamp = i;
		}

		public int getTimestamp() {
			return timestamp;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof NTGBWTransition) {
				NTGBWTransition tran = (NTGBWTransition) obj;
				if (backward.equals(tran.getBackward())) {
					if (curr.equals(tran.getCurrent())) {
						if (forward.equals(tran.getForward())) {
							if (symbol.equals(tran.getSymbol())) {
								return true;
							}
						}
					}
				}
			}
			return false;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("(").append(backward).append(", ").append(curr)
					.append(", ").append(forward).append(", ").append(symbol)
					.append(")");
			return sb.toString();
		}

		/**
		 * Returns the value cached in the constructor, which matches equals because both depend on
		 * the same four fields.
		 */
		@Override
		public int hashCode() {
			return code;
		}
	}

}
