/*
 * Checked exception extending CoverageException, so BruteForceMinimalPaths wraps it like any other
 * coverage failure into a BruteForceMinimalPathsException.
 */
package bgu.ac.il.qa.errors;

public class StatementCoverageException extends CoverageException {
    public StatementCoverageException() {
    }

    public StatementCoverageException(String message) {
        super(message);
    }

    public StatementCoverageException(String message, Throwable cause) {
        super(message, cause);
    }

    public StatementCoverageException(Throwable cause) {
        super(cause);
    }
}
