/*
 * Represents a tableau successor as three formula sets (current label, non-accepting obligations
 * and next-state formulae), where an empty set is always stored as {TRUE}. The constructor and the
 * three append methods keep that placeholder rule. cross merges two consistent successors into a
 * fresh copy, and implies gives a subsumption order between successors.
 */
package org.pelrenex.goal.core.tran.couvreur;

import java.util.Iterator;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLSet;

public class Successor implements Cloneable {
	
	private LTLSet X;
	private LTLSet NAcc;
	private LTLSet Next;
	
	public Successor() {
		this(new LTLSet(), new LTLSet(), new LTLSet());
	}	
	
	/**
	 * The given sets are kept by reference and normalised in place: {TRUE, p} becomes {p}, {}
	 * becomes {TRUE}, and {TRUE} stays as it is.
	 */
	public Successor(LTLSet x, LTLSet nacc, LTLSet next) {
		X = x;
		NAcc = nacc;
		Next = next;
		if (X.size() > 1 && X.contains(LTL.TRUE)) {
			X.remove(LTL.TRUE);
		}
		else if (X.isEmpty()) {
			X.add(LTL.TRUE);
		}
		if (NAcc.size() > 1 && NAcc.contains(LTL.TRUE)) {
			NAcc.remove(LTL.TRUE);
		}
		else if (NAcc.isEmpty()) {
			NAcc.add(LTL.TRUE);
		}
		if (Next.size() > 1 && Next.contains(LTL.TRUE)) {
			Next.remove(LTL.TRUE);
		}
		else if (Next.isEmpty()) {
			Next.add(LTL.TRUE);
		}
	}
	
	public Successor cross(Successor s) {
		if (!this.isConsistent(s)) {
			return null;
		}
		// Cloning first keeps this successor unchanged; since hashCode is built from toString,
		// appending to it directly would also change its hash while it sits in a hash set.
		Successor ret = this.clone();
		ret.appendX(s.getLabel());
		ret.appendNAcc(s.getNonAccepting());
		ret.appendNext(s.getNext());
		return ret;
	}
	
	public LTLSet getLabel() {
		return X;
	}
	
	public LTLSet getNonAccepting() {
		return NAcc;
	}
	
	public LTLSet getNext() {
		return Next;
	}
	
	/**
	 * Only the formulae of s's label are passed through pushNegation and looked up in this label,
	 * so the check is not symmetric.
	 */
	public boolean isConsistent(Successor s) {
		Iterator<LTL> iterator = s.getLabel().iterator();
		while (iterator.hasNext()) {
			LTL f = iterator.next();
			if (X.contains(f.pushNegation())) {
				return false;
			}
		}
		return true;
	}
	
	public void appendX(LTLSet set) {
		X.addAll(set);
		if (X.contains(LTL.TRUE) && X.size() > 1) {
			X.remove(LTL.TRUE);
		}
	}
	
	public void appendNAcc(LTLSet set) {
		NAcc.addAll(set);
		if (NAcc.contains(LTL.TRUE) && NAcc.size() > 1) {
			NAcc.remove(LTL.TRUE);
		}
	}
	
	public void appendNext(LTLSet set) {
		Next.addAll(set);
		if (Next.contains(LTL.TRUE) && Next.size() > 1) {
			Next.remove(LTL.TRUE);
		}
	}
	
	/**
	 * Check if this successor implies s
	 *
	 * @param s the successor to compare with
	 * @return true if this successor implies s
	 */
	public boolean implies(Successor s) {
		if (!X.containsAll(s.getLabel())) {
			return false;
		}
		if (!Next.containsAll(s.getNext())) {
			return false;
		}
		// Non-accepting sets go the other way: this side may carry fewer pending obligations than
		// s, never more.
		if (!s.getNonAccepting().containsAll(NAcc)) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		return new StringBuilder()
			.append("{")
			.append(X.toString()).append("; ")
			.append(NAcc.toString()).append("; ")
			.append(Next.toString())
			.append("}").toString();
	}
	
	@Override
	public int hashCode() {
		return toString().hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Successor) {
			Successor s = (Successor)obj;
			if (!X.equals(s.getLabel())) {
				return false;
			}
			if (!NAcc.equals(s.getNonAccepting())) {
				return false;
			}
			if (!Next.equals(s.getNext())) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public Successor clone() {
		return new Successor(new LTLSet(X), new LTLSet(NAcc), new LTLSet(Next));
	}

}
