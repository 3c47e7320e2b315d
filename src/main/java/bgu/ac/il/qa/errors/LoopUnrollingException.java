/*
 * Checked exception extending Exception directly. Its constructors add no state and pass any
 * message or cause straight to Exception.
 */
package bgu.ac.il.qa.errors;

public class LoopUnrollingException extends Exception {
    public LoopUnrollingException() {
    }

    public LoopUnrollingException(String message) {
        super(message);
    }

    public LoopUnrollingException(String message, Throwable cause) {
        super(message, cause);
    }

    public LoopUnrollingException(Throwable cause) {
        super(cause);
    }
}
