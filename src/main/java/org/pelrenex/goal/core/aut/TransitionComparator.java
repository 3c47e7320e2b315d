/*
 * Orders transitions with nulls first and equal IDs as 0, then by from-state ID, to-state ID,
 * label and transition ID. From- and to-states must be non-null once the ID lookups are reached.
 */
package org.pelrenex.goal.core.aut;

public class TransitionComparator extends GraphicComponentComparator<Transition> {

	private static final long serialVersionUID = -8487914838801278216L;

	@Override
	public int compare(Transition t1, Transition t2) {
		if (t1 == t2) {
			return 0;
		}
		if (t1 == null) {
			// t1 is less than t2
			return -1;
		} else if (t2 == null) {
			// t1 is greater than t2
			return 1;
		}
		if (t1.equals(t2)) {
			return 0;
		}

		int fid1 = t1.getFromState().getID();
		int fid2 = t2.getFromState().getID();
		int tid1 = t1.getToState().getID();
		int tid2 = t2.getToState().getID();
		int id1 = t1.getID();
		int id2 = t2.getID();
		String symbol1 = t1.getLabel();
		String symbol2 = t2.getLabel();

		if (fid1 < fid2) {
			return -1;
		} else if (fid1 > fid2) {
			return 1;
		} else {
			if (tid1 < tid2) {
				return -1;
			} else if (tid1 > tid2) {
				return 1;
			} else {
				// A null label on either side skips this step, so the order falls through to the
				// transition IDs.
				if (symbol1 != null && symbol2 != null) {
					int i = symbol1.compareTo(symbol2);
					if (i != 0) {
						return i;
					}
				}
				if (id1 < id2) {
					return -1;
				} else if (id1 > id2) {
					return 1;
				}
			}
		}
		return 0;
	}

}
