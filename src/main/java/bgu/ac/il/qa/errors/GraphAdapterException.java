/*
 * Checked base exception, extended by GraphSootAdapterException. Its constructors only forward an
 * optional message and cause to Exception.
 */
package bgu.ac.il.qa.errors;

public class GraphAdapterException extends Exception {
    public GraphAdapterException() {
    }

    public GraphAdapterException(String message) {
        super(message);
    }

    public GraphAdapterException(String message, Throwable cause) {
        super(message, cause);
    }

    public GraphAdapterException(Throwable cause) {
        super(cause);
    }
}
