/*
 * Stand-in for jhoafparser.util.AcceptanceRepositoryStandard of the HOA format parser library,
 * which no package registry serves: turns a named acceptance condition (an HOA acc-name line and
 * its extras) into the condition over acceptance sets that the name stands for.
 */
package jhoafparser.util;

import java.util.List;

import jhoafparser.ast.AtomAcceptance;
import jhoafparser.ast.BooleanExpression;

public class AcceptanceRepositoryStandard {

	/**
	 * Returns the canonical condition for the name and extras, or null for a name this repository
	 * does not know or extras that do not fit it. Known names (those the library writes) and their extras:
	 * <ul>
	 * <li>"Buchi": Inf(0); "coBuchi": Fin(0)</li>
	 * <li>"generalized-Buchi" n: Inf(0) &amp; ... &amp; Inf(n-1) (t for n = 0)</li>
	 * <li>"Streett" n: (Fin(0) | Inf(1)) &amp; ... &amp; (Fin(2n-2) | Inf(2n-1)) (t for n = 0)</li>
	 * <li>"Rabin" n: (Fin(0) &amp; Inf(1)) | ... | (Fin(2n-2) &amp; Inf(2n-1)) (f for n = 0)</li>
	 * <li>"parity" min|max even|odd n: set i is the color i; the run is accepting when the least
	 * (min) or greatest (max) color seen infinitely often is even (odd). With no color, even gives
	 * f and odd gives t.</li>
	 * </ul>
	 */
	public BooleanExpression<AtomAcceptance> getCanonicalAcceptanceExpression(String name, List<Object> extra) {
		switch (name) {
		case "Buchi":
			return extra.isEmpty() ? inf(0) : null;
		case "coBuchi":
			return extra.isEmpty() ? fin(0) : null;
		case "generalized-Buchi": {
			Integer n = count(extra);
			if (n == null) {
				return null;
			}
			BooleanExpression<AtomAcceptance> res = null;
			for (int i = 0; i < n; i++) {
				res = res == null ? inf(i) : res.and(inf(i));
			}
			return res == null ? new BooleanExpression<AtomAcceptance>(true) : res;
		}
		case "Streett": {
			Integer n = count(extra);
			if (n == null) {
				return null;
			}
			BooleanExpression<AtomAcceptance> res = null;
			for (int i = 0; i < n; i++) {
				BooleanExpression<AtomAcceptance> pair = fin(2 * i).or(inf(2 * i + 1));
				res = res == null ? pair : res.and(pair);
			}
			return res == null ? new BooleanExpression<AtomAcceptance>(true) : res;
		}
		case "Rabin": {
			Integer n = count(extra);
			if (n == null) {
				return null;
			}
			BooleanExpression<AtomAcceptance> res = null;
			for (int i = 0; i < n; i++) {
				BooleanExpression<AtomAcceptance> pair = fin(2 * i).and(inf(2 * i + 1));
				res = res == null ? pair : res.or(pair);
			}
			return res == null ? new BooleanExpression<AtomAcceptance>(false) : res;
		}
		case "parity":
			return parity(extra);
		default:
			return null;
		}
	}

	/** The extras of a name that takes exactly one number. */
	private static Integer count(List<Object> extra) {
		if (extra.size() != 1 || !(extra.get(0) instanceof Integer) || (Integer) extra.get(0) < 0) {
			return null;
		}
		return (Integer) extra.get(0);
	}

	/**
	 * Built from the last color inwards: the color c nearest the end of the order is Inf(c) when
	 * its parity is the accepting one and Fin(c) otherwise; each color before it wraps the rest as
	 * Inf(c) | rest (accepting parity) or Fin(c) &amp; rest (the other).
	 */
	private static BooleanExpression<AtomAcceptance> parity(List<Object> extra) {
		if (extra.size() != 3 || !(extra.get(2) instanceof Integer)) {
			return null;
		}
		Object minmax = extra.get(0), evenodd = extra.get(1);
		boolean min;
		boolean even;
		if ("min".equals(minmax)) {
			min = true;
		} else if ("max".equals(minmax)) {
			min = false;
		} else {
			return null;
		}
		if ("even".equals(evenodd)) {
			even = true;
		} else if ("odd".equals(evenodd)) {
			even = false;
		} else {
			return null;
		}
		int n = (Integer) extra.get(2);
		if (n < 0) {
			return null;
		}
		if (n == 0) {
			return new BooleanExpression<AtomAcceptance>(!even);
		}
		BooleanExpression<AtomAcceptance> res = null;
		// In the order of priority: 0, 1, ..., n-1 for min and n-1, ..., 0 for max.
		for (int k = n - 1; k >= 0; k--) {
			int color = min ? k : n - 1 - k;
			boolean good = (color % 2 == 0) == even;
			if (res == null) {
				res = good ? inf(color) : fin(color);
			} else {
				res = good ? inf(color).or(res) : fin(color).and(res);
			}
		}
		return res;
	}

	private static BooleanExpression<AtomAcceptance> inf(int set) {
		return new BooleanExpression<AtomAcceptance>(new AtomAcceptance(AtomAcceptance.Type.TEMPORAL_INF, set, false));
	}

	private static BooleanExpression<AtomAcceptance> fin(int set) {
		return new BooleanExpression<AtomAcceptance>(new AtomAcceptance(AtomAcceptance.Type.TEMPORAL_FIN, set, false));
	}
}
