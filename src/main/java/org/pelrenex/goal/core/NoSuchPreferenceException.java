/*
 * An unchecked exception, so methods need not declare it; its four constructors pass any
 * combination of message and cause straight to RuntimeException.
 */
package org.pelrenex.goal.core;

public class NoSuchPreferenceException extends RuntimeException {

  private static final long serialVersionUID = -2465517335566581425L;

  public NoSuchPreferenceException() {
    super();
  }

  public NoSuchPreferenceException(String message) {
    super(message);
  }

  public NoSuchPreferenceException(Throwable cause) {
    super(cause);
  }

  public NoSuchPreferenceException(String message, Throwable cause) {
    super(message, cause);
  }

}
