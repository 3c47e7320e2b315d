/*
 * Checked exception that CSVPathImporter catches around Path.createPathFromVertices and rewraps as
 * a CSVImporterException, keeping it as the cause.
 */
package bgu.ac.il.qa.errors;

public class PathCreationException extends Exception {
    public PathCreationException() {
    }

    public PathCreationException(String message) {
        super(message);
    }

    public PathCreationException(String message, Throwable cause) {
        super(message, cause);
    }

    public PathCreationException(Throwable cause) {
        super(cause);
    }
}
