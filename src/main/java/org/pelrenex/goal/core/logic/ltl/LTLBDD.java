package org.pelrenex.goal.core.logic.ltl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.util.EBDD;
import org.pelrenex.goal.core.util.HashSet;

/**
 * <p>
 * Title: LTLBDD
 * </p>
 * 
 * <p>
 * Description: LTLBDD is a BDD manager whose variables stand for LTL formulae. A formula gets a
 * variable when it is first asked for, either a plain one ({@link #getVar(LTL)}), for a
 * proposition or a formula that speaks of another state (next, previous, before), or an
 * acceptance one ({@link #getAccVar(LTL)}), which marks a promising formula as not fulfilled yet.
 * The variable index, as in the assignments of {@link #oneSat(int, int[])}, leads back to its
 * formula through {@link #getFormula(int)}.
 * </p>
 * 
 * <p>
 * Every BDD that {@link #and(int, int)}, {@link #or(int, int)}, {@link #not(int)} and
 * {@link #imp(int, int)} return is referenced, so that the nodes the callers hold are never taken
 * by the garbage collection of the node table; a manager lives as long as one translation.
 * </p>
 * 
 */
public class LTLBDD extends EBDD {
	
	/**
	 * The formula of each variable, by variable index.
	 */
	private List<LTL> formulae = new ArrayList<LTL>();
	
	/**
	 * Whether each variable, by variable index, is an acceptance variable.
	 */
	private List<Boolean> accs = new ArrayList<Boolean>();
	
	/**
	 * The BDD of the plain variable of each formula.
	 */
	private Map<LTL, Integer> vars = new HashMap<LTL, Integer>();
	
	/**
	 * The BDD of the acceptance variable of each formula.
	 */
	private Map<LTL, Integer> acc_vars = new HashMap<LTL, Integer>();
	
	/**
	 * Creates a manager for about <code>size</code> variables; more can be made, the node table grows
	 * as needed.
	 * 
	 * @param size
	 *          the expected number of variables.
	 */
	public LTLBDD(int size) {
		// Allows 100 per variable and 10 per variable, with floors of 1000 and 100. For example,
		// size 5 gives 1000 and 100, and size 20 gives 2000 and 200.
		super(Math.max(1000, 100 * size), Math.max(100, 10 * size));
	}
	
	/**
	 * Retrieves the BDD of the plain variable of a formula, creating the variable on the first call.
	 * 
	 * @param f
	 *          the formula.
	 * @return The BDD of the variable.
	 */
	public int getVar(LTL f) {
		// Lookup goes through equals and hashCode, so structurally equal formulae share one
		// variable even when they are separate objects.
		Integer v = vars.get(f);
		if (v == null) {
			v = newVar(f, false);
			vars.put(f, v);
		}
		return v;
	}
	
	/**
	 * Retrieves the BDD of the acceptance variable of a (promising) formula, creating the variable on
	 * the first call. It is another variable than the plain one of the same formula.
	 * 
	 * @param f
	 *          the formula.
	 * @return The BDD of the acceptance variable.
	 */
	public int getAccVar(LTL f) {
		Integer v = acc_vars.get(f);
		if (v == null) {
			v = newVar(f, true);
			acc_vars.put(f, v);
		}
		return v;
	}
	
	private int newVar(LTL f, boolean acc) {
		// createVar gives the next index, which is the current number of variables.
		formulae.add(f);
		accs.add(acc);
		return createVar();
	}
	
	/**
	 * Retrieves the formula of a variable.
	 * 
	 * @param var
	 *          the variable index.
	 * @return The formula, the promising formula itself for an acceptance variable.
	 */
	public LTL getFormula(int var) {
		// var must be below the number of variables made; otherwise the list throws
		// IndexOutOfBoundsException.
		return formulae.get(var);
	}
	
	/**
	 * Checks whether a variable is an acceptance variable.
	 * 
	 * @param var
	 *          the variable index.
	 * @return <code>true</code> if the variable was made by {@link #getAccVar(LTL)}; otherwise,
	 *         <code>false</code>.
	 */
	public boolean isAcc(int var) {
		return accs.get(var);
	}
	
