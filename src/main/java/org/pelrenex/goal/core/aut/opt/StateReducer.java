/*
 * Shrinks an automaton in two passes, run in that order by optimize: it deletes states that no
 * initial state reaches, then dead states. Dead states are those that cannot reach a live seed,
 * which is the acceptance set or the accepting MSCCs. Alternating automata use a separate pass
 * that deletes successor-less states and, in a cascade, their connectors. Every non-alternating
 * deletion goes through removeState, so Muller-style acceptance sets naming the state go with it.
 * An automaton left with no states is passed to OmegaUtil.empty.
 */
package org.pelrenex.goal.core.aut.opt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ReachabilityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TMullerAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.aut.alt.AbstractAltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class StateReducer implements AutomatonOptimizer<Automaton> {

	private static Logger log = Logger.getLogger(StateReducer.class.toString());

	/**
	 * Before deleting s, it drops each MullerAcc set that contains s, or each TMullerAcc set that
	 * shares a transition into or out of s. Those transitions are collected while s is still in
	 * the automaton. Stepping i back after removeAt re-checks the set that slid into that index.
	 */
	private static void removeState(Automaton aut, State s) {
		Acc<?> acc = aut.getAcc();

		if (acc instanceof MullerAcc) {
			MullerAcc a = (MullerAcc) acc;

			for (int i = 0; i < a.size(); i++) {
				if (a.getAt(i).contains(s)) {
					a.removeAt(i--);
				}
			}
		} else if (acc instanceof TMullerAcc) {
			TMullerAcc a = (TMullerAcc) acc;

			TransitionSet trans = new TransitionSet();
			trans.addAll(aut.getTransitionsFromState(s));
			trans.addAll(aut.getTransitionsToState(s));

			for (int i = 0; i < a.size(); i++) {
				if (!Collections.disjoint(a.getAt(i), trans)) {
					a.removeAt(i--);
				}
			}
		}

		aut.removeState(s);
	}

	/**
	 * Walks breadth-first from the initial states and strikes each state from an ID-keyed map on
	 * its first visit. A dequeued state whose ID is already gone was seen before and is not
	 * expanded again. Whatever stays in the map is unreachable.
	 */
	public static void removeUnreachable(Automaton aut) {
		Map<Integer, State> hash = new HashMap<Integer, State>();

		for (State s : aut.getStates()) {
			hash.put(s.getID(), s);
		}

		List<State> queue = new ArrayList<State>(aut.getInitialStates());

		while (!queue.isEmpty()) {
			State from = queue.remove(0);

			Object obj = hash.remove(from.getID());
			if (obj == null) {
				continue;
			}

			for (Transition t : aut.getTransitionsFromState(from)) {
				queue.add(t.getToState());
			}
		}

		for (State s : hash.values()) {
			removeState(aut, s);
		}

		if (aut.getStateSize() == 0) {
			OmegaUtil.empty(aut);
		}

		log.fine("StateReducer: " + hash.size()
				+ " unreachable states are removed.");
	}

	/**
	 * Deletes each state that has no successors. In two-way automata only AltState instances
	 * without a final state qualify. Every AltConnector predecessor is deleted too, transitively,
	 * with removed acting as a worklist.
	 */
	public static void removeDead(AbstractAltAutomaton aut) {
		boolean twoway = aut instanceof TwoWayAltAutomaton;

		for (State s : aut.getStates()) {
			if (!aut.getSuccessors(s).isEmpty()) {
				continue;
			}

			if (twoway) {
				// In two-way automata only alternating states without final states are removed.
				if (!(s instanceof AltState)) {
					continue;
				}

				TwoWayAltAutomaton _aut = (TwoWayAltAutomaton) aut;

				if (_aut.containsFinalState((AltState) s)) {
					continue;
				}
			}

			StateSet removed = new StateSet(s);

			while (!removed.isEmpty()) {
				State t = removed.first();

				for (State w : aut.getPredecessors(t)) {
					if (w instanceof AltConnector) {
						removed.add(w);
					}
				}

				aut.removeState(t);
				removed.remove(t);
			}
		}

		if (aut.getStateSize() == 0) {
			OmegaUtil.empty(aut);
		}
	}

	/**
	 * Live states start as the acceptance set for ClassicAcc and ReachabilityAcc, and as the union
	 * of accepting MSCCs otherwise. Pre-images are then taken until the size stops changing, and
	 * every state not live is dead.
	 */
	private static StateSet getDeadStates(Automaton aut) {
		Acc<?> acc = aut.getAcc();

		StateSet live = new StateSet();

		if (acc instanceof ClassicAcc) {
			ClassicAcc a = (ClassicAcc) aut.getAcc();
			live.addAll(a.get());
		} else if (acc instanceof ReachabilityAcc) {
			ReachabilityAcc a = (ReachabilityAcc) aut.getAcc();
			live.addAll(a.get());
		} else {
			Collection<StateSet> msccs = OmegaUtil.getMSCCs(aut);

			for (StateSet mscc : msccs) {
				if (OmegaUtil.isMSCCAccepting(aut, mscc)) {
					live.addAll(mscc);
				}
			}
		}

		while (true) {
			int size = live.size();
			live = aut.getPreImage(live);
			if (live.size() == size) {
				break;
			}
		}

		// For reachability acceptance, states reached from a target are live too. For example,
		// targets {q} with q→r→q give post {q} and then {q,r}, and the loop stops once the next
		// image {q} adds nothing.
		if (acc instanceof ReachabilityAcc) {
			ReachabilityAcc a = (ReachabilityAcc) aut.getAcc();

			StateSet post = new StateSet();
			StateSet next = new StateSet(a.get());

			while (true) {
				post.addAll(next);
				next = aut.getPostImage(next);

				if (post.containsAll(next)) {
					break;
				}
			}

			live.addAll(post);
		}

		StateSet deads = new StateSet(aut.getStates());

		deads.removeAll(live);

		return deads;
	}
	
	public static StateSet getDeadStates(FSA aut) {
		return getDeadStates( (Automaton) aut);
	}

	/**
	 * Alternating automata take the successor-based cascade instead of the acceptance-based
	 * analysis.
	 */
	public static void removeDead(Automaton aut) {
		if (aut instanceof AbstractAltAutomaton) {
			removeDead((AbstractAltAutomaton) aut);
			return;
		}

		StateSet deads = getDeadStates(aut);

		for (State s : deads) {
			removeState(aut, s);
		}

		if (aut.getStateSize() == 0) {
			OmegaUtil.empty(aut);
		}

		log.fine("StateReducer: " + deads.size() + " dead states are removed.");
	}

	/**
	 * Unreachable states go first, so the dead-state analysis only sees the reachable part.
	 */
	public void optimize(Automaton aut) {
		removeUnreachable(aut);
		removeDead(aut);
	}

}
