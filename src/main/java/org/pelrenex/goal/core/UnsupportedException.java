package org.pelrenex.goal.core;

/**
 * Thrown when an operation does not apply to the given object or its options.
 */
public class UnsupportedException extends Exception {

	private static final long serialVersionUID = 3511826520930541871L;

	/**
	 * Checked, so callers must handle an operation that does not apply.
	 */
	public UnsupportedException() {
		super();
	}

	public UnsupportedException(String message) {
		super(message);
	}

	public UnsupportedException(Throwable cause) {
		super(cause);
	}

	public UnsupportedException(String message, Throwable cause) {
		super(message, cause);
	}

}
