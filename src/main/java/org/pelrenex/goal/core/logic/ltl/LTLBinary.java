/*
 * Base for LTL nodes with two operands. It holds the left and right subformulas and implements the
 * structural operations by recursing into both and rebuilding a node of the same runtime class
 * through newInstance; clone, negation normal form, renaming and substitution all go through it.
 * Each output format is printed the same way: render each operand, bracket it by comparing its
 * precedence with this node's, and join the two with the subclass's operator string.
 */
package org.pelrenex.goal.core.logic.ltl;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;

public abstract class LTLBinary extends LTL {

	private static final long serialVersionUID = 4679401881407850463L;

	protected LTL left_formula = null;
	
	protected LTL right_formula = null;
	
	public LTLBinary(LTL f, LTL g) {
		this.left_formula = f;
		this.right_formula = g;
	}
	
	@Override
	public LTLBinary clone() {
		// Deep copy: both operands are cloned first, and newInstance gives the copy the same
		// concrete class as this node.
		return newInstance(left_formula.clone(), right_formula.clone());
	}
	
	@Override
	public boolean containsPromising() {
		if (this.isPromising() || 
			this.left_formula.containsPromising() || 
			this.right_formula.containsPromising()) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public LTLSet getPromisingSubformulae() {
		// Collects bottom-up: the right operand's promising subformulas are added to the set
		// returned for the left, then this node is added if it is promising itself.
		LTLSet set = left_formula.getPromisingSubformulae();
		set.addAll(right_formula.getPromisingSubformulae());
		if (this.isPromising()) {
			set.add(this);
		}
		return set;
	}

	@Override
	public int getArity() {
		return 2;
	}
	
	@Override
	public int getFormulaType() {
		// 0 marks a state formula (no temporal operator), 1 a temporal one.
		int ret = 1;
		
		// a state formula only if both operands are
		if (this.left_formula.getFormulaType() == 0 &&
			this.right_formula.getFormulaType() == 0) {
			ret = 0;
		} else {
			ret = 1;
		}
		
		return ret;
	}
	
	@Override
	public Set<Proposition> getFreeVariables() {
		Set<Proposition> props = left_formula.getFreeVariables();
		props.addAll(right_formula.getFreeVariables());
		return props;
	}
	
	public LTL getLeftSubFormula() {
		return this.left_formula;
	}
	
	@Override
	public int getLength() {
		// Counts this operator as one symbol plus both operand lengths, so two operands of length
		// 1 give 3.
		return this.left_formula.getLength() +
			   this.right_formula.getLength() + 1;
	}

	@Override
	public LTL getNegationNormalForm(DualMode mode) {
		// Normalizes each operand but keeps this operator; subclasses whose operator does not
		// survive normalization override this.
		return newInstance(left_formula.getNegationNormalForm(mode), 
						   right_formula.getNegationNormalForm(mode));
	}
	
	public LTL getRightSubFormula() {
		return this.right_formula;
	}

	@Override
	public boolean isLiteral() {
		return false;
	}
	
	/**
	 * Looks up the public (LTL, LTL) constructor of this object's runtime class by reflection, so
	 * every subclass needs one. If lookup or construction throws, the stack trace is printed and
	 * null is returned.
	 */
	public LTLBinary newInstance(LTL f, LTL g) {
		LTLBinary ret = null;
		try {
			Class[] argsType = (Class[])Array.newInstance(Class.class, 2);
			argsType[0] = LTL.class;
			argsType[1] = LTL.class;
			Constructor<? extends LTLBinary> cons = this.getClass().getConstructor(argsType);
			
			Object[] args = {f, g};
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	@Override
	public LTL renameFreeVariable(Proposition p, Proposition q) {
		return newInstance(left_formula.renameFreeVariable(p, q),
				right_formula.renameFreeVariable(p, q));
	}

	@Override
	public LTL substitute(Proposition p, LTL f) {
		LTL left = left_formula.substitute(p, f);
		LTL right = right_formula.substitute(p, f);
		
		// Reference comparison: when neither operand changed, this node itself is returned instead
		// of a copy, so unaffected subtrees stay shared.
		if (left == left_formula && right == right_formula) {
			return this;
		}
		
		return newInstance(left, right);
	}

	@Override
	public LTL substitute(Map<Proposition, LTL> subst) {
		LTL left = left_formula.substitute(subst);
		LTL right = right_formula.substitute(subst);
		
		if (left == left_formula && right == right_formula) {
			return this;
		}
		
		return newInstance(left, right);
	}
	
	@Override
	public String toString() {
		String lhs = left_formula.toString();
		// Left operands of equal or looser binding are parenthesized but right ones only when
		// strictly looser, so chains of one operator print right-associatively, e.g. a || (b || c)
		// prints as "a || b || c" while (a || b) || c keeps its brackets.
		if (left_formula.getPrecedence() >= this.getPrecedence()) {
			lhs = "(" + lhs + ")";
		}
		
		String rhs = right_formula.toString();
		if (right_formula.getPrecedence() > this.getPrecedence()) {
			rhs = "(" + rhs + ")";
		}

		
		return lhs + " " + getOperatorString() + " " + rhs;
	}
	
	@Override
	public String toFormat1String() {
		String lhs = left_formula.toFormat1String();
		if (left_formula.getPrecedence() >= this.getPrecedence()) {
			lhs = "(" + lhs + ")";
		}
		
		String rhs = right_formula.toFormat1String();
		if (right_formula.getPrecedence() > this.getPrecedence()) {
			rhs = "(" + rhs + ")";
		}
		
		return lhs + " " + this.getFormat1OperatorString() + " " + rhs;
	}

	@Override
	public String toFormat2String() {
		String lhs = left_formula.toFormat2String();
		if (left_formula.getPrecedence() >= this.getPrecedence()) {
			lhs = "(" + lhs + ")";
		}
		
		String rhs = right_formula.toFormat2String();
		if (right_formula.getPrecedence() > this.getPrecedence()) {
			rhs = "(" + rhs + ")";
		}
		
		return lhs + " " + this.getFormat2OperatorString() + " " + rhs;
	}

	@Override
	public String toSPINString() {
		String lhs = left_formula.toSPINString();
		// SPIN output reverses the bracketing rule of the other formats: left operands only when
		// strictly looser, right ones at equal or looser binding. A chain of one operator
		// therefore prints left-associatively: (a || b) || c prints without brackets, while a ||
		// (b || c) keeps them.
		if (left_formula.getSPINPrecedence() > this.getSPINPrecedence()) {
			lhs = "(" + lhs + ")";
		}
		
		String rhs = right_formula.toSPINString();
		if (right_formula.getSPINPrecedence() >= this.getSPINPrecedence()) {
			rhs = "(" + rhs + ")";
		}
		
		return lhs + " " + this.getSPINOperatorString() + " " + rhs;
	}

	@Override
	public String toUnicodeString() {
		String lhs = left_formula.toUnicodeString();
		if (left_formula.getPrecedence() >= this.getPrecedence()) {
			lhs = "(" + lhs + ")";
		}
		
		String rhs = right_formula.toUnicodeString();
		if (right_formula.getPrecedence() > this.getPrecedence()) {
			rhs = "(" + rhs + ")";
		}
		
		return lhs + " " + this.getUnicodeOperatorString() + " " + rhs;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		// isInstance accepts the same class or a subclass; equality then rests only on the two
		// operands, compared recursively.
		if (this.getClass().isInstance(obj)) {
			LTLBinary g = (LTLBinary)obj;
			if (left_formula.equals(g.getLeftSubFormula()) && 
					right_formula.equals(g.getRightSubFormula())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
