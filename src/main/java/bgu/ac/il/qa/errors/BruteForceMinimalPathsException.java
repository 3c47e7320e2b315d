/*
 * Checked exception that BruteForceMinimalPaths throws when a coverage calculation fails, keeping
 * the CoverageException as the cause. It extends MinimalPathsException.
 */
package bgu.ac.il.qa.errors;

public class BruteForceMinimalPathsException extends MinimalPathsException {
    public BruteForceMinimalPathsException() {
    }

    public BruteForceMinimalPathsException(String message) {
        super(message);
    }

    public BruteForceMinimalPathsException(String message, Throwable cause) {
        super(message, cause);
    }

    public BruteForceMinimalPathsException(Throwable cause) {
        super(cause);
    }
}
