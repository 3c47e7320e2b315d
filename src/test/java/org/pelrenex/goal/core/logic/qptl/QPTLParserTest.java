/*
 * Checks the QPTL parser. Each sample, written with quantifiers and many spellings of each
 * operator, parses back to the same formula from every printer. Operators group by precedence,
 * with implication grouping to the right. Bad text raises ParseException.
 */
package org.pelrenex.goal.core.logic.qptl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.logic.ParseException;

public class QPTLParserTest {

	private final QPTLParser parser = new QPTLParser();

	/**
	 * Every operator in its letter, symbol and Unicode spellings; each printed form
	 * of the formula parses back to the same formula.
	 */
	@Test
	public void everyPrintedFormParsesBack() throws ParseException {
		String[] texts = {
				"E p, q : A r : (p U q W r R s V t) -> (p S q B r T s) <- X F G Y Z O H p",
				"~ () <> [] (-) (~) [-] p && ! FG q & GF r || (<-> p <-> q) | p <--> q \u2194 True",
				"\u2200 x : \u2203 y : \u00ac x \u2227 y \u2192 x \u2228 False --> tt /\\ ff \\/ x",
		};
		for (String text : texts) {
			QPTL f = parser.parse(text);
			// Each of the four printers (plain, two formats and Unicode) must produce text that
			// the parser reads back to an equal formula.
			assertEquals(f, parser.parse(f.toString()), text);
			assertEquals(f, parser.parse(f.toFormat1String()), text);
			assertEquals(f, parser.parse(f.toFormat2String()), text);
			assertEquals(f, parser.parse(f.toUnicodeString()), text);
		}
	}

	@Test
	public void operatorsBindByPrecedence() throws ParseException {
		String[][] same = {
				{ "a | b & c", "a | (b & c)" },
				{ "a -> b -> c", "a -> (b -> c)" },
				{ "a <- b", "b -> a" },
				{ "~ a U X b", "(~ a) U (X b)" },
				{ "a U b S c & d", "(a U (b S c)) & d" },
				{ "a & b -> c <-> d", "((a & b) -> c) <-> d" },
				{ "<-> a <-> b", "(O a) <-> b" },
				{ "FG a", "F G a" },
				{ "E p : p & q", "E p : (p & q)" },
		};
		for (String[] pair : same) {
			assertEquals(parser.parse(pair[1]), parser.parse(pair[0]), pair[0]);
		}
		// Left grouping yields a different formula, so the right grouping of -> checked above is a
		// real distinction that equals keeps.
		assertNotEquals(parser.parse("(a -> b) -> c"), parser.parse("a -> b -> c"));
	}

	@Test
	public void syntaxErrorsAreRejected() {
		assertThrows(ParseException.class, () -> parser.parse("p U"));
		// # is not an operator in any spelling.
		assertThrows(ParseException.class, () -> parser.parse("p # q"));
	}

}
