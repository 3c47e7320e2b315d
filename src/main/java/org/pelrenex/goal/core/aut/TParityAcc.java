/*
 * Transition parity acceptance: the index of the list entry holding a transition is its parity,
 * and a run is accepted when the smallest parity it repeats is even. setParity removes a
 * transition from every entry before adding it, and compress folds empty entries away.
 */
package org.pelrenex.goal.core.aut;

public class TParityAcc extends AbstractNTGBWLikeAcc<TParityAcc> {

	/**
	 * The universal serialization id.
	 * 
	 */
	private static final long serialVersionUID = 8062969846927294579L;

	/**
	 * Returns the first index holding t, or -1 when no entry holds it.
	 */
	public int getParity(Transition t) {
		for (int i = 0; i < this.size(); i++) {
			TransitionSet set = this.getAt(i);

			if (set.contains(t)) {
				return i;
			}
		}
		return -1;
	}

	public void setParity(Transition t, int p) {
		for (TransitionSet set : this.get()) {
			set.remove(t);
		}

		// Pads the list with empty sets so that index p exists; setting parity 3 on a list of size
		// 1 adds three sets.
		while (this.size() <= p) {
			this.add(new TransitionSet());
		}

		this.getAt(p).add(t);
	}

	@Override
	public String getASCIIName() {
		return "Transition Parity";
	}

	@Override
	public String getAcceptanceString(GraphicComponent c) {
		if (c instanceof Transition) {
			return String.valueOf(this.getParity((Transition)c));
		}

		return "";
	}

	@Override
	public TParityAcc newInstance() {
		return new TParityAcc();
	}

	@Override
	public boolean isInfinite() {
		return true;
	}

	@Override
	public boolean isAccepting(TransitionRun run) {
		TransitionList suffix = run.getSuffix();

		// An empty suffix leaves min at Integer.MAX_VALUE, which is odd, so the run is rejected; a
		// parity of -1 is also odd under Java's remainder.
		int min = Integer.MAX_VALUE;
		for (Transition t : suffix) {
			min = Math.min(min, this.getParity(t));
		}

		if (min % 2 == 0) {
			return true;
		}

		return false;
	}

	public boolean isAccepting(StateRun run) {
		return this.isAccepting(run.getSuffix());
	}

	public boolean isAccepting(StateList cycle) {
		Automaton aut = this.getAutomaton();
		int min_even = Integer.MAX_VALUE;
		int size = cycle.size();

		for (int i = 0; i < size; i++) {
			State pred = cycle.get(i);
			State succ = cycle.get((i+1) % size);
			TransitionSet trans = new TransitionSet(aut.getTransitionsFromStateToState(pred, succ));
			for (Transition tran : trans) {
				int parity = this.getParity(tran);
				if (parity % 2 == 0) {
					min_even = Math.min(min_even, parity);
				}
			}
			
		}

		// No even parity anywhere on the cycle means rejection.
		if (min_even == Integer.MAX_VALUE) {
			return false;
		}

		// every step of the cycle needs a transition of parity at least min_even
		for (int i = 0; i < size; i++) {
			State pred = cycle.get(i);
			State succ = cycle.get((i+1) % size);
			TransitionSet trans = new TransitionSet(aut.getTransitionsFromStateToState(pred, succ));
			boolean found = false;
			for (Transition tran : trans) {
				int parity = this.getParity(tran);
				if (parity >= min_even) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}

		return true;
	}

	public void compress() {
		// An empty entry at i is dropped and the entry after it is merged into i-1, which keeps
		// each parity's evenness: [A, {}, C, D] becomes [A∪C, D].
		for (int i = 1; i < this.size() - 1; i++) {
			 if (this.getAt(i).isEmpty()) {
				 this.removeAt(i);
				 this.getAt(i-1).addAll(this.removeAt(i));
				 i--;
			 }
		}

		int max = this.size() - 1;
		if (max > 0 && this.getAt(max).isEmpty()) {
			this.removeAt(max);
		}
	}

}
