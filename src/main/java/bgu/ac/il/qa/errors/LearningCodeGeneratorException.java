/*
 * Checked exception extending Exception directly. Its four constructors take no arguments, a
 * message, a message with a cause, or a cause alone.
 */
package bgu.ac.il.qa.errors;

public class LearningCodeGeneratorException extends Exception {
    public LearningCodeGeneratorException() {
    }

    public LearningCodeGeneratorException(String message) {
        super(message);
    }

    public LearningCodeGeneratorException(String message, Throwable cause) {
        super(message, cause);
    }

    public LearningCodeGeneratorException(Throwable cause) {
        super(cause);
    }
}
