/*
 * Runs each command group the way a user would, through Cli in a child JVM that writes into a
 * fresh temporary directory. Inputs are either DOT text or Java sources that Cli compiles beside
 * themselves, and the tests check the exit code, stdout and any files written. Usage errors are
 * expected to exit with 2 and report on stderr.
 */
package bgu.ac.il.qa.cfg.app.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bgu.ac.il.qa.cfg.entities.Graph;
import bgu.ac.il.qa.cfg.parser.importer.GraphvizGraphImporter;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jgrapht.alg.cycle.CycleDetector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each command run as a user runs it: java -jar execute.jar group command ...
 */
class MainTest {
    /**
     * The fresh directory holds the inputs, the child's working directory and the stdout.txt and
     * stderr.txt captures, so no two tests share files.
     */
    @TempDir
    Path dir;

    @Test
    void generateCodeGivesTheSameClassForTheSameSeedAndLevel() throws Exception {
        // Output is compared whole across two runs, so generation with a fixed seed and level must
        // be deterministic down to every character.
        Cli.Result first = Cli.run(dir, "generate", "code", "-s", "7", "-l", "MEDIUM");
        Cli.Result second = Cli.run(dir, "generate", "code", "-s", "7", "-l", "MEDIUM");

        assertEquals(0, first.exitCode(), first.err());
        assertTrue(first.out().contains("public class CodeSample"), first.out());
        assertTrue(first.out().contains("public void run("), first.out());
        assertEquals(first.out(), second.out());
    }

    @Test
    void generateGraphRemovesTheLoopOnlyWhenAsked() throws Exception {
        // Cli.compile writes Loop.java and Loop.class into the directory, so the source path below
        // points at the file it wrote.
        Path classFile = Cli.compile(dir, "Loop", Cli.LOOP);
        String src = dir.resolve("Loop.java").toString();

        Cli.Result withLoop = Cli.run(dir, "generate", "graph", "-s", src, "-c", classFile.toString());
        // The only difference between the two runs is the -w flag.
        Cli.Result withoutLoop = Cli.run(dir, "generate", "graph", "-s", src, "-c", classFile.toString(), "-w");

        assertEquals(0, withLoop.exitCode(), withLoop.err());
        assertEquals(0, withoutLoop.exitCode(), withoutLoop.err());
        // The DOT printed to stdout is parsed back into a graph and checked for a cycle.
        assertTrue(hasCycle(withLoop.out()), withLoop.out());
        assertFalse(hasCycle(withoutLoop.out()), withoutLoop.out());
        // The copy of the loop condition leaves the loop on F, as the condition itself does.
        assertEquals(2, withoutLoop.out().split("label=\"F\"", -1).length - 1, withoutLoop.out());
    }

    @Test
    void generateGraphGivesEachSwitchItsOwnCaseVertices() throws Exception {
        Path classFile = Cli.compile(dir, "Switches", Cli.SWITCHES);

        Cli.Result result = Cli.run(dir, "generate", "graph", "-s", dir.resolve("Switches.java").toString(),
                "-c", classFile.toString());

        assertEquals(0, result.exitCode(), result.err());
        // Each switch has three ways, so a vertex named case_6 exists only if the second switch
        // gets case vertices of its own instead of sharing the first one's.
        assertTrue(result.out().contains("case_6"), result.out());
    }

    @Test
    void extractFromCodePrintsOneSetOfPaths() throws Exception {
        Path classFile = Cli.compile(dir, "Loop", Cli.LOOP);

        Cli.Result result = Cli.run(dir, "extract", "from-code", "-C", "STATEMENT",
                "-s", dir.resolve("Loop.java").toString(), "-c", classFile.toString());

        assertEquals(0, result.exitCode(), result.err());
        // Sets and paths are numbered from 1 in the printout, so the absence of Path2 means the
        // set holds a single path.
        assertTrue(result.out().contains("Paths Set 1"), result.out());
        // One walk through the loop body visits every block.
        assertTrue(result.out().contains("Path1: "), result.out());
        assertFalse(result.out().contains("Path2: "), result.out());
    }

