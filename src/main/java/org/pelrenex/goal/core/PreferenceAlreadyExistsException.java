/*
 * Unchecked exception named in the throws clause of Preference.setDefault; each constructor passes
 * its message and cause straight to RuntimeException, so callers need not catch it.
 */
package org.pelrenex.goal.core;

public class PreferenceAlreadyExistsException extends RuntimeException {

	private static final long serialVersionUID = 3263436629724000509L;

	public PreferenceAlreadyExistsException() {
		super();
	}

	public PreferenceAlreadyExistsException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public PreferenceAlreadyExistsException(final String message) {
		super(message);
	}

	public PreferenceAlreadyExistsException(final Throwable cause) {
		super(cause);
	}
}
