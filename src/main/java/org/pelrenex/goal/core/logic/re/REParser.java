/*
 * Adapts the generated regular-expression parser to the shared FormulaParser interface. Each call
 * builds a fresh parser over the string and applies the single-letter-symbol option from the
 * properties. That option defaults to true when the class loads.
 */
package org.pelrenex.goal.core.logic.re;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.logic.FormulaParser;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.qptl.parser.TokenMgrError;

public class REParser extends FormulaParser<RegularExpression> {

	public static final String O_SINGLE_LETTER_SYMBOL 
					= "RESingleLetterSymbol";
	static {
		Preference.setDefault(O_SINGLE_LETTER_SYMBOL, true);
	}
	
	@Override
	public RegularExpression parse(String s) throws ParseException {
		try {
			org.pelrenex.goal.core.logic.re.parser.REParser parser 
				= new org.pelrenex.goal.core.logic.re.parser.REParser(s);
			parser.setSingleLetterSymbol(getProperties().getPropertyAsBoolean(
					O_SINGLE_LETTER_SYMBOL));
			return parser.expression();
		} catch (org.pelrenex.goal.core.logic.re.parser.ParseException e) {
			throw new ParseException(e.getMessage());
		} catch (TokenMgrError e) {
			throw new ParseException(e.getMessage());
		}
	}

}
