package bgu.ac.il.qa.errors;

/**
 * Thrown when a path cannot be imported from a CSV file.
 */
public class CSVImporterException extends Exception {
    /**
     * A checked exception; every constructor only passes its arguments on to Exception.
     */
    public CSVImporterException() {
    }

    public CSVImporterException(String message) {
        super(message);
    }

    public CSVImporterException(String message, Throwable cause) {
        super(message, cause);
    }

    public CSVImporterException(Throwable cause) {
        super(cause);
    }
}
