/*
 * Checks whether a Büchi FSA splits into a deterministic part D, the remaining states N, and the
 * connectors (the N states with a successor in D). The split is computed lazily by the first
 * getter after a change and then cached. Automaton events, setStrict and setMaximal mark it stale.
 * A failed check sets all three sets to null, which isSDBW reports as false.
 */
package org.pelrenex.goal.core.aut.sdbw;

import org.pelrenex.goal.core.aut.AccEvent;
import org.pelrenex.goal.core.aut.AutomatonEvent;
import org.pelrenex.goal.core.aut.AutomatonListener;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateEvent;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TransitionEvent;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.Sets;

public class SDBW implements AutomatonListener {

	private FSA aut = null;
	private boolean validated = false;
	private StateSet n_states = null;
	private StateSet d_states = null;
	private StateSet conns = null;

	/**
	 * When true, a state needs exactly one successor per symbol; otherwise at most one is enough.
	 */
	private boolean strict = false;

	private boolean maximal = false;

	public SDBW(FSA aut) {
		if (!(aut.getAcc() instanceof BuchiAcc)) {
			throw new IllegalArgumentException(
					"Only Büchi automata are supported.");
		}

		this.aut = aut;
		aut.addAutomatonListener(this);
	}

	public void setStrict(boolean value) {
		strict = value;
		invalidate();
	}

	public void setMaximal(boolean value) {
		maximal = value;
		invalidate();
	}

	/**
	 * A state with no successor on some symbol passes when strict is off and fails when it is on.
	 */
	private boolean isDeterministic(State s, String[] symbols) {
		for (String symbol : symbols) {
			if (!strict && aut.getSuccessors(s, symbol).size() > 1) {
				return false;
			} else if (strict && aut.getSuccessors(s, symbol).size() != 1) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns Void so a check can end with return notSDBW().
	 */
	private Void decompose() {
		if (maximal) {
			return maxDecompose();
		}

		return minDecompose();
	}

	/**
	 * Starts with all states in D and evicts any state that is nondeterministic or has a successor
	 * outside D. It repeats until a pass evicts nothing, looping over an array copy so states can
	 * be removed mid-pass. The split fails if an accepting state lies outside D.
	 */
	private Void maxDecompose() {
		validated = true;

		String[] symbols = aut.getAlphabet();
		BuchiAcc acc = (BuchiAcc) aut.getAcc();

		n_states = new StateSet();
		d_states = new StateSet();
		conns = new StateSet();

		d_states.addAll(aut.getStates());

		boolean saturated = false;

		while (!saturated) {
			saturated = true;

			for (State s : d_states.toArray(new State[0])) {

				if (!isDeterministic(s, symbols)
						|| !d_states.containsAll(aut.getSuccessors(s))) {
					d_states.remove(s);
					saturated = false;
				}
			}
		}

		n_states.addAll(aut.getStates());
		n_states.removeAll(d_states);

		for (State s : n_states) {
			if (!Sets.intersect(aut.getSuccessors(s), d_states).isEmpty()) {
				conns.add(s);
			}
		}

		for (State s : d_states) {
			if (!Sets.intersect(aut.getSuccessors(s), n_states).isEmpty()) {
				return notSDBW();
			}
		}

		for (State s : d_states) {
			if (!isDeterministic(s, symbols)) {
				return notSDBW();
			}
		}

		if (!d_states.containsAll(acc.get())) {
			return notSDBW();
		}

		return null;
	}

	/**
	 * D is every state reachable from an accepting state. A state already in D is not queued
	 * again, which ends the search on cycles. The split holds only if each state in D is
	 * deterministic.
	 */
	private Void minDecompose() {
		validated = true;

		String[] symbols = aut.getAlphabet();
		BuchiAcc acc = (BuchiAcc) aut.getAcc();

		n_states = new StateSet();
		d_states = new StateSet();
		conns = new StateSet();

		StateSet unvisited = new StateSet(acc.get());

		while (!unvisited.isEmpty()) {
			State s = unvisited.pollFirst();
			d_states.add(s);

			for (State t : aut.getSuccessors(s)) {
				if (!d_states.contains(t)) {
					unvisited.add(t);
				}
			}
		}

		n_states.addAll(aut.getStates());
		n_states.removeAll(d_states);

		for (State s : n_states) {
			if (!Sets.intersect(aut.getSuccessors(s), d_states).isEmpty()) {
				conns.add(s);
			}
		}

		for (State s : d_states) {
			if (!isDeterministic(s, symbols)) {
				return notSDBW();
			}
		}

		return null;
	}

	public FSA getAutomaton() {
		return aut;
	}

	/**
	 * Decomposes first if the cache is stale, as the three getters do.
	 */
	public boolean isSDBW() {
		if (!validated) {
			decompose();
		}

		if (n_states == null || d_states == null || conns == null) {
			return false;
		}

		return true;
	}

	public StateSet getN() {
		if (!validated) {
			decompose();
		}

		return n_states;
	}

	public StateSet getD() {
		if (!validated) {
			decompose();
		}

		return d_states;
	}

	public StateSet getConnectors() {
		if (!validated) {
			decompose();
		}

		return conns;
	}

	public void stateChanged(StateEvent e) {
		invalidate();
	}

	public void transitionChanged(TransitionEvent e) {
		invalidate();
	}

	public void accChanged(AccEvent e) {
		invalidate();
	}

	public void automatonChanged(AutomatonEvent e) {
	}

	private Void notSDBW() {
		n_states = null;
		d_states = null;
		conns = null;

		return null;
	}

	private void invalidate() {
		validated = false;
	}

}
