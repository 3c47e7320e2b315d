package bgu.ac.il.qa.errors;

/**
 * Thrown when a Java source file does not give a class and a method to analyse.
 */
public class CodeParserException extends Exception {
    public CodeParserException() {
    }

    /**
     * Only the message is kept; callers that wrap another failure use the constructors with a
     * cause.
     */
    public CodeParserException(String message) {
        super(message);
    }

    public CodeParserException(String message, Throwable cause) {
        super(message, cause);
    }

    public CodeParserException(Throwable cause) {
        super(cause);
    }
}
