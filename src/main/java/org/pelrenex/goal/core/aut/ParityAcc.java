/*
 * A parity condition stored as a list of state sets. A state's priority is the index of the first
 * set containing it. setParity keeps each state in one set and grows the list as needed.
 * isAccepting applies the min-even rule to the states visited infinitely often, and propagate
 * lowers priorities in place.
 */
package org.pelrenex.goal.core.aut;

public class ParityAcc extends AbstractNGBWLikeAcc<ParityAcc> {
	private static final long serialVersionUID = -4807004490865733110L;

	public int getParity(State s) {
		for (int i = 0; i < size(); i++) {
			StateSet set = getAt(i);
			if (set.contains(s)) {
				return i;
			}
		}

		// -1 marks a state that is in no set.
		return -1;
	}

	public void setParity(State s, int p) {
		for (StateSet set : get()) {
			set.remove(s);
		}

		// Appends empty sets until index p exists; for example, p = 3 with two sets adds indices 2
		// and 3.
		while (size() <= p) {
			add(new StateSet());
		}

		getAt(p).add(s);
	}

	@Override
	public String getASCIIName() {
		return "Parity";
	}

	@Override
	public String getAcceptanceString(GraphicComponent c) {
		if (c instanceof State) {
			return String.valueOf(getParity((State) c));
		}
		return "";
	}

	@Override
	public ParityAcc newInstance() {
		return new ParityAcc();
	}

	@Override
	public boolean isInfinite() {
		return true;
	}

	/**
	 * An empty set leaves min at Integer.MAX_VALUE, which is odd, so it is rejected. A state
	 * without a priority gives -1, and -1 % 2 is -1, which also rejects.
	 */
	public boolean isAccepting(StateSet infinite) {
		int min = Integer.MAX_VALUE;

		for (State s : infinite) {
			min = Math.min(min, getParity(s));
		}

		if (min % 2 == 0) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isAccepting(StateRun run) {
		return isAccepting(new StateSet(run.getSuffix()));
	}

	public void compress() {
		for (int i = 1; i < size() - 1; i++) {
			if (getAt(i).isEmpty()) {
				removeAt(i);
				getAt(i - 1).addAll(removeAt(i));
				i--;
			}
		}

		int max = size() - 1;
		if (max > 0 && getAt(max).isEmpty()) {
			removeAt(max);
		}
	}

	public void propagate() {
		Automaton aut = getAutomaton();
		if (aut == null) {
			return;
		}

		// Repeats full passes until one changes nothing. Each change lowers a state's priority to
		// a value no less than 0, so the loop ends.
		while (true) {
			boolean changed = false;

			for (State s : aut.getStates()) {
				int parity = getParity(s);
				int max = 0;

				for (State t : aut.getSuccessors(s)) {
					max = Math.max(max, getParity(t));
				}

				if (max < parity) {
					setParity(s, max);
					changed = true;
					parity = max;
				}

				max = 0;

				for (State t : aut.getPredecessors(s)) {
					max = Math.max(max, getParity(t));
				}

				if (max < parity) {
					setParity(s, max);
					changed = true;
				}
			}

			if (!changed) {
				break;
			}
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size(); i++) {
			sb.append(i + ": " + getAt(i).toString() + "\n");
		}
		return sb.toString();
	}
}
