/*
 * Single operation that starts work from an array of string arguments.
 */
package org.pelrenex.goal.core;

public interface ConsoleHandler {

    public void start(String[] args);

}
