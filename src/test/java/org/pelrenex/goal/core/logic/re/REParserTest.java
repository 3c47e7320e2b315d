/*
 * Checks the regular-expression parser. Printed text reparses to the same text. Star binds tighter
 * than concatenation, and concatenation tighter than union, both grouping to the left. Trailing or
 * unknown symbols raise ParseException.
 */
package org.pelrenex.goal.core.logic.re;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.Proposition;

public class REParserTest {

	private final REParser parser = new REParser();

	@Test
	public void printedExpressionParsesBack() throws ParseException {
		RegularExpression r = parser.parse("(a | b)* c+ d? | E e (a b) | ((a))");
		assertEquals(r.toString(), parser.parse(r.toString()).toString());
	}

	@Test
	public void operatorsBindByPrecedence() throws ParseException {
		String[][] same = {
				{ "a | b c*", "a | (b (c*))" },
				{ "a b c", "(a b) c" },
				{ "a | b | c", "(a | b) | c" },
				{ "a*+?", "((a*)+)?" },
				{ "ab", "a b" },
		};
		for (String[] pair : same) {
			assertEquals(parser.parse(pair[1]), parser.parse(pair[0]), pair[0]);
		}
		// With single-letter symbols off, "ab" and "c1" are whole propositions instead of letter
		// sequences; JUnit builds a new test instance per method, so this setting does not reach
		// other tests.
		parser.getProperties().setProperty(REParser.O_SINGLE_LETTER_SYMBOL, false);
		assertEquals(new REConcatenation(new REAtomic(new Proposition("ab")), new REAtomic(new Proposition("c1"))),
				parser.parse("ab c1"));
	}

	@Test
	public void syntaxErrorsAreRejected() {
		assertThrows(ParseException.class, () -> parser.parse("a |"));
		assertThrows(ParseException.class, () -> parser.parse("a $"));
	}

}
