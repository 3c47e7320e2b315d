/*
 * Represents a run as a finite prefix of states followed by a suffix that wraps from its last
 * state back to its first. Runs are ordered by total length, then by prefix, then by suffix, and
 * they hash through their printed form. toTransitionRuns turns each consecutive pair of states
 * into the transitions the automaton holds between them, and it emits one transition run for each
 * combination of choices.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.pelrenex.goal.core.util.Lists;

public class StateRun implements Run<State, StateList>,
Cloneable, Comparable<StateRun> {

	/**
	 * States visited once before the cycle; every constructor creates this list, so it is never
	 * null.
	 */
	private final StateList prefix;
	private final StateList suffix;

	public StateRun(List<? extends State> p) {
		prefix = new StateList();
		suffix = new StateList();
		prefix.addAll(p);
		if (p == null) {
			throw new IllegalArgumentException();
		}
	}

	public StateRun() {
		this.prefix = new StateList();
		this.suffix = new StateList();
	}

	public StateRun(List<? extends State> p, List<? extends State> s) throws IllegalArgumentException {
		this.prefix = new StateList();
		this.suffix = new StateList();
		prefix.addAll(p);
		suffix.addAll(s);
		if (p == null || s == null) {
			throw new IllegalArgumentException();
		}
	}

	public StateList getPrefix() {
		return prefix;
	}

	public StateList getSuffix() {
		return suffix;
	}

	/**
	 * Copies both lists into fresh ones through the two-list constructor, so changing the clone's
	 * lists leaves this run untouched.
	 */
	public StateRun clone() {
		return new StateRun(this.prefix, this.suffix);
	}

	/**
	 * Names with a space are wrapped in parentheses, and the suffix is braced only when it is
	 * non-empty; prefix q0, "a b" with suffix q1 prints "q0 (a b) { q1 }".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		for (State s : prefix) {
			String str = s.getDisplayName();
			if (str.contains(" ")) {
				str = "(" + str + ")";
			}
			sb.append(str + " ");
		}
		if (suffix.size() > 0) {
			sb.append("{ ");
			for (State s : suffix) {
				String str = s.getDisplayName();
				if (str.contains(" ")) {
					str = "(" + str + ")";
				}
				sb.append(str + " ");
			}
			sb.append("}");
		}		
		return sb.toString();
	}

	public int hashCode() {
		return this.toString().hashCode();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof StateRun)) {
			return false;
		}

		StateRun seq = (StateRun)obj;
		if (seq.prefix.equals(this.prefix) && seq.suffix.equals(this.suffix)) {
			return true;
		}
		return false;
	}

	@Override
	public int compareTo(StateRun r) {
		StateList prefix1 = this.getPrefix();
		StateList suffix1 = this.getSuffix();

		StateList prefix2 = r.getPrefix();
		StateList suffix2 = r.getSuffix();

		// Shorter runs come first: a prefix of 2 and a suffix of 1 (size 3) rank before any run of
		// size 4, and only equal sizes fall through to comparing the lists.
		int size1 = prefix1.size() + suffix1.size();
		int size2 = prefix2.size() + suffix2.size();

		if (size1 < size2) {
			return -1;
		}
		else if (size1 > size2) {
			return 1;
		}

		int c = prefix1.compareTo(prefix2);
		if (c != 0) {
			return c;
		}

		return suffix1.compareTo(suffix2);
	}
	
	public Collection<TransitionRun> toTransitionRuns() {
		Collection<TransitionRun> res = new ArrayList<TransitionRun>();
		
		List<List<Transition>> prefix_tss = new ArrayList<List<Transition>>();
		List<List<Transition>> suffix_tss = new ArrayList<List<Transition>>();
		
		for (int i = 0; i < prefix.size(); i++) {		
			State pred = prefix.get(i);
			State succ;
			
			// The last prefix state steps into the first suffix state; with no suffix the loop
			// stops, so n prefix states give n-1 steps.
			if (i + 1 < prefix.size()) {
				succ = prefix.get(i + 1);
			}
			else {
				if (suffix.isEmpty())	{
					break;
				}
				else {
					succ = suffix.get(0);
				}
			}
			
			prefix_tss.add(new TransitionList(pred.getAutomaton()
					.getTransitionsFromStateToState(pred, succ)));
		}
		
		for (int i = 0; i < suffix.size(); i++) {
			State pred = suffix.get(i);
			// The modulo closes the cycle: suffix a, b yields steps a to b and b to a.
			State succ = suffix.get((i+1) % suffix.size());

			suffix_tss.add(new TransitionList(pred.getAutomaton()
					.getTransitionsFromStateToState(pred, succ)));
		}
		
		if (prefix.isEmpty() && suffix.isEmpty())
			return res;
		
		if (prefix.isEmpty())	{
			for (List<Transition> suffix_ts : Lists.allCombinations(suffix_tss)) {
				res.add(new TransitionRun(new TransitionList(), suffix_ts));
			}

			return res;
		}
		
		if (suffix.isEmpty())	{
			for (List<Transition> prefix_ts : Lists.allCombinations(prefix_tss)) {
				res.add(new TransitionRun(prefix_ts, new TransitionList()));
			}

			return res;
		}
				
		// Every prefix combination is paired with every suffix combination, so 2 and 3
		// combinations give 6 runs.
		for (List<Transition> prefix_ts : Lists.allCombinations(prefix_tss)) {
			for (List<Transition> suffix_ts : Lists.allCombinations(suffix_tss)) {
				res.add(new TransitionRun(prefix_ts, suffix_ts));
			}
		}
		
		return res;
	}
}
