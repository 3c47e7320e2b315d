/*
 * Abstract base for omega-regular expressions. Subclasses supply substitution of propositions by
 * regular expressions, a length measure and a typed clone. fromAutomaton builds an expression from
 * an automaton by running a new OREExtractor on it.
 */
package org.pelrenex.goal.core.logic.ore;

import java.util.Map;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.re.RegularExpression;

public abstract class ORExpression extends Logic implements Cloneable {

	private static final long serialVersionUID = -6473939515994149965L;

	public abstract ORExpression substitute(Proposition p, RegularExpression q);

	public abstract ORExpression substitute(
			Map<Proposition, RegularExpression> subst);

	public abstract int getLength();

	@Override
	public abstract ORExpression clone();

	public static ORExpression fromAutomaton(Automaton aut) {
		return new OREExtractor(aut).getOmegaRegularExpression();
	}

}
