/*
 * Checked exception extending Exception directly. Its constructors, including an explicit
 * no-argument one that calls super(), forward any message and cause unchanged.
 */
package bgu.ac.il.qa.errors;

public class TestExtractorException extends Exception {
    public TestExtractorException() {
        super();
    }

    public TestExtractorException(String message) {
        super(message);
    }

    public TestExtractorException(String message, Throwable cause) {
        super(message, cause);
    }

    public TestExtractorException(Throwable cause) {
        super(cause);
    }
}
