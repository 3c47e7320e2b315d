/*
 * Checked exception that forwards a message, a cause, both, or neither to Exception without adding
 * any state.
 */
package bgu.ac.il.qa.cfg.app.errors;

public class GenerateCraphException extends Exception {

        public GenerateCraphException() {
            super();
        }

        public GenerateCraphException(String message) {
            super(message);
        }

        /**
         * Keeps the cause so the underlying failure's stack trace stays attached when this is
         * thrown.
         */
        public GenerateCraphException(String message, Throwable cause) {
            super(message, cause);
        }

        public GenerateCraphException(Throwable cause) {
            super(cause);
        }

}
