/*
 * Command-line entry that produces a code sample from a numeric seed and a difficulty Level via
 * GenerateCode. The code is printed, or written as UTF-8 to CodeSample.java in the working
 * directory when -o is set, and the process then exits with status 0. Generation failures and
 * file-writing failures are caught separately so each gets its own message, and both exit with
 * status 1.
 */
package bgu.ac.il.qa.cfg.app.cli.commands.generate;

import bgu.ac.il.qa.cfg.app.GenerateCode;
import bgu.ac.il.qa.cfg.app.errors.GenerateCodeException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import picocli.CommandLine;

@CommandLine.Command(name = "code", description = "Generate a code snippet from a seed", sortOptions = false)
public class GenerateCodeCommand implements Runnable {
    @CommandLine.Option(names = {"-h", "--help"}, order = 4, usageHelp = true, description = "display a help message")
    private boolean help;

    /**
     * Picocli converts the argument to a long, so non-numeric input fails before run is called.
     */
    @CommandLine.Option(names = {"-s", "--seed"}, order = 1, required = true, description = "the seed to generate code from (number)")
    private long seed;

    @CommandLine.Option(names = {"-l", "--level"}, order = 2, required = true, description = "the level of the seed [EASY|MEDIUM|DIFFICULT]")
    private Level level;

    @CommandLine.Option(names = {"-o", "--output"}, order = 3, description = "flag to write the generated code to the file CodeSample.java")
    private boolean output;

    @Override
    public void run() {
        var generateCode = new GenerateCode(seed, level);

        try {
            var code = generateCode.generate();
            if(this.output) {
                var output = Path.of("CodeSample.java");
                // Any earlier CodeSample.java is deleted first, so each run replaces the file
                // rather than keeping an older sample.
                if(output.toFile().exists()) Files.delete(output);

                Files.writeString(output, code, StandardCharsets.UTF_8);
                System.out.println("Code written to file: " + output);
            }
            else {
                System.out.println(code);
            }

            System.exit(0);
        } catch (GenerateCodeException e) {
            System.err.println("\n\u001B[31mFailed to generate code:\u001B[0m " + e.getMessage());
            System.exit(1);
        } catch (IOException e) {
            System.err.println("\n\u001B[31mFailed to write code to file:\u001B[0m " + e.getMessage());
            System.exit(1);
        }
    }
}
