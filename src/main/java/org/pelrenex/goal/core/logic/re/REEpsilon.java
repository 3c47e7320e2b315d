/*
 * Represents the language holding only the empty word, shared as one instance through getInstance.
 * Substitution and cloning return that instance unchanged, and hasEmptyString is true.
 */
package org.pelrenex.goal.core.logic.re;

import java.util.Map;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.Proposition;

public class REEpsilon extends RegularExpression {

	private static final long serialVersionUID = -3521419582727340906L;

	private static REEpsilon epsilon = null;
	
	/**
	 * The private constructor means every epsilon comes from getInstance.
	 */
	private REEpsilon() {
		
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
	public REEpsilon substitute(Proposition p, RegularExpression q) {
		return this;
	}

	@Override
	public RegularExpression substitute(Map<Proposition, RegularExpression> subst) {
		return this;
	}

	@Override
	public boolean hasEmptyString() {
		return true;
	}

	@Override
	public String toJFLAPString() throws UnsupportedException {
		return "(!*)";
	}
	
	@Override
	public RegularExpression clone() {
		return this;
	}

	@Override
	public String toString() {
		return "e";
	}
	
	/**
	 * The instance is created on the first call, and every later call returns it.
	 */
	public static REEpsilon getInstance() {
		if(epsilon == null) {
			epsilon = new REEpsilon();
		}
		return epsilon;
	}
}
