/*
 * Checked exception extending GraphAdapterException, so handlers for GraphAdapterException also
 * catch it. Its constructors forward the message and cause unchanged.
 */
package bgu.ac.il.qa.errors;

public class GraphSootAdapterException extends GraphAdapterException {

    public GraphSootAdapterException() {
    }

    public GraphSootAdapterException(String message) {
        super(message);
    }

    public GraphSootAdapterException(String message, Throwable cause) {
        super(message, cause);
    }

    public GraphSootAdapterException(Throwable cause) {
        super(cause);
    }
}
