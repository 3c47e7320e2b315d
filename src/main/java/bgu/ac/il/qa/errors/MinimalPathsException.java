/*
 * Checked exception extended by BruteForceMinimalPathsException, so catching it also catches
 * failures from BruteForceMinimalPaths. Its constructors only forward the message and cause.
 */
package bgu.ac.il.qa.errors;

public class MinimalPathsException extends Exception {
    public MinimalPathsException() {
    }

    public MinimalPathsException(String message) {
        super(message);
    }

    public MinimalPathsException(String message, Throwable cause) {
        super(message, cause);
    }

    public MinimalPathsException(Throwable cause) {
        super(cause);
    }
}