    @Test
    void extractFromGraphWritesEachPathOfTheSetToAFile() throws Exception {
        Path graph = Cli.write(dir, "if.dot", Cli.IF_DOT);
        Path output = dir.resolve("paths");

        // The predicate criterion on an if without else needs both head-to-tail paths, 1-2-3-4 and
        // 1-2-4.
        Cli.Result result = Cli.run(dir, "extract", "from-graph", "-C", "PREDICATE", "-g", graph.toString(),
                "-o", output.toString());

        assertEquals(0, result.exitCode(), result.err());
        // The files are laid out as one directory per set and one file per path, so exactly path1
        // and path2 exist and there is no second set.
        assertTrue(Files.exists(output.resolve("paths_set_1").resolve("path1.txt")));
        assertTrue(Files.exists(output.resolve("paths_set_1").resolve("path2.txt")));
        assertFalse(Files.exists(output.resolve("paths_set_1").resolve("path3.txt")));
        assertFalse(Files.exists(output.resolve("paths_set_2")));
    }

    @Test
    void evaluatePathTellsAMinimalSetFromANonMinimalOne() throws Exception {
        Path graph = Cli.write(dir, "if.dot", Cli.IF_DOT);

        // Paths are given as vertex names joined by dashes, and -p may be repeated to add paths to
        // the set.
        Cli.Result minimal = Cli.run(dir, "evaluate", "path", "-g", graph.toString(), "-C", "STATEMENT",
                "-p", "1-2-3-4");
        // The path 1-2-3-4 alone visits all four vertices, so adding 1-2-4 adds no coverage and
        // the set stops being minimal.
        Cli.Result notMinimal = Cli.run(dir, "evaluate", "path", "-g", graph.toString(), "-C", "STATEMENT",
                "-p", "1-2-3-4", "-p", "1-2-4");

        assertEquals(0, minimal.exitCode(), minimal.err());
        assertTrue(minimal.out().contains("The set of paths is a minimal set!"), minimal.out());
        assertEquals(0, notMinimal.exitCode(), notMinimal.err());
        assertTrue(notMinimal.out().contains("The set of paths is not a minimal set!"), notMinimal.out());
    }

    @Test
    void aMissingInputFileIsAUsageError() throws Exception {
        Cli.Result result = Cli.run(dir, "extract", "from-graph", "-C", "STATEMENT",
                "-g", dir.resolve("missing.dot").toString());

        // A missing graph file is caught as a usage error with exit code 2 before any work is
        // done.
        assertEquals(2, result.exitCode());
        assertTrue(result.err().contains("Graph path does not exist"), result.err());
    }

    @Test
    void aSourceOrClassFileOfTheWrongTypeIsAUsageError() throws Exception {
        Path classFile = Cli.compile(dir, "Loop", Cli.LOOP);
        Path text = Cli.write(dir, "Loop.txt", Cli.LOOP);

        // The file type is checked from the path: a .txt source is rejected by generate graph, and
        // a .txt class file is rejected by extract from-code.
        Cli.Result graph = Cli.run(dir, "generate", "graph", "-s", text.toString(), "-c", classFile.toString());
        Cli.Result paths = Cli.run(dir, "extract", "from-code", "-C", "STATEMENT",
                "-s", dir.resolve("Loop.java").toString(), "-c", text.toString());

        assertEquals(2, graph.exitCode());
        assertTrue(graph.err().contains("Source path must be a java file"), graph.err());
        assertEquals(2, paths.exitCode());
        assertTrue(paths.err().contains("Class path must be a class file"), paths.err());
    }

    /**
     * Imports the DOT text with the project's Graphviz importer and runs JGraphT's cycle detector
     * on the underlying graph.
     */
    private static boolean hasCycle(String dot) throws Exception {
        Graph graph = new GraphvizGraphImporter().importGraph(dot);
        return new CycleDetector<>(graph.getJGraph()).detectCycles();
    }
}
