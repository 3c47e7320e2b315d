package org.pelrenex.goal.core.logic.re;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.logic.LogicUnifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.UnificationException;

/**
 * This class provides a unification method for regular expressions.
 * 
 */
public class REUnifier extends LogicUnifier<RegularExpression> {
	/**
	 * Computes a substitution that maps every atomic proposition in the
	 * source expression to a subexpression of the target expression such that
	 * applying it to the source yields the target.
	 * 
	 * @param source
	 *            the pattern expression.
	 * @param target
	 *            the expression to match.
	 * @return the substitution from propositions to expressions.
	 * @throws UnificationException
	 *             if the source cannot be unified with the target.
	 */
	@Override
	public Map<Proposition, RegularExpression> unify(RegularExpression source,
			RegularExpression target) throws UnificationException {
		Map<Proposition, RegularExpression> map = new HashMap<Proposition, RegularExpression>();
		// An atomic proposition in the pattern matches any target subtree, so "a" in "a | a" can
		// stand for a whole expression.
		if (source instanceof REAtomic) {
			REAtomic atomic = (REAtomic) source;
			Proposition prop = atomic.getProposition();
			// map is new and empty here, so this lookup finds nothing; repeated variables are
			// checked by consistent at the binary nodes instead.
			RegularExpression subst = map.get(prop);
			if (subst != null && !subst.equals(target)) {
				throw new UnificationException("Failed to unify " + source
						+ " and " + target + ".");
			}
			map.put(prop, target);
		} else if (source instanceof REEpsilon && target instanceof REEpsilon) {
			// nothing to bind
		} else if (source instanceof REEmpty && target instanceof REEmpty) {
			// nothing to bind
		} else if (source instanceof REStar && target instanceof REStar) {
			REStar src = (REStar) source;
			REStar dst = (REStar) target;
			// Stars match only stars; the subterms are unified recursively.
			map.putAll(unify(src.getSubExpression(), dst.getSubExpression()));
		} else if (source instanceof REConcatenation
				&& target instanceof REConcatenation) {
			REConcatenation src = (REConcatenation) source;
			REConcatenation dst = (REConcatenation) target;
			Map<Proposition, RegularExpression> map1 = unify(
					src.getLeftExpression(), dst.getLeftExpression());
			Map<Proposition, RegularExpression> map2 = unify(
					src.getRightExpression(), dst.getRightExpression());
			// Both sides must agree on any shared variable, so "a | a" matches "x | x" but not "x
			// | y".
			if (!consistent(map1, map2)) {
				throw new UnificationException("Failed to unify " + source
						+ " and " + target + ".");
			}
			map.putAll(map1);
			map.putAll(map2);
		} else if (source instanceof REUnion && target instanceof REUnion) {
			REUnion src = (REUnion) source;
			REUnion dst = (REUnion) target;
			Map<Proposition, RegularExpression> map1 = unify(
					src.getLeftExpression(), dst.getLeftExpression());
			Map<Proposition, RegularExpression> map2 = unify(
					src.getRightExpression(), dst.getRightExpression());
			if (!consistent(map1, map2)) {
				throw new UnificationException("Failed to unify " + source
						+ " and " + target + ".");
			}
			map.putAll(map1);
			map.putAll(map2);
		} else {
			// Any other pair, including a mismatch of node kinds, fails; a pattern never matches
			// by rearranging operands.
			throw new UnificationException("Failed to unify " + source
					+ " and " + target + ".");
		}
		return map;
	}
}
