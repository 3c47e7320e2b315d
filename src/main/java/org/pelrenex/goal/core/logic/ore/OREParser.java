/*
 * Turns text into an ORExpression by delegating to the parser class of the same name in the
 * ore.parser package. It converts that parser's ParseException and TokenMgrError into the logic
 * package's ParseException, so callers handle a single exception type.
 */
package org.pelrenex.goal.core.logic.ore;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.logic.FormulaParser;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.qptl.parser.TokenMgrError;

public class OREParser extends FormulaParser<ORExpression> {

	public static final String O_SINGLE_LETTER_SYMBOL = "ORESingleLetterSymbol";

	static {
		// Registers true as the default for the single-letter-symbol option when the class is
		// loaded.
		Preference.setDefault(O_SINGLE_LETTER_SYMBOL, true);
	}

	@Override
	public ORExpression parse(String s) throws ParseException {
		try {
			org.pelrenex.goal.core.logic.ore.parser.OREParser parser = new org.pelrenex.goal.core.logic.ore.parser.OREParser(
					s);
			// The option is read from this parser's properties on every call, so a changed setting
			// applies from the next parse.
			parser.setSingleLetterSymbol(getProperties().getPropertyAsBoolean(
					O_SINGLE_LETTER_SYMBOL));
			return parser.expression();
		} catch (org.pelrenex.goal.core.logic.ore.parser.ParseException e) {
			throw new ParseException(e.getMessage());
		} catch (TokenMgrError e) {
			throw new ParseException(e.getMessage());
		}
	}

}
