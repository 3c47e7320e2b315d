package org.pelrenex.goal.core;

/**
 * Thrown to end a search early, once it has found what it looks for.
 */
public class FinishedException extends Exception {

	private static final long serialVersionUID = 7240216937511938810L;

	/**
	 * Checked, so every method on the way out of the search must declare it or catch it.
	 */
	public FinishedException() {
		super();
	}

	public FinishedException(String message) {
		super(message);
	}

	public FinishedException(Throwable cause) {
		super(cause);
	}

	public FinishedException(String message, Throwable cause) {
		super(message, cause);
	}

}
