/*
 * An unchecked IllegalArgumentException subtype whose constructors only forward message and cause
 * to the superclass, so callers can catch this failure apart from other argument errors.
 */
package org.pelrenex.goal.core;

public class VersionFormatException extends IllegalArgumentException {

	/**
	 * UID for serializer.
	 */
	private static final long serialVersionUID = 8793693141062471999L;

	public VersionFormatException() {
		super();
	}

	public VersionFormatException(String message, Throwable cause) {
		super(message, cause);
	}

	public VersionFormatException(String s) {
		super(s);
	}

	public VersionFormatException(Throwable cause) {
		super(cause);
	}

}
