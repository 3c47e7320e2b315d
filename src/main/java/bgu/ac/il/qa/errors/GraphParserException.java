package bgu.ac.il.qa.errors;

/**
 * Thrown when a graph cannot be read from a dot file or built from a class path.
 */
public class GraphParserException extends Exception {
    public GraphParserException() {
    }

    /**
     * Only the message is given; the cause stays unset, as with the no-argument constructor.
     */
    public GraphParserException(String message) {
        super(message);
    }

    public GraphParserException(String message, Throwable cause) {
        super(message, cause);
    }

    public GraphParserException(Throwable cause) {
        super(cause);
    }
}
