/*
 * Signals that two formulae could not be unified; each constructor passes its message and cause
 * straight to Exception.
 */
package org.pelrenex.goal.core.logic;

/**
 * Thrown when two formulae cannot be unified.
 */
public class UnificationException extends Exception {

	private static final long serialVersionUID = 6640119287345710224L;

	public UnificationException() {
		super();
	}

	public UnificationException(String message) {
		super(message);
	}

	public UnificationException(Throwable cause) {
		super(cause);
	}

	public UnificationException(String message, Throwable cause) {
		super(message, cause);
	}

}
