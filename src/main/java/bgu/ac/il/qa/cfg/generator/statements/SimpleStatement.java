/*
 * A single print statement with fixed text, used where no nesting is wanted.
 */
package bgu.ac.il.qa.cfg.generator.statements;

import bgu.ac.il.qa.cfg.generator.statements.expressions.PrintExpression;

import com.github.javaparser.ast.stmt.ExpressionStmt;

public class SimpleStatement implements GeneralStatement {

    PrintExpression simpleExpression;

    public SimpleStatement() {
        simpleExpression = new PrintExpression("A simple statement code");
    }

    @Override
    public ExpressionStmt generate() {
        // Takes the first statement of the rendered print block and unwraps it as an expression
        // statement, so it can sit directly in a parent block.
        return simpleExpression.generate().getStatement(0).asExpressionStmt();
    }
}
