package bgu.ac.il.qa.cfg.app.errors;

/**
 * Checked exception for failures while generating code; it only forwards message and cause.
 */
public class GenerateCodeException extends Exception {
    /**
     * Being checked, it must be caught or declared by every caller; no constructor adds state.
     */
    public GenerateCodeException() {
        super();
    }

    public GenerateCodeException(String message) {
        super(message);
    }

    public GenerateCodeException(String message, Throwable cause) {
        super(message, cause);
    }

    public GenerateCodeException(Throwable cause) {
        super(cause);
    }
}
