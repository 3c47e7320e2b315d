/*
 * Checked exception that only forwards its optional message and cause to Exception and adds no
 * state or behaviour of its own.
 */
package bgu.ac.il.qa.cfg.app.errors;

public class EvaluateMinimalPathException extends Exception{
    public EvaluateMinimalPathException() {
        super();
    }

    public EvaluateMinimalPathException(String message) {
        super(message);
    }

    public EvaluateMinimalPathException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * With only a cause, Exception sets the message to the cause's toString, or null when the
     * cause is null.
     */
    public EvaluateMinimalPathException(Throwable cause) {
        super(cause);
    }
}
