/*
 * Abstract base for regular expression syntax trees, where each node type supplies its precedence,
 * length, substitution, empty-string test, two printed forms and deep clone; fromNFW builds a tree
 * from an FSA through REExtractor.
 */
package org.pelrenex.goal.core.logic.re;

import java.util.Map;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.Proposition;

public abstract class RegularExpression extends Logic implements Cloneable {
	
	private static final long serialVersionUID = 5189745867356633718L;

	/**
	 * A larger number binds more loosely; subclasses parenthesise a child whose number exceeds
	 * their own.
	 */
	public abstract int getPrecedence();
	
	public abstract int getLength();
	
	public abstract RegularExpression substitute(Proposition p, RegularExpression q);
	
	public abstract RegularExpression substitute(Map<Proposition, RegularExpression> subst);
	
	public abstract boolean hasEmptyString();
	
	public abstract String toJFLAPString() throws UnsupportedException;
	
	@Override
	public abstract RegularExpression clone();
	
	public static RegularExpression fromNFW(FSA aut) {
		return new REExtractor(aut).getRegularExpression();
	}

}
