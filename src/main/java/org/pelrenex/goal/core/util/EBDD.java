/*
 * Extends the JDD BDD manager with conjunction and disjunction over many operands, prime implicant
 * and minimal sum-of-products computation, and capture of printSet output as a string. Every int
 * here is a node handle of this same manager.
 */
package org.pelrenex.goal.core.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Set;

import jdd.bdd.BDD;

public class EBDD extends BDD {

	public EBDD(int nsize) {
		super(nsize);
	}

	public EBDD(int nsize, int csize) {
		super(nsize, csize);
	}

	/**
	 * An empty operand list yields the zero (false) node.
	 */
	public int ands(int... xs) {
		if (xs.length != 0) {
			int res = xs[0];
			for (int i = 1; i < xs.length; i++)
				res = and(res, xs[i]);
			return res;
		} else
			return getZero();
	}

	public int ands(Collection<Integer> xs) {
		Integer[] is = xs.toArray(new Integer[0]);
		if (is.length != 0) {
			int res = is[0];
			for (int i = 1; i < is.length; i++)
				res = and(res, is[i]);
			return res;
		} else
			return getZero();
	}

	/**
	 * An empty operand list yields the one (true) node.
	 */
	public int ors(int... xs) {
		if (xs.length != 0) {
			int res = xs[0];
			for (int i = 1; i < xs.length; i++)
				res = or(res, xs[i]);
			return res;
		} else
			return getOne();
	}

	public int ors(Collection<Integer> xs) {
		Integer[] is = xs.toArray(new Integer[0]);
		if (is.length != 0) {
			int res = is[0];
			for (int i = 1; i < is.length; i++)
				res = or(res, is[i]);
			return res;
		} else
			return getOne();
	}

	/**
	 * Recurses on the cofactors of the top variable. Implicants of high AND low hold on both
	 * branches and are kept without that variable. The high cofactor's remaining implicants are
	 * conjoined with v, and the low cofactor's with not v. Constant one has the single implicant
	 * one, and zero has none.
	 */
	public Set<Integer> getPrimeImplicants(int x) {
		Set<Integer> res = new java.util.HashSet<Integer>();
		if (x == getOne()) {
			res.add(getOne());
		} else if (x == getZero()) {

		} else {
			int v = mk(getVar(x), 0, 1);
			Set<Integer> pi10 = getPrimeImplicants(and(getHigh(x), getLow(x)));
			Set<Integer> pi1 = getPrimeImplicants(getHigh(x));
			pi1.removeAll(pi10);
			pi1 = and(pi1, v);
			Set<Integer> pi0 = getPrimeImplicants(getLow(x));
			pi0.removeAll(pi10);
			pi0 = and(pi0, not(v));
			res.addAll(pi10);
			res.addAll(pi1);
			res.addAll(pi0);
		}
		return res;
	}

	/**
	 * Tries dropping each prime implicant in turn and puts it back unless the others still imply
	 * it (imp gives one). The last remaining implicant is always restored.
	 */
	public Set<Integer> getMinimalSum(int x) {
		Set<Integer> pis = getPrimeImplicants(x);
		for (int pi : pis.toArray(new Integer[0])) {
			pis.remove(pi);
			if (pis.isEmpty() || imp(pi, ors(pis)) != getOne())
				pis.add(pi);
		}

		return pis;
	}

	private Set<Integer> and(Set<Integer> bs, int x) {
		Set<Integer> res = new java.util.HashSet<Integer>();
		for (int b : bs)
			res.add(and(b, x));
		return res;
	}

	/**
	 * Captures printSet's output by pointing System.out at a buffer, then restores the previous
	 * stream.
	 */
	public String toSetString(int bdd) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream print = new PrintStream(out);
		PrintStream sysout = System.out;
		System.setOut(print);

		printSet(bdd);

		print.close();
		System.setOut(sysout);
		return out.toString();
	}
}
