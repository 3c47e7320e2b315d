package org.pelrenex.goal.core.aut;

import java.util.Comparator;

/**
 * This <code>AutomatonComparator</code> class implements
 * {@link Comparator Comparator&lt;Automaton&gt;} to compare
 * two given {@link Automaton}s. The order is defined by first
 * comparing the numbers of states. If they are equal, 
 * then compare the numbers of transitions;
 * if they are still equal, then compare they order with respect
 * to String.compareTo().
 *
 */
public class AutomatonComparator implements Comparator<Automaton> {
	
	@Override
	public int compare(final Automaton a1, final Automaton a2) {
		
		// Orders by state count first, then transition count, and finally by the string form.
		int s1 = a1.getStateSize();
		int s2 = a2.getStateSize();
		if(s1 < s2) {
			return -1;
		} else if(s1 > s2) {
			return 1;
		}
		
		int t1 = a1.getTransitionSize();
		int t2 = a2.getTransitionSize();
		if(t1 < t2) {
			return -1;
		} else if(t1 > t2) {
			return 1;
		}
		return a1.toString().compareTo(a2.toString());
	}

}
