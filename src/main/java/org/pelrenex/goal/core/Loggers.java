package org.pelrenex.goal.core;

import java.util.Enumeration;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * A holder of the static loggers.
 */
public class Loggers {

  /**
   * The logger for the core classes.
   */
  public static Logger CORE = Logger.getLogger("org.pelrenex.goal.core");

  /**
   * The logger for the UI classes.
   */
  public static Logger UI = Logger.getLogger("org.pelrenex.goal.gui");
  
  /**
   * The logger for the command-line functions.
   */
  public static Logger CMD = Logger.getLogger("org.pelrenex.goal.cmd");
  
  /**
   * The logger for the timing.
   */
  public static Logger TIMING = Logger.getLogger("org.pelrenex.goal.core.timing");
  
  
  /**
   * Set the level of the logs emitted by the given parent logger and all of its
   * children.
   * 
   * @param parent
   *          The parent logger.
   * @param level
   *          The logging level.
   */
  public static void setLevel(Logger parent, Level level) {
    // Matching is by name prefix over every logger registered so far, so loggers created after
    // this call keep their own level, and a sibling such as "org.pelrenex.goal.core2" would also
    // match "org.pelrenex.goal.core".
    LogManager manager = LogManager.getLogManager();
    Enumeration<String> names = manager.getLoggerNames();

    while (names.hasMoreElements()) {
      String name = names.nextElement();
      // Names of the form "class " plus the parent name are matched as well, so loggers registered
      // under that prefixed form get the same level.
      if (name.startsWith(parent.getName())
          || name.startsWith("class " + parent.getName())) {
        // The manager can return null for a logger that has been garbage collected since its name
        // was listed.
        Logger log = manager.getLogger(name);
        log.setLevel(level);
        // Handler levels are set too, because a handler left at a stricter level would still drop
        // records the logger now lets through.
        for (Handler handler : log.getHandlers()) {
          handler.setLevel(level);
        }
      }
    }
  }
}
