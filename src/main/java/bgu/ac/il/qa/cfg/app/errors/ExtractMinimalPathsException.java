/*
 * Checked exception with no fields of its own, whose constructors pass any message and cause
 * unchanged to Exception.
 */
package bgu.ac.il.qa.cfg.app.errors;

public class ExtractMinimalPathsException extends Exception {
    /**
     * The no-argument form leaves both the message and the cause null.
     */
    public ExtractMinimalPathsException() {
        super();
    }

    public ExtractMinimalPathsException(String message) {
        super(message);
    }

    public ExtractMinimalPathsException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExtractMinimalPathsException(Throwable cause) {
        super(cause);
    }

}
