/*
 * Hands the command line to picocli. The root command routes to the groups generate, extract and
 * evaluate, and each group routes to its own two subcommands. The last command named on the line
 * does the work, and the process exits with the status that picocli reports.
 */
package bgu.ac.il.qa.cfg.app.cli;

import bgu.ac.il.qa.cfg.app.cli.commands.evaluate.EvaluateGraphCommand;
import bgu.ac.il.qa.cfg.app.cli.commands.evaluate.EvaluateMinimalPathCommand;
import bgu.ac.il.qa.cfg.app.cli.commands.extract.ExtractFromCodeCommand;
import bgu.ac.il.qa.cfg.app.cli.commands.extract.ExtractFromGraphCommand;
import bgu.ac.il.qa.cfg.app.cli.commands.generate.GenerateCodeCommand;
import bgu.ac.il.qa.cfg.app.cli.commands.generate.GenerateGraphCommand;

import picocli.CommandLine;
import picocli.CommandLine.Command;

/**
 * The start of the jar: the root command with the groups generate, extract and evaluate.
 */
@Command(name = "execute.jar", mixinStandardHelpOptions = true, version = "1.0",
        subcommands = {Main.Generate.class, Main.Extract.class, Main.Evaluate.class})
public class Main {
    // The group classes are empty: picocli takes their names, help options and subcommands from
    // the annotations alone.
    @Command(name = "generate", mixinStandardHelpOptions = true, description = "Generate code or a graph",
            subcommands = {GenerateCodeCommand.class, GenerateGraphCommand.class})
    static class Generate {
    }

    @Command(name = "extract", mixinStandardHelpOptions = true, description = "Extract minimal sets of paths",
            subcommands = {ExtractFromCodeCommand.class, ExtractFromGraphCommand.class})
    static class Extract {
    }

    @Command(name = "evaluate", mixinStandardHelpOptions = true, description = "Evaluate a graph or a set of paths",
            subcommands = {EvaluateGraphCommand.class, EvaluateMinimalPathCommand.class})
    static class Evaluate {
    }

    public static void main(String[] args) {
        // execute reports a failure as a nonzero exit code rather than an exception, and
        // System.exit passes that code on as the process status.
        System.exit(new CommandLine(new Main()).execute(args));
    }
}
