/*
 * Contract for a coverage metric: a display name plus a ratio computed from a graph and a list of
 * paths.
 */
package bgu.ac.il.qa.cfg.coverage;

import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.cfg.entities.Path;
import bgu.ac.il.qa.errors.CoverageException;

import java.util.List;

public interface Coverage {
    String getName();

    float calculate(Graph graph, List<Path> paths) throws CoverageException;
}
