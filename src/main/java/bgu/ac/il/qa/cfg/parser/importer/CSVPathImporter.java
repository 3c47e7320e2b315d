/*
 * Reads a path from a text file's first line and resolves it against the graph given at
 * construction. Whitespace is stripped and the line is split on commas into vertex names, which go
 * to Path.createPathFromVertices. Read errors and path-creation errors both become
 * CSVImporterException, with the original error kept as the cause.
 */
package bgu.ac.il.qa.cfg.parser.importer;

import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.cfg.entities.Path;
import bgu.ac.il.qa.errors.CSVImporterException;
import bgu.ac.il.qa.errors.PathCreationException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

public class CSVPathImporter implements PathImporter {
    private final Graph graph;

    public CSVPathImporter(Graph graph) {
        this.graph = graph;
    }

    @Override
    public Path importPath(String csvPath) throws CSVImporterException {
        try(BufferedReader reader = new BufferedReader(new FileReader(csvPath))) {
            String firstLine = reader.readLine();
            // Only a file with no lines at all stops here; a blank first line passes through as a
            // single empty name.
            if (firstLine == null) {
                throw new CSVImporterException("CSV file is empty");
            }
            // Only the first line is read. For example, " a, b ,c" becomes [a, b, c].
            return Path.createPathFromVertices(
                    this.graph,
                    Arrays.asList(
                            firstLine
                                    .replaceAll("\\s+", "")
                                    .split(",")));
        } catch (IOException e) {
            throw new CSVImporterException("Failed to read CSV file", e);
        } catch (PathCreationException e) {
            throw new CSVImporterException("Failed to create path from CSV file", e);
        }
    }
}
