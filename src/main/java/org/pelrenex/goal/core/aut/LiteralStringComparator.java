package org.pelrenex.goal.core.aut;

import java.util.Comparator;

/*
 * Compares two literal strings. A leading '~' marks a negated literal; literals
 * are ordered by name first, and a negated literal sorts after the plain one.
 * */

public class LiteralStringComparator implements Comparator<String> {
	@Override
	public int compare(String s1, String s2) {
		// Empty or blank strings throw at charAt(0).
		s1 = s1.trim();
		s2 = s2.trim();
		int result = 0;

		if (s1.charAt(0) == '~') {
			result += 1;
			s1 = s1.substring(1).trim();
		}
		if (s2.charAt(0) == '~') {
			result -= 1;
			s2 = s2.substring(1).trim();
		}
		// Doubling the name comparison lets the ±1 negation term decide only when the names are
		// equal; for example "~a" versus "a" gives 1.
		result += (s1.compareTo(s2)) * 2;
		return result;
	}
}
