/*
 * Checked exception whose four constructors hand an optional message and cause straight to
 * Exception, so callers must declare or catch it.
 */
package bgu.ac.il.qa.cfg.app.errors;

public class EvaluateGraphException extends Exception {

    public EvaluateGraphException() {
        super();
    }

    public EvaluateGraphException(String message) {
        super(message);
    }

    public EvaluateGraphException(String message, Throwable cause) {
        super(message, cause);
    }

    public EvaluateGraphException(Throwable cause) {
        super(cause);
    }
}
