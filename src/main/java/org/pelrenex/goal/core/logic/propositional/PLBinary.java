/*
 * Base for two-operand formulas, holding the left and right children and the printed operator.
 * Free variables are the union of both sides. Negation normal form and equality are built from the
 * children, and newInstance lets this class rebuild a node of the concrete subclass.
 */
package org.pelrenex.goal.core.logic.propositional;

import java.util.HashSet;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;

public abstract class PLBinary extends PL {

	private static final long serialVersionUID = 8237836870747002233L;

	protected PL left;
	protected PL right;
	protected String op_string;

	public PLBinary(PL l, PL r, String ops) {
		this.left = l;
		this.right = r;
		this.op_string = ops;
	}

	public PL getLeftSubFormula() {
		return left;
	}

	public PL getRightSubFormula() {
		return right;
	}

	@Override
	public Set<Proposition> getFreeVariables() {
		Set<Proposition> props = new HashSet<Proposition>();
		props.addAll(left.getFreeVariables());
		props.addAll(right.getFreeVariables());
		return props;
	}

	@Override
	public PL getNegationNormalForm() {
		// Rebuilds the same connective with each child in negation normal form; negating a binary
		// node is handled by pushNegation in the subclasses.
		return newInstance(left.getNegationNormalForm(),
				right.getNegationNormalForm());
	}

	public abstract PLBinary newInstance(PL l, PL r);

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PLBinary) {
			PLBinary f = (PLBinary) obj;
			// Requiring the exact same class means a PLAnd never equals a PLOr with the same
			// children.
			if (f.getClass().equals(this.getClass())
					&& f.getLeftSubFormula().equals(left)
					&& f.getRightSubFormula().equals(right)) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public String toString() {
		int p = getPrecedence();
		// A child is bracketed when its precedence is equal to or looser than this node's. In (a
		// /\ b) /\ c the left child has precedence 2, equal to the parent's, so the output is "(a
		// /\ b) /\ c"; a \/ under a /\ is bracketed too.
		String l = (p <= left.getPrecedence()) ? "(" + left.toString() + ")"
				: left.toString();
		String r = (p <= right.getPrecedence()) ? "(" + right.toString() + ")"
				: right.toString();
		return l + " " + op_string + " " + r;
	}
}
