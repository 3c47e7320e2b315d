/*
 * Runs the evaluate graph command in a child JVM against an if without else as the expected DOT
 * graph, and checks both verdicts. One candidate renames every vertex and adds a chain step, while
 * the other gives the if an else branch that joins at a new vertex.
 */
package bgu.ac.il.qa.cfg.app.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * evaluate graph, run as a user runs it; it needs the automata library.
 */
class EvaluateGraphCommandTest {
    @TempDir
    Path dir;

    @Test
    void evaluateGraphTellsAnEquivalentGraphFromADifferentOne() throws Exception {
        // Every file sits in the per-test temporary directory, which is also the child's working
        // directory.
        Path expected = Cli.write(dir, "if.dot", Cli.IF_DOT);
        // The same if with other names and one more statement in a chain.
        Path renamed = Cli.write(dir, "renamed.dot", """
                digraph G {
                  a -> b;
                  b -> c [label="T"];
                  c -> d;
                  d -> e;
                  b -> e [label="F"];
                }
                """);
        // An if with an else.
        Path ifElse = Cli.write(dir, "if-else.dot", """
                digraph G {
                  1 -> 2;
                  2 -> 3 [label="T"];
                  2 -> 4 [label="F"];
                  3 -> 5;
                  4 -> 5;
                }
                """);

        // The -g option is the graph under test and -e is the expected graph, so both runs share
        // the same reference.
        Cli.Result same = Cli.run(dir, "evaluate", "graph", "-g", renamed.toString(), "-e", expected.toString());
        Cli.Result different = Cli.run(dir, "evaluate", "graph", "-g", ifElse.toString(), "-e", expected.toString());

        // Passing stderr as the message shows the child's error when the exit code is wrong.
        assertEquals(0, same.exitCode(), same.err());
        assertTrue(same.out().contains("The two CFGs are equivalent!"), same.out());
        // A "not equivalent" verdict still exits with 0, because it is printed output and not a
        // failure.
        assertEquals(0, different.exitCode(), different.err());
        assertTrue(different.out().contains("The CFGs are not equivalent!"), different.out());
    }
}
