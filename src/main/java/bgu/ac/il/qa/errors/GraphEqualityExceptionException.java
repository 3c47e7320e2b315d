/*
 * Checked exception extending Exception directly. Each of its four constructors, including the
 * explicit no-argument one, just delegates to the matching superclass constructor.
 */
package bgu.ac.il.qa.errors;

public class GraphEqualityExceptionException extends Exception{
    public GraphEqualityExceptionException() {
        super();
    }

    public GraphEqualityExceptionException(String message) {
        super(message);
    }

    public GraphEqualityExceptionException(String message, Throwable cause) {
        super(message, cause);
    }

    public GraphEqualityExceptionException(Throwable cause) {
        super(cause);
    }
}
