/*
 * Contract for loading a Path from a file location, failing with CSVImporterException.
 */
package bgu.ac.il.qa.cfg.parser.importer;

import bgu.ac.il.qa.cfg.entities.Path;
import bgu.ac.il.qa.errors.CSVImporterException;

public interface PathImporter {
    Path importPath(String csvPath) throws CSVImporterException;
}
