package org.pelrenex.goal.core.tran.couvreur;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/**
 * Set of successors; cross builds every consistent pairwise combination.
 */
public class SuccessorSet extends HashSet<Successor> {

	private static final long serialVersionUID = -5883033479020105187L;

	public SuccessorSet() {}
	
	public SuccessorSet(Successor... s) {
		this.addAll(Arrays.asList(s));
	}
	
	public SuccessorSet(Collection<Successor> s) {
		super(s);
	}
	
	/**
	 * Cross-product
	 * 
	 * @param s the other set of successors
	 * @return the consistent combinations of successors from both sets
	 */
	public SuccessorSet cross(SuccessorSet s) {
		SuccessorSet ret = new SuccessorSet();
		if (this.isEmpty()) {
			return ret;
		}
		if (s.isEmpty()) {
			return ret;
		}
		// Each element of this set is crossed with every element of s; duplicates collapse through
		// Successor.equals and hashCode.
		for (Successor x : this) {
			ret.addAll(s.cross(x));
		}
		return ret;
	}
	
	/**
	 * Crosses every successor in this set with x, dropping inconsistent results.
	 * 
	 * @param x the successor to combine with
	 * @return the consistent combinations
	 */
	public SuccessorSet cross(Successor x) {
		SuccessorSet ret = new SuccessorSet();
		if (this.isEmpty()) {
			return ret;
		} 
		for (Successor y : this) {
			Successor r = y.cross(x);
			if (r == null) {
				continue;
			}
			ret.add(r);
		}
		return ret;
	}
	
	@Override
	public SuccessorSet clone() {
		return new SuccessorSet(this);
	}
	
}
