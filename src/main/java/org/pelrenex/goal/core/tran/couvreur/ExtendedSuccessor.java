/*
 * Extends the successor triple so that the first set keeps every current formula while getLabel
 * exposes only its literals. Cross, implication and equality use the full current set, but the
 * inherited consistency check sees only the other side's literals. getAll rebuilds one flat set by
 * turning each next obligation back into an X formula.
 */
package org.pelrenex.goal.core.tran.couvreur;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLSet;

public class ExtendedSuccessor extends Successor {

	public ExtendedSuccessor() {
		this(new LTLSet(), new LTLSet(), new LTLSet());
	}
	
	public ExtendedSuccessor(LTLSet curr, LTLSet nacc, LTLSet next) {
		super(curr, nacc, next);
	}
	
	/**
	 * Since isConsistent reads s.getLabel(), which here yields only literals, non-literal current
	 * formulae of s never block the cross; s's whole current set is then appended to a clone,
	 * leaving this object unchanged.
	 */
	public ExtendedSuccessor cross(ExtendedSuccessor s) {
		if (!this.isConsistent(s)) {
			return null;
		}
		ExtendedSuccessor ret = this.clone();
		ret.appendX(s.getCurrent());
		ret.appendNAcc(s.getNonAccepting());
		ret.appendNext(s.getNext());
		return ret;
	}
	
	public LTLSet getCurrent() {
		return super.getLabel();
	}
	
	@Override
	public LTLSet getLabel() {
		return super.getLabel().getLiterals();
	}
	
	public void appendCurrent(LTLSet set) {
		super.appendX(set);
	}
	
	public LTLSet getAll() {
		LTLSet set = new LTLSet();
		set.addAll(getCurrent());
		// TRUE is the empty-set placeholder, so it yields no X TRUE in this loop and is also
		// removed from the current part below.
		for (LTL f : getNext()) {
			if (!f.equals(LTL.TRUE)) {
				set.add(new LTLNext(f));
			}
		}
		set.remove(LTL.TRUE);
		return set;
	}
	
	public LTLSet getNonLiterals() {
		LTLSet set = getAll();
		set.removeAll(set.getLiterals());
		return set;
	}
	
	@Override
	public boolean implies(Successor s) {
		if (s instanceof ExtendedSuccessor) {
			ExtendedSuccessor es = (ExtendedSuccessor)s;
			if (!this.getLabel().containsAll(es.getLabel())) {
				return false;
			}
			if (!this.getCurrent().getPreviousBeforeFormulae().containsAll(es.getCurrent().getPreviousBeforeFormulae())) {
				return false;
			}
			if (!this.getNext().containsAll(es.getNext())) {
				return false;
			}
			// Reversed direction: this side's non-accepting set must lie within es's, not the
			// other way round.
			if (!es.getNonAccepting().containsAll(this.getNonAccepting())) {
				return false;
			}
			return true;
		}
		else {
			return super.implies(s);
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ExtendedSuccessor) {
			ExtendedSuccessor s = (ExtendedSuccessor)obj;
			if (!this.getCurrent().equals(s.getCurrent())) {
				return false;
			}
			if (!this.getNonAccepting().equals(s.getNonAccepting())) {
				return false;
			}
			if (!this.getNext().equals(s.getNext())) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public ExtendedSuccessor clone() {
		return new ExtendedSuccessor(
				new LTLSet(this.getCurrent()),
				new LTLSet(this.getNonAccepting()),
				new LTLSet(this.getNext())
		);
	}

}
