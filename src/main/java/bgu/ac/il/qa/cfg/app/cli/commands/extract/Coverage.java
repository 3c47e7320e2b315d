/*
 * Coverage criteria accepted by the -C options of the extract and evaluate commands.
 */
package bgu.ac.il.qa.cfg.app.cli.commands.extract;

public enum Coverage {
    STATEMENT,
    BRANCH,
    PREDICATE
}
