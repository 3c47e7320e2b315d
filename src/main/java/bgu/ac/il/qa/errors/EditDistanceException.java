/*
 * Checked exception extending Exception directly. Its four constructors only forward an optional
 * message and cause to the superclass.
 */
package bgu.ac.il.qa.errors;

public class EditDistanceException extends Exception{
    public EditDistanceException() {
    }

    public EditDistanceException(String message) {
        super(message);
    }

    public EditDistanceException(String message, Throwable cause) {
        super(message, cause);
    }

    public EditDistanceException(Throwable cause) {
        super(cause);
    }
}
