/*
 * Common contract for generated tree elements: each produces a JavaParser node.
 */
package bgu.ac.il.qa.cfg.generator.statements;

import com.github.javaparser.ast.Node;

public interface GeneralStatement {

    Node generate();
}
