/*
 * Checked exception extending CoverageException, so code that catches CoverageException, such as
 * BruteForceMinimalPaths, catches it too. Message and cause are forwarded unchanged.
 */
package bgu.ac.il.qa.errors;

public class BranchCoverageException extends CoverageException {
    public BranchCoverageException() {
    }

    public BranchCoverageException(String message) {
        super(message);
    }

    public BranchCoverageException(String message, Throwable cause) {
        super(message, cause);
    }

    public BranchCoverageException(Throwable cause) {
        super(cause);
    }
}