	@Override
	public int and(int x, int y) {
		// super.and gives an unreferenced node; ref keeps it from node table collection while the
		// caller holds it.
		return ref(super.and(x, y));
	}
	
	@Override
	public int or(int x, int y) {
		return ref(super.or(x, y));
	}
	
	@Override
	public int not(int x) {
		return ref(super.not(x));
	}
	
	@Override
	public int imp(int x, int y) {
		return ref(super.imp(x, y));
	}
	
	/**
	 * Encodes a formula by its one-step expansion: propositions and the formulae that speak of the
	 * next or the previous state (next, previous, before) are variables, and every other temporal
	 * formula is unfolded once, e.g. f U g as g || (f && X(f U g)). No acceptance variable is used,
	 * so the BDD is equivalent to the formula when each variable is read as its formula.
	 * 
	 * @param formula
	 *          the formula.
	 * @return The BDD of the expansion.
	 */
	private int getExpansion(LTL formula) {
		int res;
		// True and False must be tested before the atomic case. Otherwise the True atom would get
		// a free variable and would no longer be one.
		if (formula.equals(LTL.FALSE)) {
			res = getZero();
		} else if (formula.equals(LTL.TRUE)) {
			res = getOne();
		} else if (formula instanceof LTLAtomic || formula instanceof LTLNext || formula instanceof LTLPrevious
		    || formula instanceof LTLBefore) {
			// Unfolding stops at these formulae, so the expansion is one step deep.
			res = getVar(formula);
		} else if (formula instanceof LTLNegation) {
			res = not(getExpansion(((LTLNegation) formula).getSubFormula()));
		} else if (formula instanceof LTLAnd) {
			LTLAnd f = (LTLAnd) formula;
			res = and(getExpansion(f.getLeftSubFormula()), getExpansion(f.getRightSubFormula()));
		} else if (formula instanceof LTLOr) {
			LTLOr f = (LTLOr) formula;
			res = or(getExpansion(f.getLeftSubFormula()), getExpansion(f.getRightSubFormula()));
		} else if (formula instanceof LTLImplication) {
			LTLImplication f = (LTLImplication) formula;
			res = imp(getExpansion(f.getLeftSubFormula()), getExpansion(f.getRightSubFormula()));
		} else if (formula instanceof LTLEquivalence) {
			LTLEquivalence f = (LTLEquivalence) formula;
			// biimp is not overridden above, so its result is referenced here, like the other
			// operators.
			res = ref(biimp(getExpansion(f.getLeftSubFormula()), getExpansion(f.getRightSubFormula())));
		} else if (formula instanceof LTLSometime) {
			// F f = f || X F f
			res = or(getExpansion(((LTLSometime) formula).getSubFormula()), getVar(new LTLNext(formula)));
		} else if (formula instanceof LTLAlways) {
			// G f = f && X G f
			res = and(getExpansion(((LTLAlways) formula).getSubFormula()), getVar(new LTLNext(formula)));
		} else if (formula instanceof LTLUntil || formula instanceof LTLUnless) {
			// f U g = g || (f && X(f U g)), and alike for f W g
			LTLBinary f = (LTLBinary) formula;
			// A new LTLNext is built on every call, but through equals it maps to the same
			// variable each time. So X(f U g) from two premises is one shared variable.
			res = or(getExpansion(f.getRightSubFormula()),
			    and(getExpansion(f.getLeftSubFormula()), getVar(new LTLNext(formula))));
		} else if (formula instanceof LTLRelease) {
			// f R g = g && (f || X(f R g))
			LTLRelease f = (LTLRelease) formula;
			res = and(getExpansion(f.getRightSubFormula()),
			    or(getExpansion(f.getLeftSubFormula()), getVar(new LTLNext(formula))));
		} else if (formula instanceof LTLOnce) {
			// O f = f || Y O f
			res = or(getExpansion(((LTLOnce) formula).getSubFormula()), getVar(new LTLPrevious(formula)));
		} else if (formula instanceof LTLSofar) {
			// H f = f && Z H f
			res = and(getExpansion(((LTLSofar) formula).getSubFormula()), getVar(new LTLBefore(formula)));
		} else if (formula instanceof LTLSince) {
			// f S g = g || (f && Y(f S g))
			LTLSince f = (LTLSince) formula;
			res = or(getExpansion(f.getRightSubFormula()),
			    and(getExpansion(f.getLeftSubFormula()), getVar(new LTLPrevious(formula))));
		} else if (formula instanceof LTLBackto) {
			// f B g = g || (f && Z(f B g))
			LTLBackto f = (LTLBackto) formula;
			res = or(getExpansion(f.getRightSubFormula()),
			    and(getExpansion(f.getLeftSubFormula()), getVar(new LTLBefore(formula))));
		} else if (formula instanceof LTLTrigger) {
			// f T g = g && (f || Z(f T g))
			LTLTrigger f = (LTLTrigger) formula;
			res = and(getExpansion(f.getRightSubFormula()),
			    or(getExpansion(f.getLeftSubFormula()), getVar(new LTLBefore(formula))));
		} else {
			// Any formula class not listed above is rejected, not treated as a variable.
			throw new IllegalArgumentException("Unsupported formula: " + formula);
		}
		return res;
	}
	
