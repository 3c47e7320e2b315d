/*
 * Holds extended successors and forms their pairwise product, keeping y.cross(x) for each x here
 * and each y in the argument unless it is null, with duplicates merged by ExtendedSuccessor
 * equality and hash code.
 */
package org.pelrenex.goal.core.tran.couvreur;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

public class ExtendedSuccessorSet extends HashSet<ExtendedSuccessor> {

	private static final long serialVersionUID = 7333509391052450096L;

	public ExtendedSuccessorSet() {}
	
	public ExtendedSuccessorSet(ExtendedSuccessor... s) {
		this.addAll(Arrays.asList(s));
	}
	
	public ExtendedSuccessorSet(Collection<ExtendedSuccessor> s) {
		super(s);
	}
	
	public ExtendedSuccessorSet cross(ExtendedSuccessorSet s) {
		ExtendedSuccessorSet ret = new ExtendedSuccessorSet();
		if (this.isEmpty()) {
			return ret;
		}
		if (s.isEmpty()) {
			return ret;
		}
		for (ExtendedSuccessor x : this) {
			ret.addAll(s.cross(x));
		}
		return ret;
	}
	
	public ExtendedSuccessorSet cross(ExtendedSuccessor x) {
		ExtendedSuccessorSet ret = new ExtendedSuccessorSet();
		if (this.isEmpty()) {
			return ret;
		} 
		for (ExtendedSuccessor y : this) {
			// The result starts as a copy of y, and consistency is judged on y's current set
			// against x's literals, not the reverse.
			ExtendedSuccessor r = y.cross(x);
			if (r == null) {
				continue;
			}
			ret.add(r);
		}
		return ret;
	}
	
	@Override
	public ExtendedSuccessorSet clone() {
		return new ExtendedSuccessorSet(this);
	}
	
}
