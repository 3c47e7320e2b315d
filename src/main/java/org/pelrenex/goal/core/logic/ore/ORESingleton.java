/*
 * Represents one omega-regular term: an optional regular-expression prefix followed by a suffix
 * printed in braces. substitute and clone rebuild both parts, keeping a null prefix null. equals
 * and hashCode also allow a null prefix, and the hash is taken from the printed form.
 */
package org.pelrenex.goal.core.logic.ore;

import java.util.Map;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.re.RegularExpression;

public class ORESingleton extends ORExpression {

	private static final long serialVersionUID = -2540097928492387032L;

	private RegularExpression prefix = null;
	/**
	 * The suffix must not be null, since getLength, substitute, clone, toString and equals all
	 * call it without a check.
	 */
	private RegularExpression suffix = null;

	/**
	 * Leaves the prefix null, which every method treats as having no prefix.
	 */
	public ORESingleton(RegularExpression suf) {
		this.suffix = suf;
	}

	public ORESingleton(RegularExpression pre, RegularExpression suf) {
		this.prefix = pre;
		this.suffix = suf;
	}

	public RegularExpression getPrefix() {
		return prefix;
	}

	public RegularExpression getSuffix() {
		return suffix;
	}

	@Override
	public int getLength() {
		// The length is both parts plus one for the term itself; a prefix of length 3 and a suffix
		// of length 2 give 6, and a missing prefix counts as 0.
		return (prefix == null ? 0 : prefix.getLength()) + suffix.getLength() + 1;
	}

	@Override
	public ORESingleton substitute(Proposition p, RegularExpression q) {
		return new ORESingleton(prefix == null ? null : prefix.substitute(p, q),
				suffix.substitute(p, q));
	}

	@Override
	public ORExpression substitute(Map<Proposition, RegularExpression> subst) {
		return new ORESingleton(prefix == null ? null : prefix.substitute(subst),
				suffix.substitute(subst));
	}

	@Override
	public ORESingleton clone() {
		return new ORESingleton(prefix == null ? null : prefix.clone(),
				suffix.clone());
	}

	@Override
	public String toString() {
		// Without a prefix only the braced suffix prints, as "{ s }"; with one it prints "p { s
		// }".
		return (prefix == null ? "" : (prefix.toString() + " ")) + "{ "
				+ suffix.toString() + " }";
	}

	@Override
	public int hashCode() {
		// The hash is taken from toString, so changing the print format changes every hash.
		return this.toString().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ORESingleton) {
			ORESingleton e = (ORESingleton) obj;
			// Prefixes match when both are null, or when both are present and equal.
			if ((prefix == null && e.getPrefix() == null)
					|| (prefix != null && e.getPrefix() != null && prefix
							.equals(e.getPrefix()))) {
				if (suffix.equals(e.getSuffix())) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

}
