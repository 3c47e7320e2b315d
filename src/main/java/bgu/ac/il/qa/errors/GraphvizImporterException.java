/*
 * Checked exception that GraphvizGraphImporter throws when the imported graph has no vertex
 * without incoming edges, or none without outgoing edges.
 */
package bgu.ac.il.qa.errors;

public class GraphvizImporterException extends Exception {
    public GraphvizImporterException() {
    }

    public GraphvizImporterException(String message) {
        super(message);
    }

    public GraphvizImporterException(String message, Throwable cause) {
        super(message, cause);
    }

    public GraphvizImporterException(Throwable cause) {
        super(cause);
    }
}
