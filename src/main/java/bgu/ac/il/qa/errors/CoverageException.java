/*
 * A checked exception for coverage failures whose four constructors pass a message, a cause, both
 * or neither straight to Exception.
 */
package bgu.ac.il.qa.errors;

/**
 * Base checked exception for coverage calculations.
 */
public class CoverageException extends Exception {
    public CoverageException() {
    }

    public CoverageException(String message) {
        super(message);
    }

    public CoverageException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoverageException(Throwable cause) {
        super(cause);
    }
}
