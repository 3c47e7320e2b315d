/*
 * Checked exception extending Exception directly. It adds no fields, and its constructors hand an
 * optional message and cause to the superclass unchanged.
 */
package bgu.ac.il.qa.errors;

public class MinimumSetExtractorAdapterException extends Exception{
    public MinimumSetExtractorAdapterException() {
    }

    public MinimumSetExtractorAdapterException(String message) {
        super(message);
    }

    public MinimumSetExtractorAdapterException(String message, Throwable cause) {
        super(message, cause);
    }

    public MinimumSetExtractorAdapterException(Throwable cause) {
        super(cause);
    }
}
