/*
 * Represents the empty language as one shared instance reached through getInstance. Substitution
 * and cloning return that same instance, so every reference points to a single object. Its
 * language holds no word, so hasEmptyString is false.
 */
package org.pelrenex.goal.core.logic.re;

import java.util.Map;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.Proposition;

public class REEmpty extends RegularExpression {

	private static final long serialVersionUID = 4626147042523673057L;
	
	private static REEmpty empty = null;

	/**
	 * The private constructor keeps getInstance as the only way to obtain an instance.
	 */
	private REEmpty() {
		
	}
	
	@Override
	public int getLength() {
		return 1;
	}
	
	@Override
	public int getPrecedence() {
		return 0; // atomic
	}
	
	@Override
	public REEmpty substitute(Proposition p, RegularExpression q) {
		return this;
	}
	
	@Override
	public RegularExpression substitute(Map<Proposition, RegularExpression> subst) {
		return this;
	}

	@Override
	public boolean hasEmptyString() {
		// the empty language does not contain the empty string
		return false;  
	}
	
	@Override
	public String toJFLAPString() throws UnsupportedException {
		return "!";
	}

	@Override
	public RegularExpression clone() {
		return this;
	}

	@Override
	public String toString() {
		return "E";
	}
	
	/**
	 * The instance is created on the first call, and later calls return the same object.
	 */
	public static REEmpty getInstance() {
		if(empty == null) {
			empty = new REEmpty();
		}
		return empty;
	}
}
