/*
 * Contract for building a Graph from DOT text, failing with GraphvizImporterException.
 */
package bgu.ac.il.qa.cfg.parser.importer;

import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.errors.GraphvizImporterException;

public interface GraphImporter {
    Graph importGraph(String dotString) throws GraphvizImporterException;
}
