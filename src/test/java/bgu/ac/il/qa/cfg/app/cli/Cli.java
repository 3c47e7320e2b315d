package bgu.ac.il.qa.cfg.app.cli;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

/**
 * Runs the start as the jar runs it, in a child JVM on the test class path (the commands call
 * System.exit), and writes the inputs the tests hold.
 */
class Cli {
    /**
     * All three values come from one child run; out and err hold everything the child wrote.
     */
    record Result(int exitCode, String out, String err) {
    }

    static Result run(Path directory, String... args) throws IOException, InterruptedException {
        // The child reuses this JVM's java binary and class path, so it loads the same Main and
        // libraries as the tests.
        List<String> command = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Main.class.getName()));
        command.addAll(List.of(args));
        // Output goes to files rather than pipes, so the child never blocks on an unread pipe
        // while waitFor waits. Each run overwrites these files.
        Path out = directory.resolve("stdout.txt");
        Path err = directory.resolve("stderr.txt");
        // Relative paths given to the command resolve against the test directory.
        Process process = new ProcessBuilder(command).directory(directory.toFile())
                .redirectOutput(out.toFile()).redirectError(err.toFile()).start();
        int exitCode = process.waitFor();
        return new Result(exitCode, Files.readString(out, StandardCharsets.UTF_8), Files.readString(err, StandardCharsets.UTF_8));
    }

    static Path write(Path directory, String name, String text) throws IOException {
        return Files.writeString(directory.resolve(name), text, StandardCharsets.UTF_8);
    }

    /**
     * Writes the source of a class in the default package and compiles it beside itself.
     * @return the class file
     */
    static Path compile(Path directory, String className, String source) throws IOException {
        Path java = write(directory, className + ".java", source);
        // A class in the default package lands directly in directory under -d, which is where the
        // returned path points. The null streams leave javac's messages on this JVM's console.
        int status = ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "--release", "8", "-d", directory.toString(), java.toString());
        if (status != 0) {
            throw new IOException("javac failed on " + java);
        }
        return directory.resolve(className + ".class");
    }

    /** A method with one while loop. */
    static final String LOOP = """
            public class Loop {
                public int sum(int n) {
                    int total = 0;
                    while (n > 0) {
                        total += n;
                        n--;
                    }
                    return total;
                }
            }
            """;

    /** A method with two switch statements of three ways each. */
    static final String SWITCHES = """
            public class Switches {
                public int pick(int a, int b) {
                    int r = 0;
                    switch (a) {
                        case 1: r = 1; break;
                        case 2: r = 2; break;
                        default: r = 3;
                    }
                    switch (b) {
                        case 1: r += 10; break;
                        case 2: r += 20; break;
                        default: r += 30;
                    }
                    return r;
                }
            }
            """;

    /** An if without else: statement coverage needs one path, branch coverage two. */
    static final String IF_DOT = """
            digraph G {
              1 -> 2;
              2 -> 3 [label="T"];
              2 -> 4 [label="F"];
              3 -> 4;
            }
            """;
}