	/**
	 * Encodes the conjunction of a set of formulae by their one-step expansions.
	 * 
	 * @param fs
	 *          the formulae.
	 * @return The BDD of the conjunction; one for an empty set.
	 */
	private int getExpansion(Set<LTL> fs) {
		// One is the neutral element, so an empty set gives True.
		int res = getOne();
		for (LTL f : fs) {
			res = and(res, getExpansion(f));
		}
		return res;
	}
	
	/**
	 * Retrieves the number of variables that a manager for a set of formulae may need: each
	 * subformula may bring a plain variable and an acceptance variable.
	 * 
	 * @param formulae
	 *          the formulae.
	 * @return The number of variables.
	 */
	public static int getBDDSize(Set<LTL> formulae) {
		int size = 0;
		for (LTL f : formulae) {
			// The estimate is two variables per unit of length: formulae of length 3 and 4 give
			// 14.
			size += 2 * f.getLength();
		}
		return size;
	}
	
	/**
	 * Checks whether the conjunction of the formulae in <code>s</code> implies <code>f</code> when
	 * each is read by its one-step expansion, with the propositions and the next, previous and
	 * before formulae as independent variables. A positive answer is sound: the implication holds
	 * for LTL too.
	 * 
	 * @param s
	 *          the premises.
	 * @param f
	 *          the conclusion.
	 * @return <code>true</code> if <code>s</code> syntactically implies <code>f</code>; otherwise,
	 *         <code>false</code>.
	 */
	public static boolean syntacticallyImplies(Set<LTL> s, LTL f) {
		Set<LTL> q = new HashSet<LTL>();
		q.add(f);
		return syntacticallyImplies(s, q);
	}
	
	/**
	 * Checks whether the conjunction of the formulae in <code>s</code> syntactically implies every
	 * formula in <code>q</code>.
	 * 
	 * @param s
	 *          the premises.
	 * @param q
	 *          the conclusions; an empty set is always implied.
	 * @return <code>true</code> if <code>s</code> syntactically implies <code>q</code>; otherwise,
	 *         <code>false</code>.
	 * @see #syntacticallyImplies(Set, LTL)
	 */
	public static boolean syntacticallyImplies(Set<LTL> s, Set<LTL> q) {
		Set<LTL> all = new HashSet<LTL>(s);
		all.addAll(q);
		// The manager is sized for premises and conclusions together, since both are encoded in
		// it.
		LTLBDD bdd = new LTLBDD(getBDDSize(all));
		try {
			int premise = bdd.getExpansion(s);
			int conclusion = bdd.getExpansion(q);
			// Reduced BDDs are canonical, so the implication is a tautology exactly when it
			// reduces to the one node.
			return bdd.imp(premise, conclusion) == bdd.getOne();
		} finally {
			// This frees the manager even when getExpansion throws on an unsupported formula.
			bdd.cleanup();
		}
	}
}
