package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.FormulaParser;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.qptl.parser.TokenMgrError;

/**
 * A parser of QPTL formulae. Formulae given as plain text are parsed into QPTL
 * abstract syntax trees or throw a parse exception if they are illegal in
 * syntax.
 */
public class QPTLParser extends FormulaParser<QPTL> {

	public QPTL parse(String s) throws ParseException {
		try {
			// Errors from the generated parser, including lexer errors, are turned into the core
			// ParseException, keeping only the message.
			return new org.pelrenex.goal.core.logic.qptl.parser.QPTLParser(s)
					.qptl();
		} catch (org.pelrenex.goal.core.logic.qptl.parser.ParseException e) {
			throw new ParseException(e.getMessage());
		} catch (TokenMgrError e) {
			throw new ParseException(e.getMessage());
		}
	}

}
