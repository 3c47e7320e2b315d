/*
 * Contract for an object that produces its output as one String per call.
 */
package bgu.ac.il.qa.cfg.generator;

public interface CodeGenerator {
    String generate();
}
