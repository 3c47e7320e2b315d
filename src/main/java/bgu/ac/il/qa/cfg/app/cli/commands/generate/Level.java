/*
 * Difficulty levels a seed can be generated at, chosen with -l.
 */
package bgu.ac.il.qa.cfg.app.cli.commands.generate;

public enum Level {
    EASY,
    MEDIUM,
    DIFFICULT
}
