package org.pelrenex.goal.core.aut;

/**
 * Orders states by their IDs, which is consistent with State.equals.
 */
public class StateComparator extends GraphicComponentComparator<State> {

	/**
	 * Kept fixed so that serialized comparators can still be read after the class changes.
	 */
	private static final long serialVersionUID = 2610470283916054752L;

	@Override
	public int compare(State s1, State s2) {
		// Nulls sort first.
		if (s1 == s2) {
			return 0;
		}
		// Null is less than every state; two nulls were already equal by the identity test.
		if (s1 == null) {
			return -1;
		} else if (s2 == null) {
			return 1;
		}
		return Integer.compare(s1.getID(), s2.getID());
	}

}
