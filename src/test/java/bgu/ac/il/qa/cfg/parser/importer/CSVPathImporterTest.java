/*
 * Reads a path from a CSV file against the graph of an if without else. Only the first line is
 * used, spaces around names are trimmed, and each step is checked against the graph's edges. An
 * empty file and a step without an edge both raise CSVImporterException.
 */
package bgu.ac.il.qa.cfg.parser.importer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.errors.CSVImporterException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A path read from the first line of a CSV file, against the graph of an if without else.
 */
class CSVPathImporterTest {
    @TempDir
    Path dir;

    CSVPathImporter importer;

    @BeforeEach
    void setUp() throws Exception {
        Graph graph = new GraphvizGraphImporter().importGraph("""
                digraph G {
                  1 -> 2;
                  2 -> 3 [label="T"];
                  2 -> 4 [label="F"];
                  3 -> 4;
                }
                """);
        // The importer is bound to this graph, and every consecutive pair of names must be one of
        // its edges.
        importer = new CSVPathImporter(graph);
    }

    @Test
    void readsTheFirstLineIgnoringSpaces() throws Exception {
        Path csv = Files.writeString(dir.resolve("path.csv"), "1, 2 ,4\n1,2,3,4\n");

        assertEquals(List.of("1", "2", "4"), importer.importPath(csv.toString()).getStatements());
    }

    @Test
    void rejectsAnEmptyFileAndAStepWithoutAnEdge() throws Exception {
        Path empty = Files.writeString(dir.resolve("empty.csv"), "");
        // There is no edge from 1 to 3, so this path fails even though every vertex exists.
        Path jump = Files.writeString(dir.resolve("jump.csv"), "1,3,4\n");

        assertThrows(CSVImporterException.class, () -> importer.importPath(empty.toString()));
        assertThrows(CSVImporterException.class, () -> importer.importPath(jump.toString()));
    }
}
