package org.pelrenex.goal.core.logic.actl;

import org.pelrenex.goal.core.logic.FormulaParser;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.actl.parser.TokenMgrError;

/**
 * A parser of ACTL formulae. Formulae given as plain text are parsed into ACTL
 * abstract syntax trees or throw a parse exception if they are illegal in
 * syntax.
 */
public class ACTLParser extends FormulaParser<ACTL> {

	/**
	 * Each call builds a new generated parser over s, so nothing carries over between calls.
	 */
	public ACTL parse(String s) throws ParseException {
		try {
			// Errors from the generated parser, including lexer errors, are turned into the core
			// ParseException, keeping only the message.
			return new org.pelrenex.goal.core.logic.actl.parser.ACTLParser(s)
					.actl();
		} catch (org.pelrenex.goal.core.logic.actl.parser.ParseException e) {
			throw new ParseException(e.getMessage());
		} catch (TokenMgrError e) {
			// TokenMgrError is an Error, not an Exception, so it needs its own catch.
			throw new ParseException(e.getMessage());
		}
	}

}
