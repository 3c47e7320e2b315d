package org.pelrenex.goal.core.logic.re;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.logic.ParseException;

/**
 * Table of rewrite rules built once from the strings in rulePairs; each left side is a pattern
 * whose propositions act as variables bound by REUnifier.
 */
public class RERewritePattern {
	
	/**
	 * Keyed by parsed pattern; because it is a HashMap, the order in which RESimplifier tries the
	 * rules is not the order of rulePairs.
	 */
	static HashMap<RegularExpression, RegularExpression> patterns = new HashMap<RegularExpression, RegularExpression>();
	static String[][] rulePairs = {
		// Simplification
		{ "a E", "E" },
		{ "E a", "E" },
		{ "a e", "a" },
		{ "e a", "a" },
		{ "a a*", "a+" },
		{ "a* a", "a+" },
		{ "a (a* b)", "a+ b" },
		{ "(b a) a*", "b a+" },
		{ "a* (a b)", "a+ b" },
		{ "(b a*) a", "b a+" },
		{ "a* a*", "a*" },
		{ "a* (a* b)", "a* b" },
		{ "(b a*) a*", "b a*" },
		{ "a* a+", "a+" },
		{ "a+ a*", "a+" },
		{ "a* (a+ b)", "a+ b" },
		{ "(b a*) a+", "b a+" },
		{ "a+ (a* b)", "a+ b" },
		{ "(b a+) a*", "b a+" },
		{ "a* a?", "a*" },
		{ "a? a*", "a*" },
		{ "a* (a? b)", "a* b" },
		{ "(b a*) a?", "b a*" },
		{ "a? (a* b)", "a* b" },
		{ "(b a?) a*", "b a*" },
		{ "a+ a?", "a+" },
		{ "a? a+", "a+" },
		{ "a+ (a? b)", "a+ b" },
		{ "(b a+) a?", "b a+" },
		{ "a? (a+ b)", "a+ b" },
		{ "(b a?) a+", "b a+" },
		{ "a | E", "a" },
		{ "E | a", "a" },
		{ "a | e", "a?" },
		{ "e | a", "a?" },
		{ "a | a", "a" },
		{ "a* | a", "a*" },
		{ "a | a*", "a*" },
		{ "a+ | a", "a+" },
		{ "a | a+", "a+" },
		{ "a | a?", "a?" },
		{ "a? | a", "a?" },
		{ "a* | a+", "a*" },
		{ "a+ | a*", "a*" },
		{ "a* | a?", "a*" },
		{ "a? | a*", "a*" },
		{ "a? | a+", "a*" },
		{ "a+ | a?", "a*" },
		{ "a* b | b", "a* b" },
		{ "b a* | b", "b a*" },
		{ "E*", "e" },
		{ "e*", "e" },
		{ "E+", "E" },
		{ "e+", "e" },
		{ "E?", "e" },
		{ "e?", "e" },
		{ "a**", "a*" },
		{ "a+*", "a*" },
		{ "a*+", "a*" },
		{ "a?*", "a*" },
		{ "a*?", "a*" },
		{ "a?+", "a*" },
		{ "a+?", "a*" },
	};

	static REParser parser = new REParser();
	
	static RERewritePattern instance = null;
	
	private RERewritePattern() {
		for(String[] st : rulePairs) {
			try {
				// A pair that fails to parse is printed and skipped, so the table may hold fewer
				// rules than rulePairs lists.
				patterns.put(parser.parse(st[0]), parser.parse(st[1]));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public Map<RegularExpression, RegularExpression> getPatterns() {
		return patterns;
	}
	
	/**
	 * Lazily created with no locking; two threads calling this first may each run the constructor,
	 * filling the shared static map twice.
	 */
	public static RERewritePattern getInstance() {
		if(instance == null)
			instance = new RERewritePattern();
		return instance;
	}
	
}
