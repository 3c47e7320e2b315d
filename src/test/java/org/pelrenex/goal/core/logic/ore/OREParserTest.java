/*
 * Checks the ORE parser. The printed form reparses to the same text, and a union sign binds
 * according to where it stands next to braces. Unbalanced or brace-free input raises
 * ParseException.
 */
package org.pelrenex.goal.core.logic.ore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.re.REParser;

public class OREParserTest {

	private final OREParser parser = new OREParser();

	@Test
	public void printedExpressionParsesBack() throws ParseException {
		ORExpression o = parser.parse("a* { b | c } | { d } | E (a | b) { e+ }");
		assertEquals(o.toString(), parser.parse(o.toString()).toString());
	}

	/**
	 * A "|" before a "{" belongs to the prefix; after a "}" it joins terms.
	 */
	@Test
	public void unionBeforeBraceBelongsToPrefix() throws ParseException {
		REParser re = new REParser();
		// The whole "a | b" is the prefix of one singleton whose braced part is c.
		assertEquals(new ORESingleton(re.parse("a | b"), re.parse("c")), parser.parse("a | b { c }"));
		assertEquals(new OREUnion(new ORESingleton(re.parse("a")), new ORESingleton(re.parse("b"), re.parse("c"))),
				parser.parse("{ a } | b { c }"));
	}

	@Test
	public void syntaxErrorsAreRejected() {
		assertThrows(ParseException.class, () -> parser.parse("a { b"));
		// Plain text with no braced part is not an ORE.
		assertThrows(ParseException.class, () -> parser.parse("a"));
	}

}
