/*
 * Names the four parity interpretations, built from min or max priority and even or odd
 * acceptance. It converts a state or transition parity condition in place from one interpretation
 * to another. When min and max differ, the list of sets is reversed. When even/odd alignment must
 * change, every index shifts by one by adding or removing a leading empty set. Converting an
 * interpretation to itself changes nothing.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum Parity {
	MIN_EVEN, MIN_ODD, MAX_EVEN, MAX_ODD;

	public static Parity DEFAULT = MIN_EVEN;

	/**
	 * Anything other than ParityAcc or TParityAcc is rejected.
	 */
	public void convertFrom(Automaton aut, Parity src) {
		Acc<?> a = aut.getAcc();
		if (a instanceof ParityAcc) {
			convertFrom((ParityAcc) a, src);
		} else if (a instanceof TParityAcc) {
			convertFrom((TParityAcc) a, src);
		} else {
			throw new IllegalArgumentException(
					"A parity condition is required for the conversion of parity interpretations.");
		}
	}

	public void convertFrom(ParityAcc acc, Parity src) {
		if (this == MIN_EVEN && src == MIN_ODD || this == MIN_ODD
				&& src == MIN_EVEN || this == MAX_EVEN && src == MAX_ODD
				|| this == MAX_ODD && src == MAX_EVEN) {
			switchEvenOdd(acc);
		} else if (this == MIN_EVEN && src == MAX_EVEN || this == MAX_EVEN
				&& src == MIN_EVEN || this == MIN_ODD && src == MAX_ODD
				|| this == MAX_ODD && src == MIN_ODD) {
			switchMinMax(acc);
		} else if (this == MIN_EVEN && src == MAX_ODD || this == MIN_ODD
				&& src == MAX_EVEN || this == MAX_EVEN && src == MIN_ODD
				|| this == MAX_ODD && src == MIN_EVEN) {
			doubleSwitch(acc);
		}
	}

	public void convertFrom(TParityAcc acc, Parity src) {
		if (this == MIN_EVEN && src == MIN_ODD || this == MIN_ODD
				&& src == MIN_EVEN || this == MAX_EVEN && src == MAX_ODD
				|| this == MAX_ODD && src == MAX_EVEN) {
			switchEvenOdd(acc);
		} else if (this == MIN_EVEN && src == MAX_EVEN || this == MAX_EVEN
				&& src == MIN_EVEN || this == MIN_ODD && src == MAX_ODD
				|| this == MAX_ODD && src == MIN_ODD) {
			switchMinMax(acc);
		} else if (this == MIN_EVEN && src == MAX_ODD || this == MIN_ODD
				&& src == MAX_EVEN || this == MAX_EVEN && src == MIN_ODD
				|| this == MAX_ODD && src == MIN_EVEN) {
			doubleSwitch(acc);
		}
	}

	/**
	 * Each round removes the current head and appends the next set of a reversed copy, so after
	 * size rounds every original set has been removed once.
	 */
	private void reverse(ParityAcc acc) {
		List<StateSet> accs = new ArrayList<StateSet>(acc.get());
		Collections.reverse(accs);
		for (int i = 0; i < accs.size(); i++) {
			acc.removeAt(0);
			acc.add(accs.get(i));
		}
	}

	private void reverse(TParityAcc acc) {
		List<TransitionSet> accs = new ArrayList<TransitionSet>(acc.get());
		Collections.reverse(accs);
		for (int i = 0; i < accs.size(); i++) {
			acc.removeAt(0);
			acc.add(accs.get(i));
		}
	}

	private void switchMinMax(ParityAcc acc) {
		if (acc.size() == 0) {
			return;
		}

		reverse(acc);

		// With an even size, reversal moves every set to an index of the other parity; adding or
		// removing a leading empty set realigns them. For example, a size of 4 moves old index 3 to
		// 0, which becomes 1 after padding.
		if (acc.size() % 2 == 0) {
			if (acc.getAt(0).isEmpty()) {
				acc.removeAt(0);
			} else {
				acc.addAt(new StateSet(), 0);
			}
		}
	}

	/**
	 * Shifting every index by one flips which sets count as even. Dropping an empty head moves
	 * index 1 to 0, and adding an empty head moves index 0 to 1.
	 */
	private void switchEvenOdd(ParityAcc acc) {
		if (acc.size() == 0) {
			return;
		}

		if (acc.getAt(0).isEmpty()) {
			acc.removeAt(0);
		} else {
			acc.addAt(new StateSet(), 0);
		}
	}

	private void doubleSwitch(ParityAcc acc) {
		if (acc.size() == 0) {
			return;
		}

		reverse(acc);

		// Reversal maps index i to size-1-i. With an odd size, each set keeps an index of the same
		// parity (size 3 maps 0 to 2), so one extra shift flips it. With an even size, the
		// reversal alone flips it.
		if (acc.size() % 2 == 1) {
			if (acc.getAt(0).isEmpty()) {
				acc.removeAt(0);
			} else {
				acc.addAt(new StateSet(), 0);
			}
		}
	}

	/**
	 * Same as the state version, but pads with an empty TransitionSet.
	 */
	private void switchMinMax(TParityAcc acc) {
		if (acc.size() == 0) {
			return;
		}

		reverse(acc);

		if (acc.size() % 2 == 0) {
			if (acc.getAt(0).isEmpty()) {
				acc.removeAt(0);
			} else {
				acc.addAt(new TransitionSet(), 0);
			}
		}
	}

	private void switchEvenOdd(TParityAcc acc) {
		if (acc.size() == 0) {
			return;
		}

		if (acc.getAt(0).isEmpty()) {
			acc.removeAt(0);
		} else {
			acc.addAt(new TransitionSet(), 0);
		}
	}

	private void doubleSwitch(TParityAcc acc) {
		if (acc.size() == 0) {
			return;
		}

		reverse(acc);

		if (acc.size() % 2 == 1) {
			if (acc.getAt(0).isEmpty()) {
				acc.removeAt(0);
			} else {
				acc.addAt(new TransitionSet(), 0);
			}
		}
	}

	public String getMinMax() {
		switch (this) {
		case MIN_EVEN:
		case MIN_ODD:
			return "min";
		case MAX_EVEN:
		case MAX_ODD:
			return "max";
		// Never reached for the four constants, but the method needs a return on every path.
		default:
			return "";
		}
	}

	public String getEvenOdd() {
		switch (this) {
		case MIN_EVEN:
		case MAX_EVEN:
			return "even";
		case MIN_ODD:
		case MAX_ODD:
			return "odd";
		default:
			return "";
		}
	}
}
