/*
 * Automaton specialization whose states and transitions must be FSAState and FSATransition. It
 * also translates between lasso-shaped inputs and runs. getRunsForInput enumerates every run that
 * reads an input prefix and then one pass of its suffix, following epsilon moves during the
 * prefix. getInputForPath reads back a prefix-and-suffix input from a prefix-and-suffix run by
 * taking one label per consecutive pair of states.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateRun;
import org.pelrenex.goal.core.aut.Transition;

/**
 * A finite state automaton whose states and transitions are FSA states and
 * FSA transitions.
 */
public class FSA extends Automaton {
	private static final long serialVersionUID = 4007366589792420436L;

	public FSA(AlphabetType atype, Position lpos) {
		super(atype, lpos);
	}

	@Override
	public boolean addState(State s) {
		// Rejecting other state kinds keeps every stored state an FSAState, which the casts in
		// createState rely on.
		if (!(s instanceof FSAState)) {
			throw new IllegalArgumentException(
					"The state is not an FSA state.");
		}
		return super.addState(s);
	}

	@Override
	public FSAState newState(int id) {
		return new FSAState(id);
	}

	@Override
	public FSAState createState() {
		return (FSAState) super.createState();
	}

	@Override
	public FSAState createState(Point p) {
		return (FSAState) super.createState(p);
	}

	@Override
	public FSATransition newTransition(int id, State from, State to) {
		// Both endpoints must be FSA states, mirroring the check in addState.
		if (!(from instanceof FSAState && to instanceof FSAState)) {
			throw new IllegalArgumentException(
					"The state is not an FSA state.");
		}
		return new FSATransition(id, from, to);
	}

	@Override
	public FSATransition createTransition(State from, State to, String label) {
		return (FSATransition) super.createTransition(from, to, label);
	}

	@Override
	public FSA clone() {
		return (FSA) super.clone();
	}

	@Override
	protected Automaton newInstance() {
		return new FSA(getAlphabetType(), getLabelPosition());
	}

	/**
	 * Concatenates the runs from every initial state; with no initial states the list is empty.
	 */
	public List<StateRun> getRunsForInput(InputSequence input) {
		List<StateRun> runs = new ArrayList<StateRun>();
		for (State init : this.getInitialStates()) {
			runs.addAll(this.getRunsForInput(init, input));
		}
		return runs;
	}

	public List<StateRun> getRunsForInput(State start, InputSequence input) {
		List<StateRun> runs = new ArrayList<StateRun>();
		// Starts from a single run whose prefix holds only the start state and whose suffix is
		// empty, then extends it with epsilon moves.
		runs.add(new StateRun(new StateList(start), new StateList()));
		OmegaUtil.expandWithEpsilon(this, runs);

		for (String symbol : input.getPrefix()) {
			// Iterates over a snapshot because the list is edited in the loop. Each run is
			// replaced by one copy per successor, so a run with no successor on the symbol drops
			// out. For example, [s0] on symbol a with successors s1 and s2 becomes [s0,s1] and
			// [s0,s2].
			for (StateRun r : runs.toArray(new StateRun[0])) {
				runs.remove(r);
				State pred = r.getPrefix().getLast();

				for (State succ : this.getSuccessors(pred, symbol)) {
					StateRun run = r.clone();
					run.getPrefix().add(succ);
					runs.add(run);
				}
			}
			OmegaUtil.expandWithEpsilon(this, runs);
		}

		// A finite input ends here, with every run's suffix still empty.
		if (input.getSuffix().isEmpty()) {
			return runs;
		} else {
			// Move the last prefix state to the start of the suffix.
			for (StateRun r : runs) {
				StateList prefix = r.getPrefix();
				StateList suffix = r.getSuffix();
				// For example, prefix [s0,s1] becomes prefix [s0] with suffix [s1], so the suffix
				// starts at the state where the loop begins.
				if (prefix.size() > 0) {
					suffix.add(prefix.getLast());
					prefix.remove(prefix.size() - 1);
				}
			}
		}

		// The suffix is read exactly once and without epsilon expansion; whether a run returns to
		// its suffix start is not checked.
		for (String symbol : input.getSuffix()) {
			for (StateRun r : runs.toArray(new StateRun[0])) {
				runs.remove(r);

				State pred = r.getSuffix().getLast();

				for (State succ : this.getSuccessors(pred, symbol)) {
					StateRun run = r.clone();
					run.getSuffix().add(succ);
					runs.add(run);
				}
			}
		}

		return runs;
	}

	/**
	 * Returns null when no transition links the two states, which makes getInputForPath give up.
	 */
	private String pickSymbol(State src, State dst) {
		Transition[] trans = this.getTransitionsFromStateToState(src, dst);
		if (trans.length > 0) {
			// Uses the label of the first transition between the two states.
			return trans[0].getLabel();
		} else {
			return null;
		}
	}

	/**
	 * Labels come from consecutive prefix states, then one bridge from the last prefix state to
	 * the first suffix state. After that come consecutive suffix states and a closing edge from
	 * the last suffix state back to the first. For example, prefix [s0,s1] and suffix [s2,s3] give
	 * prefix labels (s0,s1),(s1,s2) and suffix labels (s2,s3),(s3,s2). A one-state suffix [s2]
	 * needs a self-loop on s2. A null run, or any missing edge, yields null.
	 */
	public InputSequence getInputForPath(StateRun run) {
		if (run == null) {
			return null;
		}

		StateList run_prefix = run.getPrefix();
		StateList run_suffix = run.getSuffix();

		List<String> prefix = new ArrayList<String>();
		List<String> suffix = new ArrayList<String>();

		for (int i = 0; i < run_prefix.size() - 1; i++) {
			String symbol = pickSymbol(run_prefix.get(i), run_prefix.get(i + 1));
			if (symbol == null) {
				return null;
			} else {
				prefix.add(symbol);
			}
		}

		if (!run_prefix.isEmpty() && !run_suffix.isEmpty()) {
			State last = run_prefix.getLast();
			State first = run_suffix.getFirst();

			String symbol = pickSymbol(last, first);
			if (symbol == null) {
				return null;
			} else {
				prefix.add(symbol);
			}
		}

		for (int i = 0; i < run_suffix.size() - 1; i++) {
			String symbol = pickSymbol(run_suffix.get(i), run_suffix.get(i + 1));
			if (symbol == null) {
				return null;
			} else {
				suffix.add(symbol);
			}
		}

		if (!run_suffix.isEmpty()) {
			State pred = run_suffix.getLast();
			State succ = run_suffix.getFirst();

			String symbol = pickSymbol(pred, succ);
			if (symbol == null) {
				return null;
			} else {
				suffix.add(symbol);
			}
		}

		return new InputSequence(prefix, suffix);
	}
}
