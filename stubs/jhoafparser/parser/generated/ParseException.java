/*
 * Stand-in for jhoafparser.parser.generated.ParseException of the HOA format parser library,
 * which no package registry serves: thrown by HOAFParserCC when the text does not follow the
 * syntax.
 */
package jhoafparser.parser.generated;

public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}
}
