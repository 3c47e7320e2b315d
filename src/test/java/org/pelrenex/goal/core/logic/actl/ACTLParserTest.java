/*
 * Checks the ACTL parser: a printed formula parses back to an equal formula, operators group by
 * precedence, and malformed or non-ACTL text raises ParseException.
 */
package org.pelrenex.goal.core.logic.actl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.logic.ParseException;

public class ACTLParserTest {

	private final ACTLParser parser = new ACTLParser();

	@Test
	public void printedFormulaParsesBack() throws ParseException {
		// Mixes several spellings for conjunction, disjunction and negation, and both bracket
		// forms of the path quantifier, so the printed form must read back whichever was used.
		ACTL f = parser.parse("AG (p \\/ ~ q) /\\ AX AF A[p U q] \\/ A(True R False) && !r || s & t");
		ACTL g = parser.parse(f.toString());
		assertEquals(f, g);
		assertEquals(f.toString(), g.toString());
	}

	@Test
	public void operatorsBindByPrecedence() throws ParseException {
		String[][] same = {
				{ "a /\\ b \\/ c", "(a /\\ b) \\/ c" },
				{ "AX a /\\ b", "(AX a) /\\ b" },
				{ "~ (a /\\ ~ b)", "~ a \\/ b" },
		};
		for (String[] pair : same) {
			// The third pair holds only if a negated conjunction parses to the same formula as its
			// De Morgan form.
			assertEquals(parser.parse(pair[1]), parser.parse(pair[0]), pair[0]);
		}
	}

	@Test
	public void syntaxErrorsAreRejected() {
		assertThrows(ParseException.class, () -> parser.parse("A[p]"));
		// A negated temporal formula is not ACTL.
		assertThrows(ParseException.class, () -> parser.parse("~ AX p"));
	}

}
