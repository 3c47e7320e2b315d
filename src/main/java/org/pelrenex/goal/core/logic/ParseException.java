package org.pelrenex.goal.core.logic;

/**
 * Thrown when a formula or expression cannot be parsed from its text.
 */
public class ParseException extends Exception {

	/**
	 * Kept fixed so that serialized instances can still be read after the class changes.
	 */
	private static final long serialVersionUID = 1270937365620441902L;

	public ParseException() {
		super();
	}

	public ParseException(String message) {
		super(message);
	}

	public ParseException(Throwable cause) {
		super(cause);
	}

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}

}
