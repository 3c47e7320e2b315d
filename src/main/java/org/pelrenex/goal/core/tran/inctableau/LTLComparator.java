package org.pelrenex.goal.core.tran.inctableau;

import java.util.Comparator;

import org.pelrenex.goal.core.logic.ltl.LTL;

/**
 * Data structure for the Comparator
 */

public class LTLComparator  implements Comparator<LTL> {

	/**
	 * Compare two LTL formulas based on their lengths.
	 * 
	 * @param q1
	 * 			an LTL instance.
	 * @param q2
	 * 			another LTL instance.
	 * @return -1 if the length of q1 is larger; 0 if both are equal; otherwise return 1.
	 */
	@Override
	public int compare(LTL q1, LTL q2) {
		// Longer formulas sort first; equal lengths compare as 0, so a TreeSet using this
		// comparator keeps only one formula of each length.
		if(q1.getLength() > q2.getLength()) return -1;
		if(q1.getLength() == q2.getLength()) return 0;
		return 1;
	}

}
